/*
 * Tracks the app's live activities and its foreground or background state, and exposes package
 * details read once and cached. init must run first: it stores the Application, initializes MMKV
 * and registers ActivityLifecycleCallback, which appends each created activity to a shared list
 * and removes it when destroyed. The lookup, finish and start helpers read that list, treating the
 * newest live entry as the top and the oldest as the bottom. The callback counts started
 * activities; when that count leaves zero or returns to zero, it sets the background flag and runs
 * the registered front or background listeners.
 */
package com.zx.common.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import com.tencent.mmkv.MMKV
import com.zx.common.aspect.annotations.IgnoreException
import com.zx.common.utils.AppEventHub
import com.zx.common.utils.view.ActivityUtils
import java.util.Collections
import java.util.UUID

object ActivityStackManager {

    /**
     * Kept in creation order, because onActivityCreated appends: index 0 is the oldest activity
     * and the last element is the newest. A synchronized list keeps single add and remove calls
     * from different threads from corrupting it.
     */
    private val activities: MutableList<Activity> by lazy {
        Collections.synchronizedList(ArrayList<Activity>())
    }

    /**
     * Makes init run once, so repeat calls do not register the lifecycle callback a second time or
     * initialize MMKV again.
     */
    private var hasInit = false
    /**
     * Set to true by notifyBackListeners and to false by notifyFrontListeners; it stays false
     * until the app first goes to the background.
     */
    private var inBackground = false

    /**
     * Keyed by the id the add methods return. A HashMap gives no fixed order, so listeners run in
     * no particular order.
     */
    private val backgroundListeners: HashMap<String, () -> Unit> = hashMapOf()
    private val frontListeners: HashMap<String, () -> Unit> = hashMapOf()

    /**
     * 应用是否已更新（与记录的更新时间不一致或尚无记录）
     */
    private val isAppUpdated: Boolean by lazy {
        val lastUpdateTime by SP({ "KEY_LAST_UPDATE_TIME" }, Long::class.java).nullable()
        val updateTime = packageManager.getPackageInfo(packageName, 0).lastUpdateTime
        // True when no earlier time is stored or the stored time differs from the current one:
        // stored 1000 and current 2000 gives true, while both 2000 gives false. The lazy delegate
        // computes this once per process.
        lastUpdateTime == null || updateTime != lastUpdateTime
    }

    /**
     * Cache for isDebuggable with three states: -1 means not yet computed, 1 means debuggable and
     * 0 means not debuggable.
     */
    private var debuggableCache: Int = -1

    /**
     * These lazy values reach the Application through the lateinit app. Reading any of them before
     * init throws UninitializedPropertyAccessException.
     */
    val packageManager: PackageManager by lazy {
        ActivityStackManager.getApplication().packageManager
    }

    val appVersionName: String? by lazy {
        packageManager.getPackageInfo(packageName, 1)?.versionName
    }

    val versionCode: Int by lazy {
        packageManager.getPackageInfo(packageName, 1).versionCode
    }

    val iconRes: Int by lazy {
        val info = packageManager.getPackageInfo(packageName, 1)
        val applicationInfo = info.applicationInfo!!
        // Uses the logo when the manifest declares no icon, which shows as resource id 0.
        if (applicationInfo.icon == 0) applicationInfo.logo else applicationInfo.icon
    }

    val packageName: String by lazy {
        getApplicationContext().packageName
    }

    val appLabel: String by lazy {
        packageManager.getPackageInfo(packageName, 1).applicationInfo!!.loadLabel(packageManager).toString()
    }

    val channel: String? by lazy {
        packageManager?.let {
            // Reads a string entry from the application's manifest meta-data. The result is null
            // when the bundle or the key is absent.
            val info = it.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            info?.metaData?.getString("UMENG_CHANNEL")
        }
    }

    private lateinit var app: Application

    /**
     * 初始化 可在主工程中使用Application
     *
     * @param app  app 实例
     */
    @IgnoreException
    @JvmStatic
    @Keep
    @JvmName("init")

