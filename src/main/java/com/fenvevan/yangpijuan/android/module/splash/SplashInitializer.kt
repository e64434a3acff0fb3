/*
 * Wires the app's splash-time integrations once per process. It starts LoginManager, then
 * subscribes for good to three AppEventHub channels: poster bitmaps are shared to WeChat chats or
 * Moments through ShareSDK, and JSON orders are sent to WeChat pay. It also registers a local
 * broadcast listener and gives LoginManager two ShareSDK image-sharing handlers, each reporting
 * its outcome through a Boolean callback. Every handler is a stateless private object implementing
 * a Kotlin function type, so it can be passed straight to the observer wrapper or to LoginManager.
 * The only shared state is the hasInit flag, which makes later init calls return at once.
 */
package com.fenvevan.yangpijuan.android.module.splash

import android.graphics.Bitmap
import com.alibaba.fastjson.JSON
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valvozo.LoginManager
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.AppEventHub
import com.zx.common.utils.ExtensionsUtils
import java.util.HashMap

object SplashInitializer {

    /**
     * Set only after every registration below has run. The observeForever subscriptions are never
     * removed here, so a second full run would add duplicate observers, and each event would then
     * be shared or paid twice.
     */
    private var hasInit = false

    fun init() {
        if (hasInit) return

        LoginManager.instance.init()
        LoginManager.instance.applyServerMode(false, true)

        // A Bitmap posted on this channel is shared as an image to a WeChat chat; BitmapObserver
        // forwards each value, null included, to the object.
        AppEventHub.get()
            .with("valvozo_share_poster_img_to_wx", Bitmap::class.java)
            .observeForever(BitmapObserver(WechatBitmapShare))

        // Same path, but the bitmap goes to WeChat Moments.
        AppEventHub.get()
            .with("valvozo_share_poster_img_to_pyq", Bitmap::class.java)
            .observeForever(BitmapObserver(MomentsBitmapShare))

        // An order the web page pays (`pay("wx", order)`) goes to WeChat pay; its answer goes back
        // to the page on valvozo_pay_by_wx_done.
        AppEventHub.get()
            .with("valvozo_invoke_pay_by_wx", String::class.java)
            .observeForever(BitmapObserver(WechatPay))

        ExtensionsUtils.registerLocalBroadcast("valvozo_enter_happy_game", HappyGameListener)
        // Both share objects are handed to LoginManager. Each answers through its callback: false
        // for an empty path list, a failure or a cancel, and true on completion.
        LoginManager.instance.setLoginHandler(WechatImagesShare)
        LoginManager.instance.setLoginWithContentHandler(MomentsImageTextShare)

        hasInit = true
    }

    /**
     * Fire-and-forget: failures are only printed, and neither completion nor cancel is reported
     * back to whoever posted the bitmap.
     */
    private object WechatBitmapShare : (Bitmap?) -> Unit {
        override fun invoke(bitmap: Bitmap?) {
            shareBitmap(bitmap)
        }

        private fun shareBitmap(bitmap: Bitmap?) {
            val shareParams = cn.sharesdk.framework.Platform.ShareParams()
            val platform = cn.sharesdk.framework.ShareSDK.getPlatform(cn.sharesdk.wechat.friends.Wechat.NAME)
            // The image is sent as in-memory data rather than a file path, and a null bitmap is
            // passed through unchanged.
            shareParams.setImageData(bitmap)
            shareParams.setShareType(cn.sharesdk.framework.Platform.SHARE_IMAGE)
            platform.setPlatformActionListener(
                object : cn.sharesdk.framework.PlatformActionListener {
                    override fun onComplete(p0: cn.sharesdk.framework.Platform?, p1: Int, p2: HashMap<String, Any?>?) {}
                    override fun onError(p0: cn.sharesdk.framework.Platform?, p1: Int, p2: Throwable?) {
                        p2?.printStackTrace()
                    }
                    override fun onCancel(p0: cn.sharesdk.framework.Platform?, p1: Int) {}
                },
            )
            platform.share(shareParams)
        }
    }

    /**
     * Same as WechatBitmapShare but targets Moments, and its listener ignores every outcome,
     * errors included.
     */
    private object MomentsBitmapShare : (Bitmap?) -> Unit {
        override fun invoke(bitmap: Bitmap?) {
            shareBitmap(bitmap)
        }

        private fun shareBitmap(bitmap: Bitmap?) {
            val shareParams = cn.sharesdk.framework.Platform.ShareParams()
            val platform = cn.sharesdk.framework.ShareSDK.getPlatform(cn.sharesdk.wechat.moments.WechatMoments.NAME)
            shareParams.setImageData(bitmap)
            shareParams.setShareType(cn.sharesdk.framework.Platform.SHARE_IMAGE)
            platform.setPlatformActionListener(
                object : cn.sharesdk.framework.PlatformActionListener {
                    override fun onComplete(p0: cn.sharesdk.framework.Platform?, p1: Int, p2: HashMap<String, Any?>?) {}
                    override fun onError(p0: cn.sharesdk.framework.Platform?, p1: Int, p2: Throwable?) {}
                    override fun onCancel(p0: cn.sharesdk.framework.Platform?, p1: Int) {}
                },
            )
            platform.share(shareParams)
        }
    }

