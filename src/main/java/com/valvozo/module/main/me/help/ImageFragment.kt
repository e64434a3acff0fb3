/*
 * Shows one image full screen from a URL that the router injects under the key "url", and closes
 * itself when the image is tapped. onCreateView inflates the layout, then onViewCreated loads the
 * image with Glide and binds the tap to pop(). Both steps run only after the view exists. Ex makes
 * the status bar transparent through the immersion bar helper, and onDestroyView releases that bar
 * state.
 */
package com.valvozo.module.main.me.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.Keep
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.valvozo.R
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.base.setImmersionTransparent
import me.yokeyword.fragmentation.anim.FragmentAnimator
import com.gyf.immersionbar.ImmersionBar
import com.valvozo.util.ImmersionBarHelper

/**
 * 帮助页面，全屏显示一张带链接的图片
 */
@Route(path = "/valvozo/module/main/me/fragment/image", name = "帮助页面，全屏显示一张带链接的图片")
class ImageFragment : BaseFragment() {

    /**
     * 图片链接地址
     */
    @JvmField
    @Autowired(name = "url", desc = "图片链接地址")
    @Keep
    var imgUrl: String? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadImage()

        bindCloseClick()
    }

    private fun loadImage() {
        // With no URL the image view stays empty, but the tap-to-close listener is still bound.
        imgUrl?.let {
            Glide.with(view!!.findViewById<ImageView>(R.id.valvozo_tutor_help_img))
                .load(it).into(view!!.findViewById<ImageView>(R.id.valvozo_tutor_help_img))
        }
    }

    private fun bindCloseClick() {
        view!!.findViewById<ImageView>(R.id.valvozo_tutor_help_img).setOnClickListener {
            pop()
        }
    }

    override fun JA(): FragmentAnimator {
        return FragmentAnimator()
    }

    override fun Ex() {
        super.Ex()
        setImmersionTransparent()
        ImmersionBarHelper.immersionBarFor(this).init()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the init in Ex, so the bar set up for this fragment is destroyed along with
        // its view.
        ImmersionBar.destroy(this)
    }
}
