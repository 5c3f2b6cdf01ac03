/*
 * Builds the pharmacy shop landing screen: a promo banner pager, a two-column category grid and a
 * two-column hot-products grid, each redrawn when the matching ProductCategoryListViewModel
 * LiveData emits. User actions are not handled here but turned into NavigationEvent values set on
 * the activity-scoped ShoppingViewModel, whose observer performs the navigation. The add-to-cart
 * animation and the cart badge count are forwarded to two delegate objects. onViewCreated must
 * hand those delegates their views before any animation runs. The location button mirrors the
 * pharmacy location held in JioGlobalVariables, and choosing a new one reloads the screen's data.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Banner
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Category
import com.zaldezo.patient.mvvm.model.pharmacy.shop.NavigationEvent
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductVariety
import com.zaldezo.patient.mvvm.model.pharmacy.shop.cart.CartDetail
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop.BannersAdapter
import com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop.ProductAdapter
import com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop.ProductCategoryAdapter
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.AddToCartAnimation
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.AddToCartAnimationDelegate
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.CartTotal
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.CartTotalDelegate
import com.zaldezo.patient.mvvm.ui.widgets.CustomMaterialButton
import com.zaldezo.patient.mvvm.ui.widgets.CustomNestedScrollView
import com.zaldezo.patient.mvvm.ui.widgets.InfiniteViewPager2
import com.zaldezo.patient.mvvm.utils.ViewUtils
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ProductCategoryListViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ShoppingViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables

/**
 * Implements AddToCartAnimation and CartTotal by passing every call straight to the matching
 * delegate field.
 */