    fun init(
        app: Application
    ) {
        if (hasInit) {
            return
        }

        hasInit = true
        // app is assigned before anything else so that the lazy properties and the callbacks
        // triggered below can reach the Application.
        ActivityStackManager.app = app

        MMKV.initialize(app)

        // 注册监听每个 Activity 的生命周期
        app.registerActivityLifecycleCallbacks(ActivityLifecycleCallback)

        // Posted last, so subscribers that call getApplication or read the activity list find both
        // ready.
        AppEventHub.get().with("application_init", Application::class.java).post(app)
    }

    /**
     * 获取Application对象
     *
     * @return Application对象
     */
    @IgnoreException
    @JvmStatic
    @Keep
    @JvmName("getApplication")

    fun getApplication(
    ): Application = app

    /**
     * 获取Application Context
     *
     * @return Context对象
     */
    @IgnoreException
    @JvmStatic
    @Keep
    @JvmName("getApplicationContext")

    fun getApplicationContext(
    ): Context = app.applicationContext

    /**
     * 获取栈顶未销毁的Activity
     *
     * @return 栈顶Activity
     */
    @IgnoreException
    @JvmStatic
    @Keep
    @JvmName("getTopActivity")
    fun getTopActivity(
    ): Activity? = activities.lastOrNull { isActivityAlive(it) }

    /**
     * 获取栈底未销毁的Activity（已经执行 Activity onCreate() 方法）
     *
     * @return 栈底Activity
     */
    @IgnoreException
    @JvmStatic
    @Keep
    @JvmName("getFirstActivity")
    fun getFirstActivity(
    ): Activity? = activities.firstOrNull { isActivityAlive(it) }

    /**
     * 获取未知实例具体对象
     *
     * @return Activity
     */
    @IgnoreException
    @JvmStatic
    @Keep
    @JvmName("getActivity")

    inline fun <reified T : Activity> getActivity(

    ): T? = getActivity(T::class.java)

    /**
     * 获取Activity实例
     *
     * @param clazz 实例对象
     * @return Activity
     */
    @IgnoreException
    @JvmStatic
    @Keep
    @JvmName("getActivity")

    fun <T : Activity> getActivity(
        clazz: Class<out T>
    ): T? = activities.firstOrNull {
        // 如果这个类等于指定的类，就意味着是我们想要的
        isActivityAlive(it) && it.javaClass == clazz
    } as? T

    /**
     * 获取未知实例具体对象
     *
     * @return Activity
     */
    @IgnoreException
    @JvmStatic
    @Keep
    @JvmName("getInstanceActivity")

    inline fun <reified T : Activity> getInstanceActivity(
    ): T? = getInstanceActivity(T::class.java)

    /**
     * 获取Activity实例
     *
     * @param clazz 实例对象
     * @return Activity
     */
    @IgnoreException
    @JvmStatic
    @Keep
    @JvmName("getInstanceActivity")

    fun <T : Activity> getInstanceActivity(
        clazz: Class<out T>
    ): T? = activities.lastOrNull {
        // Scans from the end of the list, so with two live instances of one class this returns the
        // newest, while getActivity returns the oldest. Both need an exact class match, so
        // subclasses do not match.
        isActivityAlive(it) && it.javaClass == clazz
    } as? T

    /**
     * 判断是否有Activity实例存在
     *
     * @return isRunning
     */
    @IgnoreException
    @JvmStatic
    @Keep
    @JvmName("isActivityRunning")

    inline fun <reified T : Activity> isActivityRunning(

    ): Boolean = isActivityRunning(T::class.java)

    /**
     * 判断是否有Activity实例存在
     *
     * @param activity 实例对象
     * @return isRunning
     */
    @IgnoreException
    @JvmStatic
    @Keep
    @JvmName("isActivityRunning")

    fun isActivityRunning(
        activity: Activity
    ): Boolean = activities.contains(activity)

    /**
     * 判断是否有Activity实例存在
     *
     * @param clazz 实例对象
     * @return isRunning
     */
    @IgnoreException
    @JvmStatic
    @Keep
    @JvmName("isActivityRunning")

