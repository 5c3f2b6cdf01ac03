/*
 * Shows a filter screen for the pharmacy shop where the user picks a price sort direction and a
 * set of brands, then writes the choice into the activity-scoped ShoppingViewModel. On view
 * creation it restores the last applied selection from that shared model. It also asks
 * FilterViewModel to load brands in one of three ways, chosen by mode and bundle arguments.
 * FilterViewModel's LiveData drives the brand list, the search bar and the reset button, and holds
 * the draft brand selection until apply turns it into a SelectedFilter.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.NavigationEvent
import com.zaldezo.patient.mvvm.model.pharmacy.shop.SelectedFilter
import com.zaldezo.patient.mvvm.model.pharmacy.shop.SortingDirection
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop.BrandsAdapter
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.DebounceSearch
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.DebounceSearchDelegate
import com.zaldezo.patient.mvvm.ui.widgets.ClearableEditText
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.ViewUtils
import com.zaldezo.patient.mvvm.utils.enable
import com.zaldezo.patient.mvvm.utils.hideKeyboard
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.FilterViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ShoppingViewModel

class FilterFragment : BaseLifeCycleFragment<FilterViewModel>(),
    DebounceSearch by DebounceSearchDelegate() {

    companion object {
        /**
         * Packs the mode, parent category and optional category list into the arguments bundle so
         * they survive fragment recreation; onViewCreated and filterMode read them back through
         * BundleBuilder.
         */
        fun newInstance(
            mode: FilterFragment.Mode,
            parentCategoryID: Int?,
            categoryIDList: List<Int>? = null
        ): FilterFragment {
            val fragment = FilterFragment()
            val bundle = BundleBuilder.createFilterBundle(mode, parentCategoryID, categoryIDList)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Scoped to the hosting activity, so a filter set or cleared here is still readable by the
     * shopping screens after this fragment finishes.
     */
    private val shoppingViewModel: ShoppingViewModel by activityViewModels()

    private val filterMode by lazy { BundleBuilder.getFilterMode(arguments) }
    /**
     * Each check change goes straight to FilterViewModel, which keeps the draft selection that
     * onApplyButtonClicked later reads; the list starts empty and is filled by brandListLiveData.
     */
    private val adapter by lazy {
        BrandsAdapter(ArrayList()) { item, selected ->
            viewModel.onItemSelectionChanged(item, selected)
        }
    }

    override fun getViewModelClass() = FilterViewModel::class.java

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareLayout()

        view.findViewById<AppCompatImageView>(R.id.ff_close_button).setOnClickListener {
            finishFragment()
        }

        view.findViewById<AppCompatButton>(R.id.ff_reset_btn).setOnClickListener {
            // The enabled state is driven by shouldEnableResetLiveData, so reset has no effect
            // while the view model reports nothing to reset.
            if (it.isEnabled) {
                // Reset only clears the on-screen draft; the shared filter in ShoppingViewModel
                // changes only when apply is pressed.
                view.findViewById<RadioGroup>(R.id.ff_price_filter_rg).clearCheck()
                viewModel.clearBrandSelection()
            }
        }

        view.findViewById<AppCompatButton>(R.id.ff_apply_btn).setOnClickListener {
            onApplyButtonClicked()
        }

        setPriceFilterSelection()

        // Brand ids of the last applied filter, or null when none was applied; brands whose
        // epBrandID is null are dropped, so they cannot be preselected.
        val previousBrandSelection = shoppingViewModel.selectedFilterLiveData.value?.brandList?.mapNotNull {
            it.epBrandID
        }

        // Brand-only mode loads every brand for the current search phrase. Every-filter mode loads
        // by category when the bundle category id is non-zero, otherwise by hot products using
        // only the category list.
        when (filterMode) {
            Mode.SHOW_BRAND_FILTER -> {
                viewModel.getAllBrands(shoppingViewModel.searchPhraseLiveData.value, previousBrandSelection)
            }
            Mode.SHOW_EVERY_FILTER -> {
                val categoryID = BundleBuilder.getProductCategoryID(arguments)
                val categoryIDList = BundleBuilder.getProductCategoryIDList(arguments)
                if (categoryID != 0) {
                    viewModel.getBrandsByCategories(categoryID, categoryIDList, previousBrandSelection)
                } else {
                    viewModel.getPharmacyBrandsByHotProducts(categoryIDList, previousBrandSelection)
                }
            }
            else -> {}
        }


    }

    private fun prepareLayout() {

        // In brand-only mode the title becomes the brand label, the collapsing transition is
        // disabled and the layout jumps to the end of the hidden-price transition, so the price
        // section is not shown.
        if (filterMode == Mode.SHOW_BRAND_FILTER) {
            requireView().findViewById<AppCompatTextView>(R.id.ff_title_tv).text =
                getString(R.string.brand)

            with(requireView().findViewById<MotionLayout>(R.id.ff_motion_layout)) {
                getTransition(R.id.ffs_price_filter_collapsing).setEnable(false)
                setTransition(R.id.ffs_price_filter_hidden)
                transitionToEnd()
            }
        }


        requireView().findViewById<RecyclerView>(R.id.ff_brand_rv).also {
            val brandDivider = requireView().findViewById<View>(R.id.ff_brand_divider)
            // The listener from ViewUtils shows or hides the divider above the brand list as it
            // scrolls.
            it.addOnScrollListener(ViewUtils.getDividerShowHideListener(brandDivider))

            it.layoutManager = LinearLayoutManager(
                it.context,
                RecyclerView.VERTICAL,
                false
            )

            it.adapter = adapter
        }

    }

    override fun observeLiveData() {
        super.observeLiveData()

        with(viewModel) {
            brandListLiveData.observe(viewLifecycleOwner) {
                adapter.setData(it)
            }

            // Runs on every true emission; the first callback sends the current field text to
            // onSearchInput after debouncing, the second hides the keyboard.
            shouldShowSearchBarLiveData.observe(viewLifecycleOwner) { shouldShow ->
                if (shouldShow) {
                    requireView().findViewById<CardView>(R.id.ff_search_container_cv).visibility =
                        View.VISIBLE
                    val searchEditText = requireView().findViewById<ClearableEditText>(R.id.ff_search_edt)
                    setupDebounceSearch(searchEditText, {
                        viewModel.onSearchInput(requireView().findViewById<ClearableEditText>(R.id.ff_search_edt).text.toString())
                    }, {
                        hideKeyboard(searchEditText)
                    })
                } else {
                    requireView().findViewById<CardView>(R.id.ff_search_container_cv).visibility =
                        View.GONE
                }
            }

            shouldEnableResetLiveData.observe(viewLifecycleOwner) {
                requireView().findViewById<AppCompatButton>(R.id.ff_reset_btn).enable(it)
            }
        }
    }

    /**
     * Only every-filter mode has a price section; DESC checks high-to-low, ASC checks low-to-high,
     * and null leaves the group unchecked.
     */
    private fun setPriceFilterSelection() {
        if (filterMode == Mode.SHOW_EVERY_FILTER) {
            val previousPriceFilterSelection = shoppingViewModel.selectedFilterLiveData.value?.sortingDirection

            when (previousPriceFilterSelection) {
                SortingDirection.DESC -> {
                    requireView().findViewById<AppCompatRadioButton>(R.id.ff_high_to_low_btn)
                        .isChecked = true
                }
                SortingDirection.ASC -> {
                    requireView().findViewById<AppCompatRadioButton>(R.id.ff_low_to_high_btn)
                        .isChecked = true
                }
                else -> {}
            }
        }
    }

    private fun onApplyButtonClicked() {
        var priceFilterSelection: SortingDirection? = null

        if (filterMode == Mode.SHOW_EVERY_FILTER) {
            // With no button checked, RadioGroup reports -1, which falls to the else branch and
            // keeps priceFilterSelection null; in brand-only mode it is always null.
            when (requireView().findViewById<RadioGroup>(R.id.ff_price_filter_rg).checkedRadioButtonId) {
                R.id.ff_high_to_low_btn -> {
                    priceFilterSelection = SortingDirection.DESC
                }
                R.id.ff_low_to_high_btn -> {
                    priceFilterSelection = SortingDirection.ASC
                }
                else -> {
                    //do nothing
                }
            }
        }

        val currentSelectedItemList = viewModel.getCurrentSelectedItemList()

        //if both price filter and selection are empty then reset selected filter in shared vm
        if (priceFilterSelection == null && currentSelectedItemList.isNullOrEmpty()) {
            shoppingViewModel.clearSelectedFilter()
        } else {
            shoppingViewModel.setSelectedFilter(
                SelectedFilter(
                    priceFilterSelection,
                    currentSelectedItemList
                )
            )
        }

        // The fragment closes first; in brand-only mode the search-result navigation event is then
        // posted to the shared model.
        finishFragment()
        if (filterMode == Mode.SHOW_BRAND_FILTER) {
            shoppingViewModel.shoppingNavigationLiveData.value = NavigationEvent.SearchResult
        }
    }

    enum class Mode {
        SHOW_EVERY_FILTER,
        SHOW_BRAND_FILTER
    }


}
