/*
 * Hosts the screen at this route. The URL field is marked for ARouter injection, and the view is a
 * single Epoxy recycler wired to CouponELeMeController. onLazyInitView then passes the URL to the
 * controller, which adds the image body when the URL is not empty. If the user is not logged in
 * when the fragment attaches, the fragment launches navigation to login but still goes on being
 * created.
 */
package com.valvozo.module.main.life.ele.coupon

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import com.airbnb.epoxy.EpoxyRecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.R
import com.valvozo.common.ApiInterface
import com.valvozo.epoxy.NoScrollLayoutManager
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.base.setImmersionWhite
import com.valvozo.util.navigateToLogin
import com.zx.common.utils.getColor
import com.zx.common.utils.launchMain

@Route(path = "/valvozo/module/fragment/main/home/life/ele/coupon", name = "饿了么领券页面，已废弃")
class CouponELeMeFragment : BaseFragment() {
    /**
     * Only valid after onCreateView has returned a view; looked up in the current view on each
     * access.
     */
    private val recycler: EpoxyRecyclerView get() = requireView().findViewById(R.id.recycler)
    /**
     * Created on first use and kept for the fragment's lifetime, so the recycler and
     * setImageDecodeUrl share one instance.
     */
    val controller: CouponELeMeController by lazy { CouponELeMeController() }

    /**
     * If nothing is injected under the key "url", the value stays empty and the controller builds
     * only the title.
     */
    @JvmField
    @Keep
    @Autowired(name = "url", desc = "饿了么小程序链接地址")
    var miniProgramPicUrl: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!ApiInterface.hasLogin()) {
            // Navigation is launched on the main dispatcher rather than run directly inside
            // onAttach.
            launchMain {
                navigateToLogin()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_layout_single_epoxy_recycler, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler.apply {
            setController(controller)
            setBackgroundColor(getColor(R.color.valvozo_background))
            layoutManager = NoScrollLayoutManager(view.context)
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        controller.setImageDecodeUrl(miniProgramPicUrl)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        setImmersionWhite()
    }
}