class ProductCategoryListFragment : BaseLifeCycleFragment<ProductCategoryListViewModel>(), AddToCartAnimation,
    CartTotal {

    private val addToCartAnimationDelegate = AddToCartAnimationDelegate()
    private val cartTotalDelegate = CartTotalDelegate()
    /**
     * Scoped to the host activity, so this fragment and others in the same activity share the
     * cart, the selected product and the navigation LiveData.
     */
    private val shoppingViewModel by activityViewModels<ShoppingViewModel>()
    private val onBannerClickedListener: (Banner) -> Unit = {

    }

    override fun getViewModelClass(): Class<ProductCategoryListViewModel> {
        return ProductCategoryListViewModel::class.java
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_product_category_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.fpcl_back_iv).setOnClickListener {
            finishFragment()
        }
        requireView().findViewById<AppCompatImageView>(R.id.fpcl_cart_iv).setOnClickListener {
            // Uses value rather than postValue because click callbacks already run on the main
            // thread.
            shoppingViewModel.shoppingNavigationLiveData.value = NavigationEvent.ShowCart
        }

        requireView().findViewById<CardView>(R.id.lpps_search_med_container_cv).setOnClickListener {
            shoppingViewModel.shoppingNavigationLiveData.value = NavigationEvent.SearchProduct
        }

        requireView().findViewById<CardView>(R.id.lpps_search_brand_container_cv)
            .setOnClickListener {
                shoppingViewModel.shoppingNavigationLiveData.value =
                    NavigationEvent.ShowFilter(
                        mode = FilterFragment.Mode.SHOW_BRAND_FILTER
                    )
            }
        // The callback can fire while the view is being torn down, and requireView then throws
        // IllegalStateException. Any exception is printed instead of escaping the scroll listener.
        requireView().findViewById<CustomNestedScrollView>(R.id.fpcl_scroll_view).setScrollViewListener { _, _, scrollY, _, _ ->
            try {
                ViewUtils.showHideDividerBasedOnCurrentScrollPosition(
                    scrollY,
                    requireView().findViewById(R.id.fpcl_header_divider)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val context = requireContext()
        val cart: View = requireView().findViewById(R.id.fpcl_cart_iv)
        val cartTotal: View = requireView().findViewById(R.id.fpcl_cart_total_tv)
        // The dummy product card and the latc_root view are handed to the animation delegate with
        // the cart icon and badge, so they must exist in fragment_product_category_list.
        val dummyProduct: View =
            requireView().findViewById(R.id.fpcl_dummy_product_container_cv)

        val addedToCart: View = requireView().findViewById(R.id.latc_root)
        // Runs before any selected-product emission can call animateAddToCart, so the delegate
        // already holds its views when the first animation starts.
        initAddToCartAnimation(
            context = context,
            cart = cart,
            cartTotal = cartTotal,
            dummyProduct = dummyProduct,
            addedToCart = addedToCart
        )

        // Bound to viewLifecycleOwner, so the badge observer stops when the view is destroyed and
        // is re-added when it is recreated.
        observerCartTotalNumberOfItems(
            cartDetail = shoppingViewModel.cartDetail,
            lifecycleOwner = viewLifecycleOwner,
            cartTotal = requireView().findViewById<AppCompatTextView>(R.id.fpcl_cart_total_tv)
        )

        initUiMultiLocation()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * With no selected location the button is hidden. Otherwise it shows the location's name and
     * icon colour. Color.parseColor throws IllegalArgumentException if iconColor is not a
     * parseable colour string. The repeated getSelectedPharmacyLocation()!! calls assume the
     * selection does not become null partway through.
     */
    private fun initUiMultiLocation() {
        if (JioGlobalVariables.INSTANCE.getSelectedPharmacyLocation() == null) {
            requireView().findViewById<CustomMaterialButton>(R.id.cmb_select_location).visibility =
                View.GONE
        } else {
            requireView().findViewById<CustomMaterialButton>(R.id.cmb_select_location).visibility =
                View.VISIBLE
            requireView().findViewById<CustomMaterialButton>(R.id.cmb_select_location)
                .setIconTint(ColorStateList.valueOf(Color.parseColor(JioGlobalVariables.INSTANCE.getSelectedPharmacyLocation()!!.iconColor)))
            requireView().findViewById<CustomMaterialButton>(R.id.cmb_select_location)
                .setText(JioGlobalVariables.INSTANCE.getSelectedPharmacyLocation()!!.locationName)
            requireView().findViewById<CustomMaterialButton>(R.id.cmb_select_location)
                .setOnClickListener {
                    showLocationPopup()
                }
        }
    }

    private fun showLocationPopup() {
        // The dialog opens only when at least two locations exist. With null, zero or one
        // location, the button click does nothing. After a choice, the callback refreshes the
        // button, sends the location code to the view model, re-navigates to the category list and
        // reloads this screen's data.
        if (JioGlobalVariables.INSTANCE.getPharmacyLocations() != null && JioGlobalVariables.INSTANCE.getPharmacyLocations()!!.size >= 2) {
            // show popup
            (requireActivity() as BaseLifecycleActivity<*>).initAndShowPharmacySelectLocationDialogFragment(
                onSelectLocationClicked = {
                    initUiMultiLocation()
                    if (JioGlobalVariables.INSTANCE.getSelectedPharmacyLocation() != null) viewModel.updateUserLocation(
                        JioGlobalVariables.INSTANCE.getSelectedPharmacyLocation()!!.locationCode.toString()
                    )
                    shoppingViewModel.shoppingNavigationLiveData.value =
                        NavigationEvent.ProductCategoryList
                    reloadData()
                },
                onCloseClicked = {})
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Each emission rebuilds its section from scratch with a new adapter rather than updating
        // the existing one.
        viewModel.promoBannersLiveData.observe(viewLifecycleOwner) {
            setupBanners(it)
        }
        viewModel.categoriesLiveData.observe(viewLifecycleOwner) {
            setupCategories(it)
        }
        viewModel.hotProductsLiveData.observe(viewLifecycleOwner) {
            setupHotProducts(it)
        }
        // A non-null selection starts the fly-to-cart animation. It is cleared only while the
        // fragment is visible. When hidden, the value stays in the LiveData, and LiveData delivers
        // the latest value again to an observer that becomes active later.
        shoppingViewModel.selectedProductLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                animateAddToCart(
                    it.product,
                    it.isAtEvenPosition,
                    it.x,
                    it.y
                )

                if(isVisible) {
                    shoppingViewModel.clearSelectedProduct()
                }
            }
        }
    }

    /**
     * An empty banner list hides the pager. A non-empty one gets a new BannersAdapter, side-item
     * peeking from the two dimension resources, and auto-scrolling driven by the view model's
     * autoRotate flag and autoRotateTime.
     */
    private fun setupBanners(panels: List<Banner>) {
        if (panels.isEmpty()) {
            requireView().findViewById<InfiniteViewPager2>(R.id.fpcl_banners_vp).visibility =
                View.GONE
        } else {
            requireView().findViewById<InfiniteViewPager2>(R.id.fpcl_banners_vp).apply {
                adapter = BannersAdapter(panels, onBannerClickedListener)
                visibility = View.VISIBLE

                setShowSideItems(
                    resources.getDimensionPixelOffset(R.dimen.banner_pager_margin),
                    resources.getDimensionPixelOffset(R.dimen.banner_pager_offset),
                )

                setUpAutoScrolling(autoRotate = viewModel.autoRotate, viewModel.autoRotateTime)
            }
        }

    }


    /**
     * An empty list leaves the grid untouched, so any adapter set earlier keeps showing. A tapped
     * category whose epCategoryID is null triggers no navigation.
     */
    private fun setupCategories(categories: List<Category>) {
        if (categories.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.fpcl_categories_rv).apply {
                layoutManager = GridLayoutManager(context, 2)
                adapter = ProductCategoryAdapter(categories) {
                    it.epCategoryID?.let { id ->
                        shoppingViewModel.shoppingNavigationLiveData.value =
                            NavigationEvent.ProductCategory(id)
                    }
                }
            }
        }
    }

    /**
     * The list is copied with toMutableList before being given to ProductAdapter. The adapter is
     * told to show the view-all item and no footer. Product taps go to the detail screen. Add taps
     * open the variety picker in ADD_PRODUCT mode rather than adding to the cart directly.
     */
    private fun setupHotProducts(products: List<ProductVariety>) {
        requireView().findViewById<RecyclerView>(R.id.fpcl_hot_products_rv).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = ProductAdapter(
                products.toMutableList(),
                onProductClickedListener = {
                    shoppingViewModel.shoppingNavigationLiveData.value =
                        NavigationEvent.ProductDetail(it)
                },
                onAddClickedListener = {
                    shoppingViewModel.shoppingNavigationLiveData.value =
                        NavigationEvent.ShowProductVarietySelection(
                            mode = ProductSelectionFragment.Mode.ADD_PRODUCT,
                            selectedProduct = it
                        )
                },
                onViewAllClickedListener = {
                    shoppingViewModel.shoppingNavigationLiveData.value =
                        NavigationEvent.HotProducts()
                },
                shouldShowFooter = false,
                showViewAllProduct = true,
            )

            // The "view all" item (view type 2) spans both columns
            (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // In the two-column grid, a view-type-2 item takes both spans and fills its own
                // row. Every other item takes one span. For example, three products leave one
                // empty cell on the second row, and the view-all item starts on the third row.
                override fun getSpanSize(position: Int): Int {
                    // Safe to force-unwrap only because the adapter is assigned just above, before
                    // this lookup is installed.
                    val adapter = adapter!!
                    return when (adapter.getItemViewType(position)) {
                        2 -> 2
                        else -> 1
                    }
                }
            }
        }
    }

    /**
     * Only triggers loading. New data reaches the UI through the LiveData observers registered in
     * observeLiveData. It is called after a location change.
     */
    fun reloadData() {
        viewModel.loadData()
    }

    companion object {
        /**
         * Takes no arguments, so the screen's content depends only on the view models and the
         * global location state.
         */
        fun newInstance(): ProductCategoryListFragment {
            return ProductCategoryListFragment()
        }
    }

    /**
     * Delegates to addToCartAnimationDelegate, which uses the views passed earlier to
     * initAddToCartAnimation.
     */
    override fun animateAddToCart(
        product: ProductVariety,
        isAtEvenPosition: Boolean,
        xPos: Int,
        yPos: Int
    ) {
        addToCartAnimationDelegate.animateAddToCart(
            product, isAtEvenPosition, xPos, yPos
        )
    }

    /**
     * Stores the views in the delegate. It is called once per view creation in onViewCreated, so a
     * recreated view replaces the earlier references.
     */
    override fun initAddToCartAnimation(
        context: Context,
        cart: View,
        cartTotal: View,
        dummyProduct: View,
        addedToCart: View
    ) {
        addToCartAnimationDelegate.initAddToCartAnimation(
            context, cart, cartTotal, dummyProduct, addedToCart
        )
    }

    /**
     * Delegates to cartTotalDelegate, which keeps the badge text in step with the shared
     * cartDetail LiveData.
     */
    override fun observerCartTotalNumberOfItems(
        cartDetail: LiveData<CartDetail>,
        lifecycleOwner: LifecycleOwner,
        cartTotal: TextView
    ) {
        cartTotalDelegate.observerCartTotalNumberOfItems(
            cartDetail, lifecycleOwner, cartTotal
        )
    }
}
