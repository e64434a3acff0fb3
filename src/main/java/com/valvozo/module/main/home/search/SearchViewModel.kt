/*
 * Runs a paged goods search and keeps a short history of searched keywords. refresh starts a new
 * search from page 1, records the keyword and posts the first page to results. loadMore fetches
 * the next page into loadMoreResults, but only while hasMore is set and no other loadMore is
 * running. page, hasMore and generation are shared by both, and since hasMore starts false,
 * loadMore fetches nothing until a refresh has run. sortType, rangeType and priceType all write
 * one shared sortCode that goes with every request.
 */
package com.valvozo.module.main.home.search

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.welmetro.recycler.DataWrapper
import com.valvozo.common.ApiClient
import com.valvozo.fans.GoodsListItem
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.common.Platform2
import com.zx.common.utils.PreferenceProperty

class SearchViewModel(application: Application, savedStateHandle: SavedStateHandle) : BaseViewModel(application, savedStateHandle) {
    private var page: Int = 1
    private var loading: Boolean = false
    private var hasMore: Boolean = false
    /**
     * Every refresh bumps this, so a loadMore can tell that its page belongs to an earlier search.
     */
    private var generation: Int = 0
    private var keywords: ArrayList<String> by PreferenceProperty(
        keyProvider = HistoryKeySupplier("valvozo_key_search_history"),
        clazz = ArrayList::class.java as Class<ArrayList<String>>,
        defaultValue = ArrayList<String>()
    ).toPreferenceState()
    private val pageSize = 20

    var platform: Platform2 = Platform2.TB
    var sortType: Int = 0
        set(value) {
            field = value
            // The three setters share sortCode, so whichever was set last decides it, and a value
            // outside the listed cases leaves it unchanged.
            when (value) {
                0 -> sortCode = "00"
                1 -> sortCode = "11"
                2 -> sortCode = "12"
            }
        }
    var rangeType: Int = 0
        set(value) {
            field = value
            when (value) {
                0 -> sortCode = "21"
                1 -> sortCode = "22"
            }
        }
    var priceType: Int = 0
        set(value) {
            field = value
            when (value) {
                0 -> sortCode = "32"
                1 -> sortCode = "31"
            }
        }
    private var sortCode: String = "00"
    var keyword: String = ""

    val results: MutableLiveData<List<DataWrapper<*>>> = MutableLiveData()
    val loadMoreResults: MutableLiveData<List<DataWrapper<*>>> = MutableLiveData()
    private val historyLimit = 10

    private val itemMapper = GoodsListItem()

    fun refresh() {
        // An empty keyword sends no request and posts nothing to results.
        if (keyword.isEmpty()) return
        generation++
        page = 1
        hasMore = true
        ApiClient.requestApi {
            // Record the keyword in the search history, dropping the oldest entry past the limit
            val list = keywords
            // A repeated keyword keeps its old place. Past historyLimit the entry at index 0, the
            // oldest, is dropped, so an 11th keyword removes the first.
            if (!list.contains(keyword)) {
                list.add(keyword)
            }
            if (list.size > historyLimit) {
                list.removeAt(0)
            }
            // Assigning the list back goes through the delegate's setter, which the in-place add
            // and remove above do not.
            keywords = list
            search(platform.value, keyword, sortCode, pageSize, page)
        }.onSuccess {
            if (isSuccess) {
                // page only advances when rows arrive. Fewer than pageSize rows, e.g. 13 of 20,
                // marks this as the last page.
                if (!result.isNullOrEmpty()) page++
                if (result.orEmpty().size < pageSize) {
                    hasMore = false
                }
                results.postValue(DataWrapper.wrapList(itemMapper, result.orEmpty()))
            } else {
                results.postValue(emptyList())
            }
        }.onError {
            printStackTrace()
            results.postValue(emptyList())
        }.execute()
    }

    fun loadMore() {
        if (!loading && hasMore) {
            loading = true
            // The generation is captured before the request so a later refresh can be detected
            // when the answer arrives.
            val requestGeneration = generation
            ApiClient.requestApi {
                search(platform.value, keyword, sortCode, pageSize, page)
            }.onSuccess {
                if (requestGeneration != generation) {
                    // A result for an earlier search adds nothing, but observers still get an answer
                    loadMoreResults.postValue(emptyList())
                } else if (isSuccess) {
                    if (!result.isNullOrEmpty()) page++
                    if (result.orEmpty().size < pageSize) {
                        hasMore = false
                    }
                    loadMoreResults.postValue(DataWrapper.wrapList(itemMapper, result.orEmpty()))
                } else {
                    loadMoreResults.postValue(emptyList())
                }
            }.onError {
                printStackTrace()
                loadMoreResults.postValue(emptyList())
            }.onComplete {
                // loading is cleared only here, so the next loadMore can start once this request
                // has finished.
                loading = false
            }.execute()
        } else {
            // A call made while busy or past the last page still posts an empty list.
            loadMoreResults.postValue(emptyList())
        }
    }
}
