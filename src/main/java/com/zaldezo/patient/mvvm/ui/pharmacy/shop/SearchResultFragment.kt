/*
 * Shows pharmacy product search results for the search phrase and brand filter held in an
 * activity-scoped ShoppingViewModel, and reruns the search in its own SearchResultViewModel
 * whenever either value changes. Header clicks do not navigate directly; they post NavigationEvent
 * values to the shared navigation LiveData for another observer to act on. Paging, the product
 * list, the add-to-cart animation and the cart badge come from delegated interfaces, which
 * onViewCreated sets up before observeLiveData attaches the observers. Leaving through
 * finishFragment clears the shared phrase and filter.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Brand
import com.zaldezo.patient.mvvm.model.pharmacy.shop.NavigationEvent
import com.zaldezo.patient.mvvm.model.pharmacy.shop.SelectedFilter
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.AddToCartAnimation
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.AddToCartAnimationDelegate
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.CartTotal
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.CartTotalDelegate
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.ProductLoadMore
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.ProductLoadMoreDelegate
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.LoadMoreViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.SearchResultViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ShoppingViewModel

/**
 * Each delegate is created along with the fragment, so its state lives as long as the fragment
 * instance rather than its view.
 */
class SearchResultFragment :
    BaseLifeCycleFragment<SearchResultViewModel>(),
    AddToCartAnimation by AddToCartAnimationDelegate(),
    CartTotal by CartTotalDelegate(),
    ProductLoadMore by ProductLoadMoreDelegate() {

    /**
     * Set only in finishFragment and read by getAnimation to tell an explicit exit from other
     * transitions.
     */
    private var isExiting = false
    /**
     * Scoped to the activity, so the phrase, filter, cart and navigation values are shared with
     * the other shop screens and outlive this fragment.
     */
    private val shoppingViewModel by activityViewModels<ShoppingViewModel>()

    override fun getViewModelClass(): Class<SearchResultViewModel> = SearchResultViewModel::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_pharmacy_search_result, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.fpsr_back_iv).setOnClickListener {
            finishFragment()
        }

        requireView().findViewById<AppCompatImageView>(R.id.fpsr_cart_iv).setOnClickListener {
            shoppingViewModel.shoppingNavigationLiveData.value = NavigationEvent.ShowCart
        }

        requireView().findViewById<CardView>(R.id.lpps_search_med_container_cv).setOnClickListener {
            shoppingViewModel.shoppingNavigationLiveData.value = NavigationEvent.SearchProduct
        }
        requireView().findViewById<CardView>(R.id.lpps_search_brand_container_cv).setOnClickListener {
            shoppingViewModel.shoppingNavigationLiveData.value =
                NavigationEvent.ShowFilter(FilterFragment.Mode.SHOW_BRAND_FILTER)
        }

        // Initializing Load More
        val shoppingNavigationLiveData = (shoppingViewModel.shoppingNavigationLiveData)
        // Typed as LoadMoreViewModel so the load-more delegate sees only the paging contract of
        // SearchResultViewModel.
        val viewModel: LoadMoreViewModel = this.viewModel
        val noDataView = requireView().findViewById<AppCompatTextView>(R.id.fpsr_no_data_tv)
        // The no-data view is handed over so the delegate, not this fragment, decides when the
        // empty-result text is shown.
        initLoadMore(shoppingNavigationLiveData, viewModel, viewLifecycleOwner, noDataView)

        // Initializing Product List
        val context = requireContext()
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.fpsr_product_rv)
        val divider = requireView().findViewById<View>(R.id.fpsr_header_divider)

        setupProductList(context, recyclerView, divider)
        observeLoadMoreLiveDatas()

        // Initializing Add To Cart Animation
        val cart = requireView().findViewById<AppCompatImageView>(R.id.fpsr_cart_iv)
        val cartTotal = requireView().findViewById<AppCompatTextView>(R.id.fpsr_cart_total_tv)
        val dummyProduct = requireView().findViewById<CardView>(R.id.fpsr_dummy_product_container_cv)
        val addedToCart = requireView().findViewById<CardView>(R.id.latc_root)
        // The dummy product card and the added-to-cart card are the views the animation moves and
        // reveals; the cart icon and total are its targets.
        initAddToCartAnimation(context, cart, cartTotal, dummyProduct, addedToCart)

        // Observed with viewLifecycleOwner, so the badge stops updating once the view is
        // destroyed.
        observerCartTotalNumberOfItems(
            shoppingViewModel.cartDetail,
            viewLifecycleOwner,
            requireView().findViewById<AppCompatTextView>(R.id.fpsr_cart_total_tv)
        )

        // Runs on every view creation; the arguments persist, so a fragment opened for a brand
        // sets that one-brand filter again each time its view is rebuilt, which in turn triggers
        // the filter observer and a new search.
        arguments?.run {
            getParcelable<Brand>(KEY_BRAND_INFO)?.let { brand ->
                shoppingViewModel.setSelectedFilter(SelectedFilter(null, arrayListOf(brand)))
            }
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()

        // Observing selected products change
        shoppingViewModel.selectedProductLiveData.observe(
            viewLifecycleOwner,
            {
                // The event is kept in the shared view model, so a null check skips the value left
                // after it was cleared.
                if (it != null) {
                    animateAddToCart(it.product, it.isAtEvenPosition, it.x, it.y)
                    // Cleared only while visible; a hidden fragment leaves the selection in place,
                    // so an observer that is still attached receives it again.
                    if (isVisible) {
                        shoppingViewModel.clearSelectedProduct()
                    }
                }
            }
        )

        // Observing selected filter change
        shoppingViewModel.selectedFilterLiveData.observe(
            viewLifecycleOwner,
            { filter ->
                val brandNames = filter?.brandList?.mapNotNull { it.name }?.joinToString(", ")
                // With brands named "A" and "B" the label reads "A, B"; a null filter or no named
                // brands falls back to the placeholder text.
                requireView().findViewById<AppCompatTextView>(R.id.lpps_brand_tv).text =
                    if (brandNames.isNullOrEmpty()) getString(R.string.search_brand) else brandNames
                // Each observer pairs its new value with the other's current value, so every
                // search gets both criteria.
                viewModel.searchWithCriteria(shoppingViewModel.searchPhraseLiveData.value, filter)
            }
        )

        // Observing search term change
        shoppingViewModel.searchPhraseLiveData.observe(
            viewLifecycleOwner,
            {
                // A null phrase shows the placeholder text but is still passed to the search as
                // null.
                requireView().findViewById<AppCompatTextView>(R.id.lpps_search_med_tv).text =
                    it ?: getString(R.string.search_medication)
                viewModel.searchWithCriteria(it, shoppingViewModel.selectedFilterLiveData.value)
            }
        )
    }

    /**
     * The shared criteria are cleared before the base call, so the next search screen opened in
     * this activity starts without them.
     */
    override fun finishFragment() {
        isExiting = true
        shoppingViewModel.clearSelectedFilter()
        shoppingViewModel.clearSearchPhrase()
        super.finishFragment()
    }

    override fun getAnimation(): Int {
        // Returns ANIMATION_NONE unless exiting, so the base animation is used only when leaving through
        // finishFragment().
        return if (isExiting) super.getAnimation() else FragmentBackStack.ANIMATION_NONE
    }

    companion object {

        private const val KEY_BRAND_INFO = "KEY_BRAND_INFO"
        /**
         * Without arguments no brand filter is preset, so the results follow whatever phrase and
         * filter the shared view model already holds.
         */
        fun newInstance(): SearchResultFragment = SearchResultFragment()

        /**
         * The brand goes into the arguments so it survives fragment recreation and is applied in
         * onViewCreated.
         */
        fun newInstance(brand: Brand): SearchResultFragment {
            val bundle = Bundle()
            bundle.putParcelable(KEY_BRAND_INFO, brand)

            val searchResultFragment = SearchResultFragment()
            searchResultFragment.arguments = bundle

            return searchResultFragment
        }
    }
}
