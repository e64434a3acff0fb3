/*
 * Loads app settings on a background coroutine, decides from preference-backed counters whether a
 * splash ad may show, and posts the settings (or null) to splashLiveData. loadSplashAd starts
 * fetchSplash concurrently but uses cached settings when present, only awaiting the network result
 * otherwise. It then resets the daily counter on a new day, reconciles the stored maximum with the
 * server value, and scales the interval and daily limit by the user's total profit. fetchSplash
 * caches successful results and retries itself recursively with a delay until maxRequestCount
 * attempts are used.
 */
package com.fenvevan.yangpijuan.android.module.splash

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.valvozo.common.ApiClient
import com.valvozo.common.ApiInterface
import com.valvozo.model.AppSettings
import com.valvozo.util.handle
import com.fenvevan.yangpijuan.android.module.base.ModuleViewModel
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.CoroutineUtils
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.Mock
import com.zx.common.utils.PreferenceProperty
import java.util.Calendar
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class SplashViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    ModuleViewModel(application, savedStateHandle) {

    // 今天splash次数
    private var sTodaySplashAdTimes: Int by PreferenceProperty(
        { "today_splash_ad_times" },
        Int::class.javaObjectType, 0).delegate()

    // 当前splash次数
    private var sCurSplashAdTimes: Int by PreferenceProperty(
        { "cur_splash_ad_times" },
        Int::class.javaObjectType, 0).delegate()

    // 最大splash次数
    private var sMaxSplashAdTimes: Int by PreferenceProperty(
        { "max_splash_ad_times" }, Int::class.javaObjectType, 0).delegate()

    /**
     * Timestamp of the last splash show; with its default of 0, the first interval check compares
     * against the epoch.
     */
    private var sAdShowTime: Long by PreferenceProperty({ "ad_show_time" }, Long::class.javaObjectType, 0L).delegate()

    private var sAskLocationTime: Long by PreferenceProperty(
        { "ask_location_time" }, Long::class.javaObjectType, 0L).delegate()

    // 当前请求次数
    private var requestCount = 0

    /**
     * Receives null when no settings could be obtained, otherwise the settings object.
     */
    val splashLiveData = MutableLiveData<AppSettings?>()

    // 最大请求次数
    private val maxRequestCount = 5

    // 最小展示广告毫秒数
    var minSplashShowMs = 400

    // 最大展示广告毫秒数
    var maxSplashShowMs = 800


    /**
     * force makes showSplash false unless the maximum is -1, and skips the location timestamp
     * refresh.
     */
    fun loadSplashAd(force: Boolean) {

        CoroutineUtils.launchOnBackground(viewModelScope) {
            val ai = ApiClient.getRetrofit().create(ApiInterface::class.java)
            // Reset before each load so fetchSplash's retry limit counts attempts for this call
            // only.
            requestCount = 0
            // Started even when a cache exists, so a successful fetch still refreshes the cache
            // through cacheAppSettings.
            val c = async {
                fetchSplash(ai)
            }
            val r: AppSettings? = if (ExtensionsUtils.isNull(ApiInterface.cachedAppSettings())) {
                c.await()
            } else {
                ApiInterface.cachedAppSettings()
            }
            if (ExtensionsUtils.isNull(r)) {
                splashLiveData.postValue(null)
            }
            // A null result stops here after null was posted above.
            if (r != null) {
                val curTime = System.currentTimeMillis()
                val dayCount = r.advert?.splashDayTimes
                if (dayCount != null) {
                    // 如果当前日期不等于上次时间，重置今天次数为0
                    val preCal = Calendar.getInstance().apply {
                        timeInMillis = sAdShowTime // 这个时间是上次的时间戳
                    }
                    val preDay = preCal.get(Calendar.DAY_OF_YEAR)
                    val curCal = Calendar.getInstance().apply {
                        timeInMillis = curTime // 这个时间是这次的时间戳
                    }
                    val curDay = curCal.get(Calendar.DAY_OF_YEAR)
                    // Day-of-year comparison, e.g. last show on day 45 and now day 46 resets
                    // today's count; this runs only when splashDayTimes is configured.
                    if (preDay != curDay) {
                        // 如果不在同一天，重置今天次数为0
                        sTodaySplashAdTimes = 0
                    }
                }

                r.advert?.splashTimes?.let { splashTimes ->

                    if (sMaxSplashAdTimes == -1000) {//未取值时 更新为0
                        sCurSplashAdTimes = 0
                    }
                    // When the upgrade flag is set and the server limit differs from the stored
                    // one, the current count and last show time restart from zero.
                    if (r.advert?.splashUpgrade == true && sMaxSplashAdTimes != splashTimes) {
                        sCurSplashAdTimes = 0
                        sAdShowTime = 0L
                    }

                    sMaxSplashAdTimes = splashTimes

                    // -1 means no limit: counters are cleared and the first term of showSplash
                    // becomes true.
                    if (sMaxSplashAdTimes == -1) {
                        sCurSplashAdTimes = 0
                        sAdShowTime = 0L
                    }
                }

                // 最小间隔按收益动态调整
                // base intervals（小时）
                var intervalHours: Double = r.advert?.splashInterval ?: 0.5
                // base times（次/日），若未配置则使用上面逻辑推导出的 sMaxSplashAdTimes
                var timesPerDay: Int = r.advert?.splashDayTimes ?: sMaxSplashAdTimes

                val profit = ApiInterface.cachedUserInfo()?.profit?.totalProfit
                if (profit != null) {
                    val totalProfitInt = profit.toInt()

                    if (timesPerDay > 0) {
                        // 每日次数按收益减少，但不少于一半（向上取整）
                        val half = (timesPerDay + 1) / 2
                        val reduced = timesPerDay - totalProfitInt
                        timesPerDay = if (half < reduced) reduced else half
                    }

                    // 收益越高，需要的冷却时间越长，最多 4 倍
                    val maxIntervalHours = 4.0 * intervalHours
                    // Example: interval 0.5 and profit 3 give 0.8 hours; profit 20 would give 2.5,
                    // capped at 4 × 0.5 = 2.0.
                    intervalHours += totalProfitInt * 0.1
                    if (intervalHours > maxIntervalHours) {
                        intervalHours = maxIntervalHours
                    }
                }

                // 3600000 ms is one hour, so an interval of 0.8 requires 2,880,000 ms since the
                // last show; a current count below 1 always passes.
                val isFixTime = sCurSplashAdTimes < 1 || curTime - sAdShowTime > 3600000 * intervalHours

                // Shows when unlimited, or when the count is within the maximum, the load is not
                // forced, the interval has passed and today's count does not exceed timesPerDay.
                var showSplash = sMaxSplashAdTimes == -1 ||
                        !(sCurSplashAdTimes > sMaxSplashAdTimes ||
                        force ||
                        !isFixTime ||
                        (sTodaySplashAdTimes > timesPerDay))
                if (showSplash && sMaxSplashAdTimes != -1) {
                    val level = ApiInterface.cachedUserInfo()?.level
                    if (level != null) {
                        // A user level above splashMaxLevel (default 1) disables the splash.
                        showSplash = level <= (r.advert?.splashMaxLevel ?: 1)
                    }
                }
                // 最大收益校验
                if (showSplash && sMaxSplashAdTimes != -1) {
                    val totalProfit = ApiInterface.cachedUserInfo()?.profit?.totalProfit
                    if (totalProfit != null) {
                        val maxInc = r.advert?.splashMaxIncome
                        // Without a configured splashMaxIncome, a total profit above 2 disables
                        // the splash.
                        showSplash = if (maxInc != null) totalProfit <= maxInc else totalProfit <= 2
                    }
                }
                Mock.mock("no_splash_ad")
                splashLiveData.postValue(r)

                if (!force) {
                    // 1000 × 60 × 60 × 24 ms is 24 hours, so the timestamp moves at most once a
                    // day.
                    if (System.currentTimeMillis() - sAskLocationTime > 1000 * 60 * 60 * 24) {
                        sAskLocationTime = System.currentTimeMillis()
                    }
                }


            }
        }
    }

    /**
     * 请求开屏配置，失败时延迟 400ms 后重试，达到 maxRequestCount 次后返回 null
     */
    private suspend fun fetchSplash(ai: ApiInterface): AppSettings? {
        // Counted before the request, so with maxRequestCount 5 at most five requests are made and
        // at most four 400 ms delays.
        requestCount++
        try {
            ActivityStackManager
            val c = ai.getValvozoAppSettings2(
                ActivityStackManager.getApplication().packageName,
                "android",
                ActivityStackManager.versionCode.toString(),
                ActivityStackManager.channel ?: "6",
            )
            if (c.isSuccess) {
                ApiInterface.cacheAppSettings(c.result)
                return c.result
            } else if (c.isUnauthorizedError) {
                // After clearing the token the attempt falls through to the retry below.
                ApiInterface.clearToken("")

            }
            if (requestCount >= maxRequestCount) {
                return null
            }
            delay(400L)
            // Recursive retry that shares requestCount with the caller's load.
            return fetchSplash(ai)
        } catch (t: Throwable) {
            // Any exception ends the retries and yields null.
            t.handle()
        }
        return null
    }

}
