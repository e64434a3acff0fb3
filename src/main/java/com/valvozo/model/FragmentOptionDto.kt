/*
 * Pairs a fragment route string with a display title and an argument Bundle, builds the fragment
 * on demand through openFragment, and parcels the three values in a fixed order: url, title,
 * bundle.
 */
package com.valvozo.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import androidx.fragment.app.Fragment

import com.valvozo.module.base.openFragment

class FragmentOptionDto(private val url: String, val title: CharSequence, val bundle: Bundle) :
    Parcelable {
    /**
     * A computed property with no backing field: every read calls openFragment again with url and
     * bundle rather than returning a stored fragment.
     */
    val fragment: Fragment get() {
        return openFragment(url) {
            with(bundle)
        }
    }

    override fun toString(): String {
        return "FragmentOptionDto(url='$url', title=$title)"
    }


    //--------------------------equals hashCode--------------------------------

    override fun equals(other: Any?): Boolean = if (this === other) {
        true
    } else when (other) {
        is FragmentOptionDto ->
            url == other.url
                    && title == other.title
                    && bundle == other.bundle
        else -> false
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + bundle.hashCode()
        return result
    }

    //--------------------------Parcelable--------------------------------

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FragmentOptionDto> {
            // Reads mirror writeToParcel. The !! calls throw if the url or bundle slot holds null,
            // which writeToParcel does not produce because both properties are non-null.
            override fun createFromParcel(parcel: Parcel) =
                FragmentOptionDto(
                    parcel.readString()!!,
                    TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                    parcel.readBundle()!!
                )

            override fun newArray(size: Int) = arrayOfNulls<FragmentOptionDto>(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        // TextUtils writes the CharSequence in the form CHAR_SEQUENCE_CREATOR rebuilds, so the
        // parcelable spans of a styled title are kept.
        TextUtils.writeToParcel(title, dest, 0)
        dest.writeBundle(bundle)
    }
}