    /**
     * Hands the order (WeChat's app-pay parameters as JSON) to WeChat through the OpenSDK. The SDK
     * refuses to send it when WeChat is not installed: the order stays unpaid, and that answer (the
     * SDK's ERR_SENT_FAILED code) is posted at once. WeChat's own answer would come to a
     * `wxapi.WXPayEntryActivity`, which the app does not have.
     */
    private object WechatPay : (String?) -> Unit {
        override fun invoke(order: String?) {
            // Keys are WeChat's lower-case app-pay field names; a missing key leaves the matching
            // PayReq field null.
            val json = JSON.parseObject(order)
            val request = PayReq().apply {
                appId = json.getString("appid")
                partnerId = json.getString("partnerid")
                prepayId = json.getString("prepayid")
                packageValue = json.getString("package")
                nonceStr = json.getString("noncestr")
                timeStamp = json.getString("timestamp")
                sign = json.getString("sign")
            }
            // The API object is created and registered with the appid taken from the order itself,
            // so each order supplies its own app id.
            val api = WXAPIFactory.createWXAPI(ActivityStackManager.getApplicationContext(), request.appId)
            api.registerApp(request.appId)
            // sendReq returns false when the request is not sent; only then is a result posted
            // here, as the numeric error code in string form.
            if (!api.sendReq(request)) {
                AppEventHub.get()
                    .with("valvozo_pay_by_wx_done", String::class.java)
                    .post(BaseResp.ErrCode.ERR_SENT_FAILED.toString())
            }
        }
    }

    private object HappyGameListener : () -> Unit {
        override fun invoke() {}
    }

    /**
     * Shares local image files to a WeChat chat and reports the outcome once through callback.
     */
    private object WechatImagesShare : (List<String>, (Boolean) -> Unit) -> Unit {
        override fun invoke(imagePaths: List<String>, callback: (Boolean) -> Unit) {
            shareImages(imagePaths, callback)
        }

        private fun shareImages(imagePaths: List<String>, callback: (Boolean) -> Unit) {
            // An empty list is refused before any ShareSDK call, and callback(false) is its only
            // outcome.
            if (imagePaths.isEmpty()) {
                callback(false)
                return
            }

            val shareParams = cn.sharesdk.framework.Platform.ShareParams()
            val platform = cn.sharesdk.framework.ShareSDK.getPlatform(cn.sharesdk.wechat.friends.Wechat.NAME)
            val imagePathArray = imagePaths.toTypedArray()

            // One path uses setImagePath and more use setImageArray: ["a.png"] gives
            // setImagePath("a.png"), while ["a.png", "b.png"] gives a two-element array.
            if (imagePathArray.size > 1) {
                shareParams.setImageArray(imagePathArray)
            } else {
                shareParams.setImagePath(imagePathArray[0])
            }

            shareParams.setShareType(cn.sharesdk.framework.Platform.SHARE_IMAGE)
            platform.setPlatformActionListener(
                object : cn.sharesdk.framework.PlatformActionListener {
                    override fun onComplete(p0: cn.sharesdk.framework.Platform?, p1: Int, p2: HashMap<String, Any?>?) {
                        callback(true)
                    }
                    // Errors print the stack trace and then report false, the same as a cancel.
                    override fun onError(p0: cn.sharesdk.framework.Platform?, p1: Int, p2: Throwable?) {
                        p2?.printStackTrace()
                        callback(false)
                    }
                    override fun onCancel(p0: cn.sharesdk.framework.Platform?, p1: Int) {
                        callback(false)
                    }
                },
            )
            platform.share(shareParams)
        }
    }

    /**
     * Shares one image with a caption to Moments; only imagePaths[0] is used, so with three paths
     * the other two are dropped.
     */
    private object MomentsImageTextShare : (List<String>, String, (Boolean) -> Unit) -> Unit {
        override fun invoke(imagePaths: List<String>, text: String, callback: (Boolean) -> Unit) {
            shareImageWithText(imagePaths, text, callback)
        }

        private fun shareImageWithText(imagePaths: List<String>, text: String, callback: (Boolean) -> Unit) {
            if (imagePaths.isEmpty()) {
                callback(false)
                return
            }

            val shareParams = cn.sharesdk.framework.Platform.ShareParams()
            val platform = cn.sharesdk.framework.ShareSDK.getPlatform(cn.sharesdk.wechat.moments.WechatMoments.NAME)
            shareParams.setImagePath(imagePaths[0])
            // The same text fills the comment, text and title fields.
            shareParams.setComment(text)
            shareParams.setText(text)
            shareParams.setTitle(text)
            shareParams.setShareType(cn.sharesdk.framework.Platform.SHARE_IMAGE)
            platform.setPlatformActionListener(
                object : cn.sharesdk.framework.PlatformActionListener {
                    override fun onComplete(p0: cn.sharesdk.framework.Platform?, p1: Int, p2: HashMap<String, Any?>?) {
                        callback(true)
                    }
                    override fun onError(p0: cn.sharesdk.framework.Platform?, p1: Int, p2: Throwable?) {
                        callback(false)
                    }
                    override fun onCancel(p0: cn.sharesdk.framework.Platform?, p1: Int) {
                        callback(false)
                    }
                },
            )
            platform.share(shareParams)
        }
    }
}
