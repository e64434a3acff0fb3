/*
 * Shows a screen that only logged-in users can use and that starts an authorization step from its
 * enter button. The fragment registers interceptors when it is built, inflates its layout, and in
 * onViewCreated pops itself if ApiInterface.requireLogin() is false. Otherwise it loads five
 * drawables into the header and step images through Glide and sets SelectionClickListener on the
 * enter button. A click goes from onClick to invoke, which puts the listener, the view and a join
 * point into a TMallSelectionFragmentClickClosure and hands it to DebounceAspect with the
 * @Debounce annotation. The click body, launchSelectionTask, runs only if the aspect calls the
 * closure.
 */
package com.valvozo.module.main.me.tmall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.valvozo.R
import com.valvozo.bridge.taobao.TaobaoAuthHelper
import com.valvozo.common.ApiInterface
import com.valvozo.module.base.LoginFallbackInterceptor
import com.valvozo.module.base.TaobaoAuthInterceptor
import com.valvozo.module.base.registerInterceptFactory
import com.valvozo.module.common.ValvozoBaseTitleFragment
import com.valvozo.util.hideLoading
import com.valvozo.util.showLoading
import com.zx.common.aspect.DebounceAspect
import com.zx.common.aspect.annotations.Debounce
import com.zx.common.utils.launchMain
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

@Route(name = "天猫精选页面", path = "/valvozo/module/main/me/activity/tmall/selection/new")
class TMallSelectionFragment : ValvozoBaseTitleFragment() {
    /**
     * Registering in the initializer means the interceptors are set before onCreateView or
     * onViewCreated can run.
     */
    init {
        registerInterceptFactory(
            LoginFallbackInterceptor,
            TaobaoAuthInterceptor
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by super is discarded, and the inflated layout is returned in its
        // place.
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.valvozo_fragment_tmall_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = requireView().findViewById<TextView>(R.id.valvozo_fragment_title)
        title.text = ""
        // Without a login the method returns before any image is loaded or any listener is set.
        if (!ApiInterface.requireLogin()) {
            pop()
            return
        }

        // These shared options keep the bitmaps out of Glide's memory cache and prefer 2 bytes per
        // pixel over 4. For example, a 1080×1920 image takes about 4.1 MB instead of 8.3 MB.
        val requestOptions = RequestOptions().skipMemoryCache(true)
            .format(DecodeFormat.PREFER_RGB_565)
        Glide.with(requireView().findViewById<ImageView>(R.id.valvozo_tmall_img))
            .load(R.drawable.valvozo_tmall_new_img)
            .apply {
                apply(requestOptions)
                    .into(requireView().findViewById<ImageView>(R.id.valvozo_tmall_img))
            }

        // Each step image is looked up twice: once for Glide.with, which ties the request to the
        // hosting lifecycle, and once as the target of into.
        Glide.with(requireView().findViewById<ImageView>(R.id.valvozo_tmall_step1_img))
            .load(R.drawable.valvozo_tmall_new_img1)
            .apply(requestOptions)
            .into(requireView().findViewById<ImageView>(R.id.valvozo_tmall_step1_img))

        Glide.with(requireView().findViewById<ImageView>(R.id.valvozo_tmall_step2_img))
            .load(R.drawable.valvozo_tmall_new_img2)
            .apply(requestOptions)
            .into(requireView().findViewById<ImageView>(R.id.valvozo_tmall_step2_img))

        Glide.with(requireView().findViewById<ImageView>(R.id.valvozo_tmall_step3_img))
            .load(R.drawable.valvozo_tmall_new_img3)
            .apply(requestOptions)
            .into(requireView().findViewById<ImageView>(R.id.valvozo_tmall_step3_img))

        Glide.with(requireView().findViewById<ImageView>(R.id.valvozo_tmall_step4_img))
            .load(R.drawable.valvozo_tmall_new_img4)
            .apply(requestOptions)
            .into(requireView().findViewById<ImageView>(R.id.valvozo_tmall_step4_img))

        // The listener keeps a reference to this fragment, which launchSelectionTask uses later.
        requireView().findViewById<TextView>(R.id.valvozo_tmall_enter)?.setOnClickListener(SelectionClickListener(this))
    }

    internal class SelectionClickListener(val fragment: TMallSelectionFragment) : View.OnClickListener {
        companion object {
            private var joinPointStaticPart: JoinPoint.StaticPart? = null
            private var debounceAnnotation: Annotation? = null

            /**
             * The static part is built when the companion is initialized, so it is set before the
             * first invoke passes it to Factory.makeJP.
             */
            init {
                initJoinPoints()
            }

            private fun initJoinPoints() {
                val factory = Factory("TMallSelectionFragment.kt", SelectionClickListener::class.java)
                joinPointStaticPart = factory.makeSJP(
                    "method-execution",
                    factory.makeMethodSig(
                        "11",
                        "invoke",
                        "com.valvozo.module.main.me.tmall.TMallSelectionFragment\$onViewCreated\$1",
                        "android.view.View",
                        "",
                        "",
                        "void"
                    ),
                    60
                )
            }

            // Original click body, run by the debounce advice through TMallSelectionFragmentClickClosure
            @JvmStatic
            internal fun launchSelectionTask(self: SelectionClickListener, view: View, joinPoint: JoinPoint) {
                self.fragment.launchMain {
                    self.fragment.showLoading()
                    // The safe call gives null when getUserDetailInfo2 returns null, and also
                    // passes that null, empty or filled id to the block.
                    ApiInterface.getUserDetailInfo2()?.sessionId.also {
                        // For a null or empty id the toast is shown, and the block then goes on to
                        // runAuthorized with the same value.
                        if (it.isNullOrEmpty()) {
                            self.fragment.showToast("")
                        }
                        TaobaoAuthHelper.runAuthorized(it)
                    }
                    self.fragment.hideLoading()
                }
            }
        }

        /**
         * onClick only forwards the click, so the debounce logic stays on the one annotated
         * method.
         */
        override fun onClick(view: View) {
            invoke(view)
        }

        @Debounce(1000L)
        fun invoke(view: View) {
            // The join point records this listener as both this and target, with the clicked view
            // as its only argument.
            val joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view)
            val debounceAspect = DebounceAspect.aspectOf()
            // The state array must keep the order listener, view, join point, because the closure
            // reads indexes 0, 1 and 2 in that order.
            val linkClosureAndJoinPoint = TMallSelectionFragmentClickClosure(arrayOf(this, view, joinPoint)).linkClosureAndJoinPoint(69648)
            var annotation = debounceAnnotation
            if (annotation == null) {
                // The @Debounce settings of this method are looked up once and cached
                annotation = SelectionClickListener::class.java.getDeclaredMethod("invoke", View::class.java).getAnnotation(Debounce::class.java)
                debounceAnnotation = annotation
            }
            // The aspect receives the closure along with the annotation and its 1000 ms value.
            debounceAspect.debounce(linkClosureAndJoinPoint, annotation as Debounce)
        }
    }
}
