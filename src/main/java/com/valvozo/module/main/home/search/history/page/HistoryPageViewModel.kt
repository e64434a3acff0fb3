/*
 * Fetches hot search keywords remotely and publishes them, alongside a search history kept in
 * preferences, through LiveData. fetchRemoteHistory posts the keywords to suggestions, or an empty
 * list on failure, then posts the stored history in onComplete. refreshHistory replaces the stored
 * history with an empty list and posts that list.
 */
package com.valvozo.module.main.home.search.history.page

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ApiClient
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.common.Platform2
import com.zx.common.utils.PreferenceProperty

class HistoryPageViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(application, savedStateHandle) {
    // Search history persisted under a preference key
    private val historyWordsStore =
        PreferenceProperty(
            { "valvozo_key_search_history" },
            ArrayList::class.java as Class<ArrayList<String>>,
            arrayListOf<String>()
        ).delegate()
    /**
     * Every read and write goes through historyWordsStore's delegate, and assigning replaces the
     * whole stored list.
     */
    internal var historyWords: ArrayList<String> by historyWordsStore
    var words: List<String> = ArrayList()
    var selectedWord = MutableLiveData<String>()

    val suggestions = MutableLiveData<List<String>>()
    val historyList = MutableLiveData<ArrayList<String>>()
    var platform = Platform2.TB

    fun fetchRemoteHistory() {
        ApiClient.requestApi { getSearchHotKeys2() }
            .onResult {
                val response = this
                if (response.isSuccess) {
                    // A null result becomes an empty list, so words never holds null.
                    words = response.result.orEmpty()
                    // Guards words[0], so with no keywords selectedWord keeps whatever value it
                    // had before.
                    if (words.isNotEmpty()) {
                        selectedWord.postValue(words[0])
                    }
                    suggestions.postValue(words)
                } else {
                    suggestions.postValue(listOf())
                }
            }.onError {
                suggestions.postValue(listOf())
            }.onComplete {
                historyList.postValue(historyWords)
            }.execute()
    }

    fun refreshHistory() {
        val list = arrayListOf<String>()
        historyWords = list
        historyList.postValue(list)
    }

}
