/*
 * Runs the hot-products shop screen: a MotionLayout header, a multi-select sub-category strip, a
 * paged product list and a cart badge with an add-to-cart animation. Category data, sub-category
 * selection, filtering and paging go through the fragment's own HotProductsViewModel. The
 * activity-scoped ShoppingViewModel carries navigation events out and brings the selected product,
 * selected filter and cart detail in. Paging, cart count and animation work is done by three
 * delegate objects, and the interface methods at the end of the class only forward to them.
 * onViewCreated must hand the delegates their views before the list is set up and observed.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.hot_product

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.TransitionAdapter
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import com.zaldezo.patient.R
import com.zaldezo.patient.gotoMainPage
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Category
import com.zaldezo.patient.mvvm.model.pharmacy.shop.NavigationEvent
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductVariety
import com.zaldezo.patient.mvvm.model.pharmacy.shop.cart.CartDetail
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.FilterFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.ProductVarietyViewBinder
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.AddToCartAnimation
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.AddToCartAnimationDelegate
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.CartTotal
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.CartTotalDelegate
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.ProductLoadMore
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.ProductLoadMoreDelegate
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.setTextGradient
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.LoadMoreViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ShoppingViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.hot_product.HotProductsViewModel

import kotlinx.android.synthetic.main.fragment_product_category.view.*

class HotProductsFragment : BaseLifeCycleFragment<HotProductsViewModel>(), AddToCartAnimation,
                            CartTotal, ProductLoadMore {

    companion object {

        /**
         * Takes no arguments and sets no Bundle, so the screen's content comes only from the view
         * models.
         */
        fun newInstance(): HotProductsFragment {
            return HotProductsFragment()
        }
    }

    // Each delegate lives as long as this fragment instance and gets its views only through the
    // init calls made in onViewCreated.
    private val addToCartAnimationDelegate = AddToCartAnimationDelegate()
    private val cartTotalDelegate = CartTotalDelegate()
    private val productLoadMoreDelegate = ProductLoadMoreDelegate()

    // Scoped to the activity, so the navigation events, selected product, selected filter and cart
    // detail here are shared with whatever else observes this ViewModel in the same activity.
    private val shoppingViewModel: ShoppingViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_product_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set header title
        requireView().fpc_title_tv.text = getString(R.string.hot_product)

        // Back button
        requireView().fpc_back_iv.setOnClickListener {
            finishFragment()
        }

        // Search button click
        requireView().fpc_search_iv.setOnClickListener {
            // Setting value directly requires the main thread, which click listeners run on;
            // whatever observes shoppingNavigationLiveData acts on the event.
            shoppingViewModel.shoppingNavigationLiveData.value = NavigationEvent.SearchProduct
        }

        // Home button
        requireView().fpc_home.setOnClickListener {
            // The factory may return null, in which case the safe call shows nothing; gotoMainPage
            // is only the lambda handed to the dialog.
            DialogFactory.getCancelPharmacyOrderDialog(requireContext()) {
                gotoMainPage()
            }?.show()
        }

        // Cart click
        requireView().fpc_cart_iv.setOnClickListener {
            shoppingViewModel.shoppingNavigationLiveData.value = NavigationEvent.ShowCart
        }

        // Filter
        requireView().fpc_filter_container_cv.setOnClickListener {
            // Passes the sub-category IDs the view model currently holds as selected, which are
            // kept up to date by the strip callback in setupHotProductsDetail.
            shoppingViewModel.shoppingNavigationLiveData.value = NavigationEvent.ShowFilter(
                FilterFragment.Mode.SHOW_EVERY_FILTER, null,
                viewModel.getSelectedSubCategoryIDList()
            )
        }

        // Switch the title font when the header transition completes
        requireView().fpc_root.setTransitionListener(object : TransitionAdapter() {

            override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
                // Demi-bold is used only when the transition settles on fpcs_end; every other
                // completed state gets bold.
                if (currentId == R.id.fpcs_end) {
                    requireView().fpc_title_tv.typeface = ResourcesCompat.getFont(requireContext(), R.font.avenir_next_demi_bold)
                } else {
                    requireView().fpc_title_tv.typeface = ResourcesCompat.getFont(requireContext(), R.font.avenir_next_bold)
                }
            }
        })

        // Notify viewModel to fetch data
        viewModel.getPharmacySubCategoryByHotProducts()

        // Product list
        val shoppingNavigationLiveData: MutableLiveData<NavigationEvent> = this.shoppingViewModel.shoppingNavigationLiveData
        // This local shadows the viewModel property and is typed as LoadMoreViewModel, so
        // HotProductsViewModel must extend or implement it for the delegate to accept it.
        val viewModel: LoadMoreViewModel = this.viewModel
        val lifecycleOwner: LifecycleOwner = this.viewLifecycleOwner
        val noDataView: View = this.requireView().fpc_no_data_tv
        // initLoadMore runs first, so the delegate already holds the view model and lifecycle
        // owner when the list is set up and its LiveData is observed.
        this.initLoadMore(shoppingNavigationLiveData, viewModel, lifecycleOwner, noDataView)
        this.setupProductList(this.requireContext(), this.requireView().fpc_product_rv, this.requireView().fpc_header_divider)
        this.observeLoadMoreLiveDatas()

        // Cart
        this.initAddToCartAnimation(this.requireContext(), this.requireView().fpc_cart_iv, this.requireView().fpc_cart_total_tv, this.requireView().fpc_dummy_product_container_cv, this.requireView().latc_root)
        // The badge follows the shared cartDetail for as long as this view lifecycle lasts.
        this.observerCartTotalNumberOfItems(this.shoppingViewModel.cartDetail, this.viewLifecycleOwner, this.requireView().fpc_cart_total_tv)
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Observers tied to viewLifecycleOwner are removed when the view is destroyed, so
        // recreating the view does not stack duplicate observers.
        viewModel.hotProductsLiveData.observe(viewLifecycleOwner, {
            setupHotProductsDetail(it)
        })

        shoppingViewModel.selectedProductLiveData.observe(viewLifecycleOwner, {
            // A null value is skipped. The animation plays either way, but the selection is
            // cleared only while this fragment is visible, so a hidden instance leaves it in the
            // LiveData for a visible one to consume.
            it?.apply {
                animateAddToCart(product, isAtEvenPosition, x, y)
                if (isVisible) {
                    shoppingViewModel.clearSelectedProduct()
                }
            }
        })

        // Every emitted filter model re-filters the products; finishFragment clears the shared
        // filter so it does not carry into the next screen.
        shoppingViewModel.selectedFilterLiveData.observe(viewLifecycleOwner, { filterModel ->
            viewModel.filterProduct(filterModel)
        })
    }

    private fun setupHotProductsDetail(hotProduct: Category) {
        // Set title gradient
        hotProduct.linearGradient?.apply {
            // For "#FF0000;#00FF00" the first colour starts and the second ends the gradient;
            // extra entries are ignored, fewer than two leaves the title as is, and
            // Color.parseColor throws IllegalArgumentException on an unparseable colour.
            val colors = this.split(";")
            if (colors.size >= 2) {
                requireView().fpc_title_tv.setTextGradient(Color.parseColor(colors[0]), Color.parseColor(colors[1]))
            }
        }

        // Setup sub categories
        val viewBinder = ProductVarietyViewBinder()
        // Each checkbox toggle is forwarded to the view model, which builds the selected
        // sub-category list later sent to the filter screen.
        viewBinder.setUpMultipleSelectionList(requireContext(), requireView().fpc_sub_category_ll, hotProduct.subCategories, null) { subCategory, isChecked ->
            viewModel.onSubCategorySelected(subCategory, isChecked)
        }
    }

    override fun finishFragment() {
        // Runs before the base class finishes, so the shared filter is already cleared.
        shoppingViewModel.clearSelectedFilter()
        super.finishFragment()
    }

    override fun animateAddToCart(
        product: ProductVariety,
        isAtEvenPosition: Boolean,
        xPos: Int,
        yPos: Int
    ) {
        addToCartAnimationDelegate.animateAddToCart(product, isAtEvenPosition, xPos, yPos)
    }

    // Lets the base fragment know which ViewModel class to create for the viewModel property.
    override fun getViewModelClass(): Class<HotProductsViewModel> {
        return HotProductsViewModel::class.java
    }

    override fun initAddToCartAnimation(
        context: Context,
        cart: View,
        cartTotal: View,
        dummyProduct: View,
        addedToCart: View
    ) {
        // Hands the cart icon, badge, placeholder product card and added-to-cart view to the
        // delegate so animateAddToCart has views to move.
        addToCartAnimationDelegate.initAddToCartAnimation(context, cart, cartTotal, dummyProduct, addedToCart)
    }

    override fun initLoadMore(
        shoppingNavigationLiveData: MutableLiveData<NavigationEvent>,
        viewModel: LoadMoreViewModel,
        lifecycleOwner: LifecycleOwner,
        noDataView: View
    ) {
        // Pure forwarding; the delegate keeps these references for the paging calls that follow.
        productLoadMoreDelegate.initLoadMore(shoppingNavigationLiveData, viewModel, lifecycleOwner, noDataView)
    }

    override fun observeLoadMoreLiveDatas() {
        productLoadMoreDelegate.observeLoadMoreLiveDatas()
    }

    override fun observerCartTotalNumberOfItems(
        cartDetail: LiveData<CartDetail>,
        lifecycleOwner: LifecycleOwner,
        cartTotal: TextView
    ) {
        cartTotalDelegate.observerCartTotalNumberOfItems(cartDetail, lifecycleOwner, cartTotal)
    }

    override fun setupProductList(context: Context, recyclerView: RecyclerView, divider: View) {
        // The divider is passed along with the RecyclerView so the delegate can change it as the
        // list scrolls.
        productLoadMoreDelegate.setupProductList(context, recyclerView, divider)
    }
}
