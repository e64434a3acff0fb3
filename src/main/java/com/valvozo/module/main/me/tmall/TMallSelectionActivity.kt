/*
 * Shows a step-by-step guide screen with six bundled images and two copy buttons, and fills in a
 * code and a product title. onCreate loads the images through Glide and wires the buttons. Each
 * onResume fetches the "tmall_code" dictionary entry until one has been stored, then reads the
 * clipboard. readClipboard may resolve the clipboard text through getJumpInfo, and each of its
 * branches ends in checkHasValidGoodsTitle, which clears the loading indicator shown by onResume.
 * shopTitle sits in the companion object, so its value is shared by every instance of this
 * activity in the process.
 */
package com.valvozo.module.main.me.tmall

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.coroutineScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.valvozo.R
import com.valvozo.common.ApiClient
import com.valvozo.common.task.execute
import com.valvozo.module.base.ToastHost
import com.valvozo.module.common.ValvozoBaseTitleActivity
import com.valvozo.util.extractMarkedText
import com.valvozo.util.hideLoading
import com.valvozo.util.showLoading
import com.zx.common.aspect.annotations.Debounce
import com.zx.common.aspect.annotations.IgnoreException
import com.zx.common.utils.ExtensionsUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 天猫精选
 */
class TMallSelectionActivity : ValvozoBaseTitleActivity() {

    /**
     * Null until the dictionary request succeeds. onResume fetches again while it is empty, so
     * after the first success later resumes only re-read the clipboard.
     */
    private var tmallCode: String? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.valvozo_activity_tmall_selection)
        findViewById<TextView>(R.id.valvozo_activity_title).text = "天猫精选"

        // Shared by all six loads. RGB_565 decoding uses 2 bytes per pixel instead of the 4 used
        // by ARGB_8888, which halves bitmap memory.
        val requestOptions = RequestOptions()
            .skipMemoryCache(true)
            .format(DecodeFormat.PREFER_RGB_565)

        Glide.with(findViewById<ImageView>(R.id.valvozo_tmall_step1_img))
            .load(R.drawable.valvozo_tmall_img1)
            .apply(requestOptions)
            .into(findViewById(R.id.valvozo_tmall_step1_img))

        Glide.with(findViewById<ImageView>(R.id.valvozo_tmall_step2_img))
            .load(R.drawable.valvozo_tmall_img2)
            .apply(requestOptions)
            .into(findViewById(R.id.valvozo_tmall_step2_img))

        Glide.with(findViewById<ImageView>(R.id.valvozo_tmall_step3_img))
            .load(R.drawable.valvozo_tmall_img3)
            .apply(requestOptions)
            .into(findViewById(R.id.valvozo_tmall_step3_img))

        Glide.with(findViewById<ImageView>(R.id.valvozo_tmall_step4_img))
            .load(R.drawable.valvozo_tmall_img4)
            .apply(requestOptions)
            .into(findViewById(R.id.valvozo_tmall_step4_img))

        Glide.with(findViewById<ImageView>(R.id.valvozo_tmall_step5_img))
            .load(R.drawable.valvozo_tmall_img5)
            .apply(requestOptions)
            .into(findViewById(R.id.valvozo_tmall_step5_img))

        Glide.with(findViewById<ImageView>(R.id.valvozo_tmall_step6_img))
            .load(R.drawable.valvozo_tmall_img6)
            .apply(requestOptions)
            .into(findViewById(R.id.valvozo_tmall_step6_img))

        findViewById<TextView>(R.id.valvozo_tmall_copy_tmall_code)?.setOnClickListener(
            object : View.OnClickListener {
                @Debounce(1_000L)
                override fun onClick(v: View?) {
                    // tmallCode is still null if this is tapped before the dictionary request
                    // succeeds.
                    ExtensionsUtils.setClipBoardAsyncImpl(tmallCode)
                }
            }
        )

        findViewById<TextView>(R.id.valvozo_tmall_copy_shop_title)?.setOnClickListener(
            object : View.OnClickListener {
                @Debounce(1_000L)
                override fun onClick(v: View?) {
                    ExtensionsUtils.setClipBoardAsyncImpl(shopTitle)
                }
            }
        )
    }

    override fun onResume() {
        super.onResume()
        if (tmallCode.isNullOrEmpty()) {
            showLoading()
            ApiClient.requestApi {
                getDictionary("tmall_code")
            }.onSuccess {
                if (isSuccess) {
                    // With isSuccess true, result is assumed non-null and non-empty, and only its
                    // first entry is used.
                    tmallCode = result!![0].enumItemValue
                    findViewById<TextView>(R.id.valvozo_tmall_code).text = "口令：$tmallCode"
                    // The loading indicator stays visible here, and checkHasValidGoodsTitle at the
                    // end of readClipboard hides it.
                    readClipboard()
                } else {
                    hideLoading()
                    ToastHost.showToast(this@TMallSelectionActivity, "系统繁忙，获取口令失败，请稍候再试")
                }
            }.onFail {
                // The failure toast appears only while no code has been stored.
                if (tmallCode.isNullOrEmpty()) {
                    hideLoading()
                    ToastHost.showToast(this@TMallSelectionActivity, "系统繁忙，获取口令失败，请稍候再试")
                }
            }.execute { }
        } else {
            readClipboard()
        }
    }

    companion object {
        /**
         * Because it lives in the companion object, a title found earlier stays set when a later
         * clipboard read finds nothing new, and it is displayed again.
         */
        private var shopTitle: String? = null
    }

    private fun readClipboard() {
        lifecycle.coroutineScope.launch {
            delay(50)
            val clipboard = ExtensionsUtils.getClipBoard()
            // Only non-empty text that extractMarkedText changes is looked up. If
            // extractMarkedText returns its input unchanged, the previous shopTitle is kept.
            if (!clipboard.isNullOrEmpty() && clipboard != extractMarkedText(clipboard)) {
                // The raw clipboard text is stored first, so it remains the title if the lookup
                // fails or reports isSuccess false.
                shopTitle = clipboard
                ApiClient.requestApi {
                    getJumpInfo(clipboard)
                }.onSuccess {
                    if (isSuccess) {
                        // result?.title can be null, which makes checkHasValidGoodsTitle show the
                        // copy prompt instead of a title.
                        shopTitle = result?.title
                    }
                    checkHasValidGoodsTitle()
                }.onFail {
                    checkHasValidGoodsTitle()
                }.execute { }
            } else {
                checkHasValidGoodsTitle()
            }
        }
    }

    @IgnoreException
    private fun checkHasValidGoodsTitle() {
        // This is reached from every branch of readClipboard, so loading is cleared whatever the
        // lookup outcome.
        hideLoading()
        if (!shopTitle.isNullOrEmpty()) {
            findViewById<TextView>(R.id.valvozo_tmall_shop).text = shopTitle
        } else {
            ToastHost.showToast(this, "请先将您要购买的商品标题复制到剪切板")
        }
    }

}
