/*
 * Test fragment registered under an ARouter path that shows a QR code bitmap. onCreateView
 * inflates the layout. onViewCreated then builds the code with a logo, logs it and sets it on the
 * image view. That view is looked up through requireView() on each access, so it works only after
 * a view has been created.
 */
package com.fenvevan.yangpijuan.android.module.test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.util.createQRCodeBitmap
import com.fenvevan.yangpijuan.android.module.base.ModuleFragmentBase
import com.zx.common.R
import com.zx.common.utils.Log
import com.zx.common.utils.getDrawable

@Route(path = "/ypj/module/fragment/test")
class TestFragment : ModuleFragmentBase() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view returned by super is discarded, and the layout inflated below is returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(com.zx.zhuanqian.R.layout.ypj_fragment_test, container, false)
    }

    /**
     * Looked up in the current view on each access; requireView() throws until onCreateView has
     * returned a view.
     */
    private val image: ImageView
        get() = requireView().findViewById(R.id.image)

    private val backgroundViewLazy: Lazy<View?> = lazy {
        requireView().findViewById(com.zx.zhuanqian.R.id.backgroundView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bitmap is rebuilt each time a view is created, from a fixed URL, the number 300 and
        // the logo drawable.
        val bitmap =
            createQRCodeBitmap("https://www.baidu.com", 300, getDrawable(com.valvozo.R.drawable.valvozo_logo))
        Log.logd(bitmap)
        image.setImageBitmap(bitmap)
    }
}
