/*
 * Describes a home tab by name and type integer and says how to build its content fragment. Only
 * name and type go into a Parcel. Tabs rebuilt by CREATOR therefore get the default
 * HomeContentFactory, whatever factory the original carried. The default factory and
 * createFragment both build the fragment through openFragment with a route string.
 */
package com.valvozo.module.main.home

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.android.arouter.facade.Postcard
import com.valvozo.module.base.openFragment
import com.zx.common.base.FragmentBase

open class HomeTab(val name: String, private val type: Int) : BaseTabItem(), Parcelable {
    /**
     * Defaults to HomeContentFactory. Only the three-argument constructor replaces it.
     */
    var fragmentFactory: (HomeTab) -> FragmentBase = HomeContentFactory
        private set


    /**
     * Reads fields in the order writeToParcel writes them. A null name throws.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun createFragment(url: String, args: (Postcard) -> Unit = EmptyPostcardConfig): FragmentBase {
        return openFragment(url, args)
    }

    companion object CREATOR : Parcelable.Creator<HomeTab> {
        override fun createFromParcel(parcel: Parcel): HomeTab {
            return HomeTab(parcel)
        }

        override fun newArray(size: Int): Array<HomeTab?> {
            return arrayOfNulls(size)
        }
    }

    private object EmptyPostcardConfig: (Postcard)->Unit {
        override fun invoke(p1: Postcard) = Unit
    }

    /**
     * Called with the tab, it opens the one fixed content route shown below.
     */
    private object HomeContentFactory : (HomeTab) -> FragmentBase {
        override fun invoke(tab: HomeTab): FragmentBase {
            return createContentFragment(tab)
        }

        private fun createContentFragment(tab: HomeTab): FragmentBase {
            return openFragment("/valvozo/module/fragment/main/home/content/type")
        }

    }


    /**
     * Runs the primary constructor first, then overrides the default factory with the supplied
     * one.
     */
    constructor(name: String, type: Int, fragment: (HomeTab) -> FragmentBase) : this(name, type) {
        this.fragmentFactory = fragment
    }


}
