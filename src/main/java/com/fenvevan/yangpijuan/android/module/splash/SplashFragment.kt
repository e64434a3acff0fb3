/*
 * Runs the splash screen. On the first launch a privacy notice must be accepted, and a permission
 * notice may follow, shown at most once per eight hours. Only after that does initAfterPrivacy
 * check the network, send the init broadcast and ask SplashViewModel for splash settings. The
 * observed settings pick the image and the countdown length, and startCountdown either shows a
 * ticking skip label or hides it and waits. Every route ends in navigateToMain, which the
 * navigated flag lets run only once. Preference-backed fields keep the consent flag, the last
 * permission-prompt time and the first-launch time across runs.
 */
package com.fenvevan.yangpijuan.android.module.splash

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.mob.MobSDK
import com.valvozo.WebUrls
import com.valvozo.common.ApiInterface
import com.valvozo.model.AppSettings
import com.valvozo.util.showDefaultStyleDialog
import com.valvozo.util.startFragment
import com.zx.common.aspect.annotations.IgnoreException
import com.zx.common.dialog.CommonDialog
import com.zx.common.dialog.DialogManager
import com.zx.common.dialog.enqueueDialog
import com.zx.common.utils.CoroutineUtils
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.PreferenceProperty
import com.zx.common.utils.getColor
import com.zx.common.utils.isNetworkAvailable
import com.zx.common.utils.launchBackground
import com.zx.common.utils.launchMain
import com.zx.zhuanqian.R
import com.fenvevan.yangpijuan.android.module.base.ModuleFragmentBase
import kotlinx.android.synthetic.main.ypj_dialog_permission_notice.view.*
import kotlinx.android.synthetic.main.ypj_dialog_privacy_notice.view.*
import kotlinx.coroutines.delay
import org.aspectj.lang.JoinPoint
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

/**
 * 开屏页面
 */
@Route(path = "/ypj/module/splash", name = "开屏页面，一般不在外部调用")
class SplashFragment : ModuleFragmentBase() {
    companion object {
        /**
         * Preference keys for the three persisted delegated properties declared below.
         */
        private const val SHOW_PRIVACY_DIALOG = "show_privacy_dialog"

        private const val SHOW_PERMISSION_TIME = "show_permission_time"

        private const val APP_FIRST_TIME = "app_first_time"

        /** The body of [jumpMainWhenVisible] as its around advice proceeds with it (see AspectClosure). */
        @JvmStatic
        fun proceedAroundBody(fragment: SplashFragment, delayTime: Int, joinPoint: JoinPoint) {
            fragment.jumpMainWhenVisible(delayTime.toLong())
        }
    }

    /**
     * Becomes true only when the privacy notice's confirm button is pressed; it defaults to false,
     * so a fresh install always gets the notice.
     */
    private var showPrivacyDialog by PreferenceProperty({ SHOW_PRIVACY_DIALOG }, Boolean::class.javaObjectType, false).toPreferenceState()

    /**
     * Wall-clock milliseconds at which the permission notice was last built; the default 0 makes
     * the eight-hour check in onActivityCreated pass at once.
     */
    private var showPermissionTime by PreferenceProperty({ SHOW_PERMISSION_TIME }, Long::class.javaObjectType, 0L).toPreferenceState()

    private var firstTime by PreferenceProperty({ APP_FIRST_TIME }, Long::class.javaObjectType, 0L).toPreferenceState()

    private val viewModel by viewModels<SplashViewModel>()
    /**
     * Set by the first navigateToMain call so that countdown end, skip taps and back presses
     * cannot start the main route twice.
     */
    private var navigated = false
    /**
     * Keeps the init broadcast and the first settings load to a single run, even though
     * initAfterPrivacy is reachable from several dialogs.
     */
    private var hasInit = false
    private var needPrivacyDialog = false
    /**
     * Built lazily with initAfterPrivacy as its callback, so the fragment exists before the
     * requester is created.
     */
    private val presenter: PermissionRequester by lazy {
        PermissionRequester(this) { initAfterPrivacy() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 先初始化，再处理隐私政策
        SplashInitializer.init()
        // Captured before the notice can flip the stored flag, so later loadSplashAd calls still
        // know whether consent was asked for in this launch.
        needPrivacyDialog =!showPrivacyDialog
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).navigationBarColor(R.color.valvozo_white).navigationBarDarkIcon(true).init()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.ypj_fragment_splash,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateScreenSize(view)
        setupCountdownClick()
        observeSplashAd()
        // 首次进入应用，记录首次进入时间
        if (firstTime== 0L){
            firstTime = System.currentTimeMillis()
        }
    }

