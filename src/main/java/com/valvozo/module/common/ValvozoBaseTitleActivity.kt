/*
 * Base activity for screens with a title bar. It inflates the shared title layout on create and
 * applies white bars with dark icons and text on every resume. Once the window is attached, it
 * wires the back image to onBackPressed. On destroy it hides the soft keyboard.
 */
package com.valvozo.module.common

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import com.valvozo.R
import com.valvozo.module.base.BaseActivity
import com.valvozo.util.ImmersionBarHelper
import com.zx.common.aspect.annotations.IgnoreException
import com.zx.common.utils.ExtensionsUtils

open class ValvozoBaseTitleActivity : BaseActivity() {
    open override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.valvozo_layout_item_fragment_title)
    }

    override fun onResume() {
        super.onResume()
        ImmersionBarHelper
            .immersionBarFor(this as LifecycleOwner)
            .navigationBarColor(R.color.valvozo_white, 1.0f)
            .navigationBarDarkIcon(true, 1.0f)
            .statusBarColor(R.color.valvozo_white, 1.0f)
            .statusBarDarkFont(true, 1.0f)
            .init()
    }

    /**
     * By this point onCreate has set the content view; ?.run means a layout without the back image
     * just gets no listener instead of throwing.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<ImageView>(R.id.valvozo_activity_back)?.run {
            setOnClickListener {
                onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        hideInput()
    }

    @IgnoreException
    fun hideInput() {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // peekDecorView returns null rather than creating the decor if it does not exist yet,
        // hence the null check.
        val v = window.peekDecorView()
        if (ExtensionsUtils.nonNull(v)) manager.hideSoftInputFromWindow(v.windowToken, 0)
    }
}
