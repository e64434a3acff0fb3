package com.valvozo.module.main.me.cache

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.valvozo.R
import com.valvozo.module.base.BaseFragment

/** A page whose views come from its binding class [B], made when the view is created. */
abstract class VBFragment<B : VBFragment.Binding> : BaseFragment() {
    /** A layout's views, looked up once. */
    interface Binding {
        val root: View
    }

    lateinit var binding: B
        private set

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): B

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = createBinding(inflater, container)
        binding.root.findViewById<ImageView?>(R.id.valvozo_fragment_back)?.setOnClickListener { pop() }
        return binding.root
    }
}
