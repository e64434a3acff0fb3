/*
 * Turns the view model's LiveData into views. The selected word becomes the search box hint, and
 * the hot keys and history become tappable word chips. Every search goes through search(), which
 * opens the search page with the platform, the keyword and the hint.
 */
package com.valvozo.module.main.home.search.history.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.chip.ChipGroup
import com.valvozo.R
import com.valvozo.module.base.BaseFragment
import com.valvozo.util.startFragment

/**
 * The search entry of the shopping tab: the server's hot keys and the search history kept by
 * [HistoryPageViewModel]; a word, or the typed keyword (else the first hot key as hint), opens
 * the search page.
 */
@Route(path = "/valvozo/module/fragment/main/home/search/history", name = "搜索历史")
class HistoryPageFragment : BaseFragment() {
    private val viewModel by viewModels<HistoryPageViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_search_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val etSearch = view.findViewById<EditText>(R.id.etSearch)
        view.findViewById<View>(R.id.imageBack).setOnClickListener { pop() }
        view.findViewById<View>(R.id.btnSearch).setOnClickListener {
            // Both the typed text and the current hint are passed on, even when the text is empty.
            search(etSearch.text.toString(), etSearch.hint?.toString())
        }
        view.findViewById<View>(R.id.btnClearHistory).setOnClickListener { viewModel.refreshHistory() }
        viewModel.selectedWord.observe(viewLifecycleOwner) { etSearch.hint = it }
        viewModel.suggestions.observe(viewLifecycleOwner) { showWords(view.findViewById(R.id.layoutHotWords), it) }
        viewModel.historyList.observe(viewLifecycleOwner) {
            // The history is shown reversed, so the list's last entry comes first. A null list
            // clears the group.
            showWords(view.findViewById(R.id.layoutHistoryWords), it.orEmpty().reversed())
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // the search page adds to the history: coming back shows it
        viewModel.fetchRemoteHistory()
    }

    private fun showWords(group: ChipGroup, words: List<String>) {
        // The group is cleared first, so each new list replaces the chips instead of adding to
        // them.
        group.removeAllViews()
        words.forEach { word ->
            group.addView(TextView(group.context).apply {
                text = word
                // These padding values are in pixels, not dp.
                setPadding(24, 12, 24, 12)
                setBackgroundResource(R.drawable.valvozo_shape_bg_solid_grey_corner_36)
                // A chip searches for its own word and passes no hint.
                setOnClickListener { search(word, null) }
            })
        }
    }

    private fun search(keyword: String, hint: String?) {
        startFragment("/valvozo/module/fragment/main/home/search") {
            // The platform is the view model's current value and may be null before it is set. The
            // keyword and hint are sent as given.
            withString("platform", viewModel.platform.value)
            withString("keyword", keyword)
            withString("hint", hint)
        }
    }
}
