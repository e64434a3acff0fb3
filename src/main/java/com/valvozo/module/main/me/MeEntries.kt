package com.valvozo.module.main.me

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.Postcard
import com.valvozo.R
import com.valvozo.util.startFragment
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.view.ViewFilter

/* What the me tab's entries open: their routes, postcard settings and click listeners. */

internal const val RONTE_VALVOZO_ME_PERSONAL_INFO_FRAGMENT = "/valvozo/module/main/me/activity/personalinfo"
internal const val RONTE_VALVOZO_ME_WITHDRAW_FRAGMENT = "/valvozo/module/main/me/activity/withdraw/ttly"
internal const val RONTE_VALVOZO_ME_MY_ORDER_FRAGMENT = "/valvozo/module/main/me/activity/orders"
internal const val RONTE_VALVOZO_ME_GUIDE_FRAGMENT = "/valvozo/module/main/me/activity/guide"
private const val ROUTE_INCOME_MINE = "/valvozo/module/main/me/activity/income/mine"
private const val ROUTE_SERVICE = "/valvozo/module/main/me/activity/service"

/** Opens the page with the given enter and exit animations. */
internal class AnimConfigurer(private val enter: Int, private val exit: Int) : (Postcard) -> Unit {
    override fun invoke(postcard: Postcard) {
        postcard.withTransition(enter, exit)
    }
}

internal val MyOrderFragmentConfigurer = AnimConfigurer(R.anim.anim_right_in, R.anim.anim_alpha_out2)

/** The banner's own RecyclerView, the one inside its ViewPager2. */
internal object PagerRecyclerFilter : ViewFilter<RecyclerView> {
    override fun test(t: RecyclerView) = t.parent is ViewPager2
}

/** An earnings figure (or its title, or the box around them) opens the user's income records. */
internal class MoneyItemClickListener {
    fun onClick(view: View, index: Int) {
        view.startFragment(ROUTE_INCOME_MINE)
    }
}

/**
 * An entry of the orders row: runs [extraAction] when it has one, else opens the user's orders at
 * status tab [quickOrderIndex] and platform tab [tabIndex] (-1: the page's own choice).
 */
internal class OrderMarkClickListener(
    private val quickOrderIndex: Int = -1,
    private val tabIndex: Int = -1,
    private val extraAction: (() -> Unit)? = null
) : View.OnClickListener {
    override fun onClick(view: View) {
        extraAction?.let { return it() }
        view.startFragment(RONTE_VALVOZO_ME_MY_ORDER_FRAGMENT) {
            withInt("quickOrderIndex", quickOrderIndex)
            withInt("tabIndex", tabIndex)
        }
    }
}

/** The tutor dialog's button: copies the tutor's WeChat id when there is one. */
internal class TutorWxButtonAction(private val wxNumber: String?) : () -> Unit {
    override fun invoke() {
        if (!wxNumber.isNullOrEmpty()) ExtensionsUtils.setClipBoard(wxNumber)
    }
}

/** Customer service (店小蜜): the user's service link in the web page, else the service page. */
internal object ImHelper {
    fun openDianXiaoMi(url: String?) {
        ActivityStackManager.getTopActivity()?.startFragment(if (url.isNullOrEmpty()) ROUTE_SERVICE else url) {
            withString("title", "客服")
        }
    }

    /** The caller's requireLogin() has opened the login page already; [shown] runs now. */
    fun openLoginDialog(shown: () -> Unit) = shown()
}