    private fun updateScreenSize(view: View) {
        val screenHeight = ExtensionsUtils.getScreenHeight()
        val aspectRatioLayout = requireView().findViewById<FrameLayout>(R.id.layout_frame)
        // The view model values are computed from sizes: screen height minus the frame's measured
        // height plus the status bar height, and the screen width.
        viewModel.maxSplashShowMs = screenHeight - aspectRatioLayout.measuredHeight + ImmersionBar.getStatusBarHeight(this)
        viewModel.minSplashShowMs = ExtensionsUtils.getScreenWidth()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 判断是否需要显示权限对话框
        val showPerDialog = !presenter.hasAllPermissions()&& System.currentTimeMillis()> showPermissionTime+8*60*60*1000
        // The privacy notice must come first; its confirm callback then makes the same
        // permission-or-init choice as the else branch.
        if (!showPrivacyDialog) {
            showPrivacyNotice { if (showPerDialog) showPermissionDialog() else initAfterPrivacy() }
        } else {
            if (showPerDialog) {
                showPermissionDialog()
            } else {
                initAfterPrivacy()
            }
        }
    }

    /**
     * 隐私政策同意之后，检测网络并初始化并网络请求获取广告数据
     */
    private fun initAfterPrivacy() {
        // The network check runs before the hasInit guard, so the retry dialog can call this again
        // after a failed first attempt.
        if (!isNetworkAvailable()) {
            showNetworkInvalidDialog()
            return
        }
        if (hasInit) {
            return
        }
        hasInit = true
        ExtensionsUtils.sendLocalBroadcast(this, "event_init_umeng")
        viewModel.loadSplashAd(needPrivacyDialog)
    }
    private fun showNetworkInvalidDialog() {
        val dialogView = LayoutInflater.from(requireContext()).inflate(com.valvozo.R.layout.valvozo_dialog_network_invalid, null)
        // On confirm, retry only reloads the settings if init has already happened; otherwise it
        // reruns the whole initAfterPrivacy path.
        DialogManager.forLifecycleOwner(this).enqueueDialog(
                CommonDialog.create(requireContext(), dialogView, CommonDialog.getDefaultThemeId())
                        .setViewClickListener(dialogView.findViewById<View>(com.valvozo.R.id.valvozo_dialog_network_invalid_comfirm)) { if (hasInit) viewModel.loadSplashAd(needPrivacyDialog) else initAfterPrivacy() }
                        .setViewClickListener(dialogView.findViewById<View>(com.valvozo.R.id.valvozo_dialog_network_invalid_cancel)))
    }

    private fun setupCountdownClick() {
        val mSplashCountdownLayout = requireView().findViewById<ConstraintLayout>(R.id.ypj_splash_countdown_layout)
        // Tapping the countdown label skips the rest of the wait and goes straight to the main
        // route.
        mSplashCountdownLayout?.setOnClickListener {
            navigateToMain()
        }
    }

