/*
 * A BaseFragment carrying a routed uri field, which BaseFragment.onCreate fills through ARouter
 * injection; the class adds no behaviour of its own.
 */
package com.valvozo.module.common

import android.net.Uri
import android.os.Bundle
import androidx.annotation.Keep
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.valvozo.module.base.BaseFragment
import kotlin.jvm.JvmField

class ValvozoBusinessFragment : BaseFragment() {

    @Keep
    @JvmField
    @Autowired(name = "uri")
    var uri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
