package com.valvozo.module.common.web

import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import com.zx.common.base.FragmentBase
import com.zx.common.utils.ToastHelper

/**
 * The bridge's reward video (`openAd`/`openAdEx`): loaded from GDT and shown once loaded; when
 * there is none the user is told so.
 */
internal fun showRewardAd(fragment: FragmentBase) {
    var ad: RewardVideoAD? = null
    ad = RewardVideoAD(fragment.requireContext(), "", object : RewardVideoADListener {
        override fun onADLoad() {
            ad?.showAD()
        }

        override fun onError(error: AdError) {
            ToastHelper.showToast("暂无广告，请稍后再试")
        }
    })
    ad.loadAD()
}