    fun isActivityRunning(
        clazz: Class<out Activity>
    ): Boolean = getActivity(clazz) != null

    /**
     * 关闭任意Activity实例
     */
    @IgnoreException
    @JvmStatic
    @Keep
    @JvmName("finishActivity")

    inline fun <reified T : Activity> finishActivity(
    ): Unit = finishActivity(T::class.java)

    /**
     * 关闭Activity实例
     *
     * @param clazz 实例对象
     */
    @IgnoreException
    @JvmStatic
    @Keep
    @JvmName("finishActivity")

    fun finishActivity(
        clazz: Class<out Activity>
    ) {
        val iterator = activities.iterator()
        while (iterator.hasNext()) {
            val activity = iterator.next()
            // Unlike the lookups, this also matches subclasses, and it finishes and removes only
            // the first (oldest) match. Any later instances stay. The later onActivityDestroyed
            // call then finds nothing left to remove.
            if (clazz.isAssignableFrom(activity.javaClass)) {
                activity.finish()
                iterator.remove()
                break
            }
        }
    }

    /**
     * 关闭所有 Activity
     */
    @IgnoreException
    @JvmStatic
    @Keep
    @JvmName("exit")

    fun exit(
    ) {
        // Finishes every tracked activity, including ones already finishing. The list is cleared
        // at once instead of waiting for each onActivityDestroyed.
        for (activity in activities) {
            activity.finish()
        }
        activities.clear()
    }

    /**
     * 启动新的 Activity
     */
    @IgnoreException
    @JvmStatic
    @Keep
    @JvmName("startActivity")

    inline fun <reified T : Activity> startActivity(
        vararg params: Pair<String, Any?>
    ): Unit = startActivity(T::class.java, *params)

    @JvmStatic
    fun <T : Activity> startActivity(
        clazz: Class<T>,
        vararg params: Pair<String, Any?>
    ) {
        // bundleOf throws IllegalArgumentException for value types a Bundle cannot hold.
        val intent = Intent()
        intent.fillIntent(*params)
        startActivity(clazz, intent)
    }

    @JvmStatic
    fun <T : Activity> startActivity(
        clazz: Class<T>,
        intent: Intent
    ) {
        // The application context only resolves the component. The launch itself goes through the
        // top activity, so the intent needs no new-task flag.
        intent.setClass(getApplicationContext(), clazz)
        startActivity(intent)
    }

    /**
     * 通过栈顶Activity启动，没有栈顶Activity时不启动
     */
    @JvmStatic
    fun startActivity(
        intent: Intent
    ) {
        // With no live activity in the list, the intent is dropped without any error.
        val topActivity = getTopActivity()
        if (topActivity != null) {
            ActivityCompat.startActivity(topActivity, intent, null)
        }
    }

    @JvmStatic
    fun Intent.fillIntent(
        vararg params: Pair<String, Any?>
    ) {
        putExtras(bundleOf(*params))
    }

    /**
     * 优先返回栈顶Activity，否则返回Application Context
     */
    @JvmStatic
    fun getTopContext(): Context = getTopActivity() ?: getApplicationContext()

    /**
     * Finishing or destroyed activities can stay in the list until onActivityDestroyed removes
     * them, so every lookup filters with this check.
     */
    private fun isActivityAlive(
        activity: Activity
    ) = !activity.isFinishing && !activity.isDestroyed

    /**
     * 根据Context获取当前的Activity
     */
    @IgnoreException
    @JvmStatic
    @Keep
    fun getActivityContext(
        context: Context?
    ): Activity? = ActivityUtils.findActivityByContext(context)

    /**
     * 获取 AppCompatActivity
     */
    @IgnoreException
    @JvmStatic
    @Keep
    fun getAppCompatActivityContext(
        context: Context?
    ): AppCompatActivity? = getActivityContext(context).let {
        // Returns null both when no activity is found for the context and when the activity found
        // is not an AppCompatActivity.
        if (it is AppCompatActivity)
            return it
        return null
    }

