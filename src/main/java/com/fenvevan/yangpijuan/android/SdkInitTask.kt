/*
 * Defers third-party SDK setup until a local broadcast named event_init_umeng arrives, then runs
 * that setup on a background coroutine. Inside it, the analytics, push, trade and Kepler SDKs and
 * the DaemonStarter hooks are each started in their own try block, so one failure does not stop
 * the rest. SplashInitializer.init runs last. The task depends on AnalyticsInitTask and reports
 * main-process-only.
 */
package com.fenvevan.yangpijuan.android

import android.app.Application
import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback
import com.igexin.sdk.PushManager
import com.kepler.jd.Listener.AsyncInitListener
import com.kepler.jd.login.KeplerApiManager
import com.dalvodor.tolive.DaemonStarter
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.fenvevan.yangpijuan.android.module.splash.SplashInitializer
import com.zx.common.core.startup.StartupTask
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.CoroutineUtils
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.getString
import com.zx.zhuanqian.R

class SdkInitTask(private val application: Application) : StartupTask() {
    override fun isMainProcessOnly(): Boolean {
        return true
    }

    override fun isAsync(): Boolean {
        return true
    }

    override fun getDependencies(): List<Class<out StartupTask?>?>? {
        return arrayListOf(
            AnalyticsInitTask::class.java)
    }

    override fun run() {
        // Registering this receiver is all that run does; if the broadcast is never sent, none of
        // these SDKs start.
        ExtensionsUtils.registerLocalBroadcast("event_init_umeng", {
            CoroutineUtils.launchOnBackground {

                // each SDK is initialized on its own; a failure is ignored
                try {
                    UMConfigure.init(
                        application,
                        "YOUR_UMENG_APPKEY",
                        ActivityStackManager.channel ?: "6",
                        UMConfigure.DEVICE_TYPE_PHONE,
                        null
                    )
                    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
                }catch (e:Throwable){

                }

                try {
                    PushManager.getInstance().initialize(application)
                }catch (e:Throwable){

                }

                try {
                    // Both callbacks are empty, so the result of the async init is dropped and
                    // only a synchronous throw reaches the catch.
                    AlibcTradeSDK.asyncInit(
                        application,
                        object : AlibcTradeInitCallback {
                            override fun onSuccess() {
                            }

                            override fun onFailure(code: Int, msg: String) {
                            }
                        })
                }catch (e:Throwable){

                }

                try {
                    // The key and secret come from string resources; as above, the listener
                    // ignores the outcome.
                    KeplerApiManager.asyncInitSdk(application,getString(R.string.jd_appkey),
                        getString(R.string.jd_keysecret), object:AsyncInitListener {
                        override fun onSuccess() {

                        }
                        override fun onFailure() {

                        }
                    })
                }catch (e:Throwable){

                }

                try {
                    DaemonStarter.prepareAndStart(application, false)
                    // On each background-listener call, the daemon starts only if getTopActivity
                    // returns non-null.
                    ActivityStackManager.addBackgroundListener{
                        val topActivity = ActivityStackManager.getTopActivity()
                        if (topActivity != null) {
                            DaemonStarter.startDaemon(ActivityStackManager.getApplicationContext())
                        }
                    }

                    ActivityStackManager.addFrontListener{
                        // The front listener calls prepareAndStart in its one-argument form,
                        // unlike the two-argument call with false made at startup.
                        DaemonStarter.prepareAndStart(ActivityStackManager.getApplicationContext())
                    }
                }catch (e:Throwable){

                }

                // This call sits outside any try, so an exception thrown here is not caught by
                // this block.
                SplashInitializer.init()
            }
        })
    }
}