    private fun observeSplashAd() {
        // A null value means the settings could not be loaded, and the retry dialog is shown
        // instead of an image.
        viewModel.splashLiveData.observe(viewLifecycleOwner, Observer<AppSettings?> { splashAd ->
            if (splashAd == null) {
                // the dialog's retry loads the settings again and goes on from there
                showNetworkInvalidDialog()
                return@Observer
            }
            val imgs =  ApiInterface.getInstance()?.splash?.image
            // With no configured image, the bundled drawable is shown and a 600 ms wait is used,
            // which is short enough to take the hidden jumpMainWhenVisible path.
            if (null==imgs || imgs.isEmpty()){
                Glide.with(this).load(R.drawable.flash_img).into(requireView().findViewById<ImageView>(R.id.jpy_splash_img))
                startCountdown(600)
                return@Observer
            }
            Glide.with(this).load(imgs).into(requireView().findViewById<ImageView>(R.id.jpy_splash_img))
            requireView().findViewById<ImageView>(R.id.jpy_splash_img).setOnClickListener {
                navigateToMain()
            }
            // The server countdown is in seconds, with 4000 ms used when it is absent and for
            // anything over 10 s. Example: 5 gives 5000 ms, 15 gives 15000 and then 4000, and 2
            // gives 2000, which skips the visible countdown.
            val showMs = ApiInterface.getInstance()?.splash?.countdown?.times(1000L) ?: 4000L
            startCountdown(if (showMs>10000) 4000 else showMs)
        })
    }

    /**
     * 隐藏倒计时，延时后在页面可见时跳转首页
     */
    @IgnoreException
    private fun jumpMainWhenVisible(delayTime: Long) {
            val countdownLayout = requireView().findViewById<ConstraintLayout>(R.id.ypj_splash_countdown_layout)
            countdownLayout?.isVisible = false
            launchMain {
                delay(delayTime)
                // After the fixed delay, OV() is polled every 200 ms, and navigation waits until
                // it returns true.
                while (!OV()) {
                    delay(200)
                }
                navigateToMain()
            }
    }

    private fun navigateToMain() {
        // Later callers return here, so only the first trigger starts navigation.
        if (navigated) {
           return
        }
        navigated = true
        // The splash is popped only once the main route has arrived, which keeps it on screen
        // until then.
        ARouter.getInstance().build("/ui/module/main").navigation(requireContext(), object : NavCallback() {
            override fun onArrival(postcard: Postcard?) {
                pop()
            }
        })
    }
    private fun startCountdown(durationMs: Long) {
            // Only waits over two seconds show a countdown; 2000 ms or less hides the label and
            // goes through jumpMainWhenVisible.
            if (durationMs > 2000){
                lifecycleScope.launch(CoroutineUtils.getMainContext()) {
                    // Whole seconds, truncated. Example: 4500 ms gives 4 ticks showing 4s, 3s, 2s,
                    // 1s, each followed by a one-second delay.
                    val duration = (durationMs / 1000).toInt()
                    requireView().findViewById<ConstraintLayout>(R.id.ypj_splash_countdown_layout)?.isVisible = true
                    for (i in 0 until duration) {
                        requireView().findViewById<TextView>(R.id.ypj_splash_countdown)?.text = buildCountdownText(duration - i)
                        delay(1000)
                        // 页面不可见时暂停倒计时
                        while (!OV()) {
                            delay(200)
                        }
                    }
                    navigateToMain()
                }

            }else{

                jumpMainWhenVisible(durationMs)
            }
    }

