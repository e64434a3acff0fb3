/*
 * Shows the server's invite posters, each carrying the current user's invite code and a QR code of
 * the invite link. The QR bitmap and code go to [InvitePosterViewModel] before the list loads, and
 * each list the model emits replaces the recycler's section. The share button gets this fragment
 * and works from its `internal` fields, with [lastIndex] tracking which poster [posterBitmap] was
 * made from.
 */
package com.valvozo.module.main.me.invite

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.valvozo.R
import com.valvozo.WebUrls
import com.valvozo.common.ApiInterface
import com.valvozo.module.base.LoginInterceptor
import com.valvozo.module.base.registerInterceptFactory
import com.valvozo.module.common.ValvozoBaseTitleFragment
import com.valvozo.util.renderQRCode
import com.welmetro.recycler.RecyclerBuilder
import com.welmetro.recycler.Section
import com.zx.common.utils.ExtensionsUtils

/**
 * 邀请好友: the server's invite posters with the user's invite code and QR code; tapping one
 * selects it, share makes the selected poster and offers WeChat, Moments and saving it.
 */
@Route(path = "/valvozo/module/main/me/activity/invite", name = "邀请好友页面")
class InviteFragment : ValvozoBaseTitleFragment() {
    init {
        // Registered in init, so it is in place from construction.
        registerInterceptFactory(LoginInterceptor)
    }

    internal val listViewModel by viewModels<InvitePosterViewModel>()
    /**
     * One section for the fragment's lifetime; each observed list replaces its items.
     */
    internal val source = Section.create(LinearLayoutHelper())
    internal var qrCodeBmp: Bitmap? = null
    internal var posterBitmap: Bitmap? = null

    /** The poster index [posterBitmap] was made for; -1 when there is none. */
    internal var lastIndex = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_invite, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.valvozo_fragment_title).text = "邀请好友"
        val code = ApiInterface.currentUser()?.inviteCode
        // The QR content is the invite URL with the code appended as the `code` query parameter.
        qrCodeBmp = renderQRCode(WebUrls.getInviteUrl() + "?code=" + code, 80f, 80f)
        RecyclerBuilder.create(requireContext()).setSections(source).into(view.findViewById<RecyclerView>(R.id.recycler))
        // Each emitted list replaces every item and redraws the whole section.
        listViewModel.listLiveData.observe(viewLifecycleOwner) { source.replaceItems(it).refreshAll() }
        // The QR bitmap and code are handed over before the list is requested.
        listViewModel.setPoster(qrCodeBmp, code)
        listViewModel.loadList()
        view.findViewById<View>(R.id.valvozo_invite_share).setOnClickListener(ShareClickListener(this))
    }

    /**
     * Runs when the fragment is destroyed, not when its view is, so the poster bitmap survives
     * view recreation.
     */
    override fun onDestroy() {
        super.onDestroy()
        listViewModel.destroy()
        ExtensionsUtils.recycleBmp(posterBitmap)
    }
}