    /**
     * Registered by init. Its counters change only inside lifecycle callbacks.
     */
    object ActivityLifecycleCallback :
        Application.ActivityLifecycleCallbacks {

        /**
         * APP运行状态： 初始化（0）、进入前台（1）、退到后台（2）
         */
        private var lifecycleState: Int = 0

        /**
         * activity 启动中的数量 0 表示在后台
         */
        private var startedCount = 0

        /**
         * 添加创建 Activity
         */
        @IgnoreException
        override fun onActivityCreated(
            activity: Activity,
            savedInstanceState: Bundle?
        ) {
            // The create event is posted before the activity joins the list, so a subscriber that
            // calls getTopActivity still sees the previous top.
            activity?.let { AppEventHub.get().with("activity_create_default", Activity::class.java).post(it) }
            if (activity == null) return
            activities.add(activity)
        }

        /**
         * 移除Activity
         */
        @IgnoreException
        override fun onActivityDestroyed(
            activity: Activity
        ) {
            activity?.let { AppEventHub.get().with("activity_destroy_default", Activity::class.java).post(it) }
            activities.remove(activity)
        }

        override fun onActivityStarted(
            activity: Activity
        ) {
            // Front listeners fire only on the step from zero to one. Counting started rather than
            // resumed activities keeps a switch from A to B silent: B starts before A stops, so
            // the count goes 1, 2, 1.
            if (startedCount == 0) {
                notifyFrontListeners()
            }
            startedCount++
            lifecycleState = 1
            activity?.let { AppEventHub.get().with("activity_start_default", Activity::class.java).post(it) }
        }

        override fun onActivityResumed(
            activity: Activity
        ) {
            activity?.let { AppEventHub.get().with("activity_resume_default", Activity::class.java).post(it) }
        }

        override fun onActivityPaused(
            activity: Activity
        ) {
            activity?.let { AppEventHub.get().with("activity_pause_default", Activity::class.java).post(it) }
        }

        override fun onActivityStopped(
            activity: Activity
        ) {
            // Background listeners fire only when the last started activity stops. lifecycleState
            // then becomes 2, so isInForeground returns false.
            startedCount--
            if (startedCount == 0) {
                //从前台回到后台
                notifyBackListeners()
                lifecycleState = 2
            }
            activity?.let { AppEventHub.get().with("activity_stop_default", Activity::class.java).post(it) }
        }

        override fun onActivitySaveInstanceState(
            activity: Activity, outState: Bundle
        ) = Unit

        /**
         * Returns false both before any activity has started (state 0) and after the app goes to
         * the background (state 2).
         */
        fun isInForeground(): Boolean {
            return lifecycleState == 1
        }
    }


    private fun notifyBackListeners() {
        inBackground = true
        // Runs every listener synchronously on the thread that delivers the lifecycle callback.
        backgroundListeners.values.forEach { func -> func.invoke() }
    }

    private fun notifyFrontListeners() {
        inBackground = false
        frontListeners.values.forEach { func -> func.invoke() }
    }

    fun addBackgroundListener(func: () -> Unit): String {
        // A fresh UUID is made on each call, so adding the same lambda twice stores two entries,
        // and both run.
        val id = UUID.randomUUID().toString()
        backgroundListeners[id] = func
        return id
    }

    fun addFrontListener(func: () -> Unit): String {
        val id = UUID.randomUUID().toString()
        frontListeners[id] = func
        // A listener added while the app is already in the foreground runs at once, so it does not
        // miss the current state. Background listeners get no such immediate call.
        if (ActivityLifecycleCallback.isInForeground()) {
            func.invoke()
        }
        return id
    }

    fun isInBackground(): Boolean {
        return inBackground
    }

    fun isDebuggable(): Boolean {
        return if (debuggableCache != -1) {
            (debuggableCache == 1)
        } else {
            // On the first call, tests FLAG_DEBUGGABLE, stores 1 or 0, then calls itself once to
            // answer from the cache. Later calls skip the lookup entirely.
            debuggableCache =
                if ((getApplicationContext().applicationInfo != null && (getApplicationContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)) 1 else 0
            isDebuggable()
        }
    }

}