    /**
     * Example: 3 gives a red "3s" followed by the white skip label, returned as an immutable
     * SpannedString.
     */
    private fun buildCountdownText(seconds: Int): CharSequence {
        val countdownBuilder = SpannableStringBuilder()
        val duration = "${seconds}s"
        countdownBuilder.append(duration).setSpan(ForegroundColorSpan(getColor(R.color.valvozo_red)), 0, duration.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val skipBuilder = SpannableStringBuilder()
        skipBuilder.append(" | 跳过").setSpan(ForegroundColorSpan(Color.WHITE), 0, " | 跳过".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        countdownBuilder.append(SpannedString(skipBuilder))
        return SpannedString(countdownBuilder)
    }


    override fun onBackPressed(): Boolean {
        // Once the ApiInterface instance exists, back acts as skip and is consumed; before that,
        // the base class handles it.
        return if (ExtensionsUtils.nonNull(ApiInterface.getInstance())){
            navigateToMain()
            true
        }else{
            super.onBackPressed()
        }
    }

    /**
     * 显示隐私对话框
     */
    private fun showPrivacyNotice(onConfirm: () -> Unit) {
        showDefaultStyleDialog(R.layout.ypj_dialog_privacy_notice) {
            this.setCancelButtonVisible(false)
            this.setCanceledOnTouchOutside(false)
            this.dialog.window?.setWindowAnimations(android.R.style.Animation)
            // The listener returns true for the back key, which consumes it, so the notice can
            // only be left through its own buttons.
            this.dialog.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK })
            val themeColor = getColor(R.color.theme_color)
            // Each step below wraps one more keyword of the dialog text in a colored span, some of
            // them clickable, and feeds the result to the next step.
            var str = ExtensionsUtils.changeKeyTextColor(themeColor,this.view.dialog_privacy_notice.text.toString(),"超级购物街")
            str = ExtensionsUtils.setKeyClickListener(getColor(R.color.valvozo_red),str,"《超级购物街用户服务协议》"){
                startFragment(WebUrls.agreementUrl) { }
            }
            str = ExtensionsUtils.setKeyClickListener(getColor(R.color.valvozo_red),str,"《超级购物街隐私政策》"){
                startFragment(WebUrls.privacyPolicyUrl) { }
            }
            str = ExtensionsUtils.setKeyClickListener(0xFFfd3c40.toInt(),str,"《友盟隐私政策》"){
                launchBackground {
                    startFragment("https://www.umeng.com/page/policy?spm=a211eg.10560647.0.0.547034dcafEUZJ") { }
                }
            }
            str = ExtensionsUtils.setKeyClickListener(getColor(R.color.valvozo_red),str,"《第三方服务和隐私条款》"){
                launchBackground {
                    // Runs in a background coroutine; if the SDK returns no policy, the app's own
                    // privacy policy URL is opened instead.
                    val policy = MobSDK.getPrivacyPolicy(1, null)
                    val url = policy?.let {it.content}?:WebUrls.privacyPolicyUrl
                    startFragment(url) { }
                }
            }
            this.view.dialog_privacy_notice.text = str
            this.view.dialog_privacy_notice.movementMethod = LinkMovementMethod.getInstance()
            this.view.dialog_privacy_notice.highlightColor = getColor(android.R.color.transparent)
            // An empty listener makes the root view take clicks, so taps on it go nowhere else.
            this.view.setOnClickListener { _ -> }
            this.view.dialog_privacy_expand.setOnClickListener { _ ->
                this.view.dialog_privacy_notice.maxLines = Int.MAX_VALUE
                this.view.dialog_privacy_expand.isVisible = false
            }
            // Declining the notice ends the whole process, because no app path continues without
            // consent.
            this.view.dialog_privacy_cancel_btn.setOnClickListener { exitProcess(0) }
            // The consent flag is stored and reported to MobSDK before onConfirm runs, so the next
            // launch skips the notice.
            this.view.dialog_privacy_comfirm_btn.setOnClickListener { _ ->
                showPrivacyDialog = true
                MobSDK.submitPolicyGrantResult(true, null)
                this.dismiss()
                onConfirm()
            }
        }
    }
    /**
     * 显示权限说明对话框
     */
    private fun showPermissionDialog() {
        showDefaultStyleDialog(R.layout.ypj_dialog_permission_notice) {
            // The time is stored when the dialog is built, not when a button is pressed, so even a
            // dismissed prompt restarts the eight-hour wait.
            showPermissionTime = System.currentTimeMillis()
            this.setCancelButtonVisible(false)
            this.setCanceledOnTouchOutside(false)
            this.dialog.window?.setWindowAnimations(android.R.style.Animation)
            this.dialog.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK })
            // Granting hands over to the requester, whose callback is initAfterPrivacy.
            this.view.dialog_permission_btn.setOnClickListener { _ ->
                this.dismiss()
                presenter.requestPermissions()
            }
            // Declining still continues startup; the splash does not depend on the permissions
            // being granted.
            this.view.dialog_cancel_btn.setOnClickListener { _ ->
                this.dismiss()
                initAfterPrivacy()
            }
        }
    }
}
