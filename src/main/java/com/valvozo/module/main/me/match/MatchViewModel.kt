/*
 * Drives a match screen: it loads activity and contestant details into live data kept in saved
 * state, fetches a paged ranking list for one contestant, and runs a one-second countdown. Each
 * load runs in the background and reports only by posting to live data, so observers receive
 * results asynchronously. Failures are reported as null or as an empty list.
 */
package com.valvozo.module.main.me.match

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.requestApi
import com.valvozo.common.withApi
import com.valvozo.fans.RankingListItem
import com.valvozo.model.ActInfoDto
import com.valvozo.model.ContestantDto
import com.valvozo.model.MatchTopDto
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.base.launchOnBackground
import com.valvozo.util.handle
import com.welmetro.recycler.DataWrapper
import com.zx.common.base.ScopedViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class MatchViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(application, savedStateHandle) {
    /**
     * Shared by the countdown coroutine and resetCountdown without synchronization.
     */
    private var countdownSeconds = 0L
    private var countdownJob: Job? = null

    val matchList = MutableLiveData<List<DataWrapper<MatchTopDto>>>()
    val moreMatchList = MutableLiveData<List<DataWrapper<MatchTopDto>>>()

    private val PAGE_SIZE = 25
    private var pageIndex = 1

    /**
     * Each property's name is its saved-state key, so renaming one changes where its value is
     * stored.
     */
    internal val countdownTime by SD<Long>()
    internal val matchInfo by SD<ActInfoDto>()
    internal val contesttantInfo by SD<ContestantDto>()


    fun startCountdown(timeToGo: Long) {
        // Rounds up to whole seconds: 1500 ms gives (1500 + 999) / 1000 = 2, while exactly 1000 ms
        // gives 1.
        countdownSeconds = (timeToGo + 999) / 1000

        if (countdownSeconds <= 0L) {
            countdownTime.postValue(0L)
            return
        }

        // One countdown at a time: a restart (each resume reloads the match) replaces the running one.
        countdownJob?.cancel()
        countdownJob = launchOnBackground {
            // Counts down through zero inclusive, so starting at 3 posts 3, 2, 1, 0.
            while (countdownSeconds >= 0) {
                countdownTime.postValue(countdownSeconds)
                delay(1000)
                countdownSeconds--
            }
        }
    }

    /**
     * A running loop reads this after its current delay, decrements it to -1 and exits, so it
     * posts no further values.
     */
    fun resetCountdown() {
        countdownSeconds = 0L
    }

    fun loadMatchInfo() {
        launchOnBackground {
            try {
                val response = withApi { getActInfo2() }
                // An unsuccessful response and an exception both post null, so observers must
                // treat null as "not loaded".
                if (response.isSuccess) {
                    matchInfo.postValue(response.result)
                } else {
                    matchInfo.postValue(null)
                }
            } catch (err: Throwable) {
                err.handle()
                matchInfo.postValue(null)
            }
        }
    }

    fun loadContestantInfo() {
        launchOnBackground {
            try {
                val response = withApi { getContestantnfo2() }
                if (response.isSuccess) {
                    contesttantInfo.postValue(response.result)
                } else {
                    contesttantInfo.postValue(null)
                }
            } catch (err: Throwable) {
                err.handle()
                contesttantInfo.postValue(null)
            }
        }
    }

    fun refreshMatchList(contestantId: Int) {
        // The request always fetches page 1, and the index is set before it completes so the next
        // loadMoreMatchList asks for page 2.
        pageIndex = 2
        val liveData = ArrayList<DataWrapper<MatchTopDto>>()
        // Each match is expanded through wrapAll with a RankingListItem tied to the same
        // contestant.
        requestApi { getActTop2(contestantId, PAGE_SIZE, 1) }.onSuccess {
            if (isSuccess) {
                result?.forEach { match ->
                    liveData.addAll(DataWrapper.wrapAll(RankingListItem(contestantId), match))
                }
            }
            // Replaces the whole list, and posts an empty one when the response is unsuccessful.
            matchList.postValue(liveData)
        }.onError {
            matchList.postValue(liveData)
        }.execute { }
    }

    fun loadMoreMatchList(contestantId: Int) {
        val liveData = ArrayList<DataWrapper<MatchTopDto>>()
        requestApi { getActTop2(contestantId, PAGE_SIZE, pageIndex) }.onSuccess {
            if (isSuccess) {
                result?.let { items ->
                    if (items.isNotEmpty()) {
                        // The index advances only on a non-empty page, so after an empty page the
                        // same index is requested again.
                        pageIndex++
                        items.forEach { match ->
                            liveData.addAll(DataWrapper.wrapAll(RankingListItem(contestantId), match))
                        }
                    }
                }
            }
            // Posts only the new page, so the observer has to append it to what it already shows.
            moreMatchList.postValue(liveData)
        }.onError {
            moreMatchList.postValue(liveData)
        }.execute { }
    }

    // Live data kept in the saved state under the property's name; falls back to a fresh one on failure.
    private inline fun <T> SD() = object : ReadOnlyProperty<ScopedViewModel, MutableLiveData<T>> {
        override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<T> =
            liveDataOf(thisRef, property)

        // If saved state throws, a plain MutableLiveData is returned, and its value is not kept in
        // saved state.
        fun liveDataOf(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<T> =
            runCatching { thisRef.savedState.getLiveData<T>(property.name) }
                .onFailure { it.handle() }
                .getOrNull() ?: MutableLiveData()
    }
}
