/*
 * Runs a pharmacy search screen: typed text goes through a debounced listener to
 * SearchSuggestionViewModel, and its results fill a list. Picking a suggestion or submitting a
 * phrase writes a navigation event to the activity-scoped ShoppingViewModel. Submitting a
 * non-empty phrase also clears the selected filter and stores that phrase there. On open, the
 * field takes focus and is prefilled with any phrase ShoppingViewModel already holds.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.NavigationEvent
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop.SimpleSearchAdapter
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.DebounceSearch
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.DebounceSearchDelegate
import com.zaldezo.patient.mvvm.utils.hideKeyboard
import com.zaldezo.patient.mvvm.utils.showKeyboard
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.SearchSuggestionViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ShoppingViewModel
import kotlinx.android.synthetic.main.fragment_pharmacy_search_suggestion.view.*

class SearchSuggestionFragment : BaseLifeCycleFragment<SearchSuggestionViewModel>(), DebounceSearch by DebounceSearchDelegate() {

    companion object {
        fun newInstance(): SearchSuggestionFragment {
            return SearchSuggestionFragment()
        }
    }

    // Scoped to the activity, so the phrase and navigation events set here outlive this fragment.
    private val shoppingViewModel by activityViewModels<ShoppingViewModel>()

    // Lazy, so the list view and the results observer share one adapter instance.
    private val adapter by lazy {
        SimpleSearchAdapter(
            dataList = mutableListOf(),
            onClickedListener = { simpleSearchResult ->
                simpleSearchResult.productID?.let { productID ->
                    requireView().fpss_search_edt?.hideKeyboard()
                    // Suggestions with a null productID are ignored; otherwise the keyboard is
                    // hidden before the detail event is posted.
                    shoppingViewModel.shoppingNavigationLiveData.value =
                        NavigationEvent.ProductDetail(
                            productID = productID
                        )
                }
            }
        )
    }

    override fun getViewModelClass() = SearchSuggestionViewModel::class.java

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_pharmacy_search_suggestion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the keyboard is open, a tap only hides it, so leaving the screen takes a second
        // tap.
        view.fpss_back_iv.setOnClickListener {
            if (KeyboardUtils.isKeyboardShow(requireActivity())) {
                view.fpss_search_edt.hideKeyboard()
            } else {
                onKeyBackPress()
            }
        }

        view.fpss_recycler_view.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@SearchSuggestionFragment.adapter
        }

        with(view.fpss_search_edt) {
            // Empty text is never searched, so clearing the field leaves the previous suggestions
            // on screen.
            setupDebounceSearch(
                this,
                doAfterDelay = {
                    if (!text.isNullOrEmpty()) {
                        viewModel.search(text.toString())
                    }
                },
                doOnSearchClicked = {
                    onSearchClicked()
                }
            )
        }

        view.fpss_search_icon_iv.setOnClickListener {
            onSearchClicked()
        }

        view.fpss_search_edt.apply {
            requestFocus()
            showKeyboard()
        }

        // Prefill only when a non-empty phrase exists; setSelection with its length puts the
        // cursor at the end, e.g. position 7 for "aspirin".
        shoppingViewModel.searchPhraseLiveData.value?.run {
            if (this.isNotEmpty()) {
                view.fpss_search_edt.setText(this)
                view.fpss_search_edt.setSelection(this.length)
            }
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // An empty result list shows the no-data text while the adapter is still updated to the
        // empty list.
        viewModel.searchResultsLiveData.observe(viewLifecycleOwner) { simpleSearchResults ->
            requireView().fpss_no_data_tv.isVisible = simpleSearchResults.isEmpty()
            adapter.setData(simpleSearchResults)
        }
    }

    private fun onSearchClicked() {
        requireView().fpss_search_edt?.hideKeyboard()
        // An empty phrase leaves the stored phrase and filter untouched, but the fragment still
        // finishes and the result event is still posted.
        requireView().fpss_search_edt.text?.toString()?.run phrase@{
            if (this.isNotEmpty()) {
                shoppingViewModel.run {
                    clearSelectedFilter()
                    setSearchPhrase(this@phrase)
                }
            }
        }
        // The fragment is finished before the SearchResult event is posted.
        finishFragment()
        shoppingViewModel.shoppingNavigationLiveData.value = NavigationEvent.SearchResult
    }
}
