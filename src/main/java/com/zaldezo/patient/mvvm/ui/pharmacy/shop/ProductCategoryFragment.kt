/*
 * Shows one pharmacy product category with its sub-categories, a filterable and paged product
 * list, and a cart badge. Category id, optional brand and optional sub-category come from the
 * fragment arguments; the id drives a detail request on ProductCategoryViewModel. Header buttons
 * publish navigation events on the activity-scoped ShoppingViewModel. The list paging, the
 * add-to-cart animation and the cart count are handled by interface delegates. The shared selected
 * filter feeds back into product filtering, and it is cleared when the screen finishes.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.TransitionAdapter
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoMainPage
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Brand
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Category
import com.zaldezo.patient.mvvm.model.pharmacy.shop.NavigationEvent
import com.zaldezo.patient.mvvm.model.pharmacy.shop.SelectedFilter
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.AddToCartAnimation
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.AddToCartAnimationDelegate
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.CartTotal
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.CartTotalDelegate
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.ProductLoadMore
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.ProductLoadMoreDelegate
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.setTextGradient
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ProductCategoryViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ShoppingViewModel

/**
 * Each delegate is created once per fragment instance, and its members are called directly on this
 * class: initLoadMore, setupProductList, observeLoadMoreLiveDatas, initAddToCartAnimation,
 * animateAddToCart and observerCartTotalNumberOfItems.
 */
class ProductCategoryFragment : BaseLifeCycleFragment<ProductCategoryViewModel>(),
    AddToCartAnimation by AddToCartAnimationDelegate(),
    CartTotal by CartTotalDelegate(),
    ProductLoadMore by ProductLoadMoreDelegate() {

    companion object {
        /**
         * Each factory writes its values into the arguments bundle, so they survive fragment
         * recreation; the lazy properties below read them back.
         */
        fun newInstance(categoryID: Int?): ProductCategoryFragment {
            val fragment = ProductCategoryFragment()
            val bundle = BundleBuilder.createCategoryIDBundle(categoryID)
            fragment.arguments = bundle

            return fragment
        }

        fun newInstance(categoryID: Int?, brand: Brand): ProductCategoryFragment {
            val fragment = ProductCategoryFragment()
            val bundle = BundleBuilder.createCategoryIDBrandBundle(categoryID, brand)
            fragment.arguments = bundle

            return fragment
        }

        fun newInstance(categoryID: Int?,subCate:Int,brand:Brand): ProductCategoryFragment {
            val fragment = ProductCategoryFragment()
            val bundle = BundleBuilder.createCategoryIDSubBrandBundle(categoryID, subCate, brand)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Lazy, so the arguments are read only on first access, after the factory has set them.
     */
    private val productCategoryID: Int? by lazy { BundleBuilder.getProductCategoryID(arguments) }
    /**
     * Activity-scoped, so this instance is shared with the other shopping screens of the same
     * activity (navigation, filter, selected product, cart).
     */
    private val shoppingViewModel: ShoppingViewModel by activityViewModels()
    private val brand: Brand? by lazy { BundleBuilder.getProductBrand(arguments) }
    private val subCateId: Int? by lazy { BundleBuilder.getProductSubCategoryID(arguments) }

    override fun getViewModelClass(): Class<ProductCategoryViewModel> {
        return ProductCategoryViewModel::class.java
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_product_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Header Setup.
        requireView().findViewById<AppCompatImageView>(R.id.fpc_back_iv).setOnClickListener {
            finishFragment()
        }

        requireView().findViewById<AppCompatImageView>(R.id.fpc_search_iv).setOnClickListener {
            // Assigning value is a main-thread LiveData set; observers of the shared navigation
            // live data react to the event.
            shoppingViewModel.shoppingNavigationLiveData.value = NavigationEvent.SearchProduct
        }

        requireView().findViewById<FloatingActionButton>(R.id.fpc_home).setOnClickListener {
            // The dialog result is null-checked before show; the confirm callback leaves the
            // pharmacy flow for the main page.
            DialogFactory.getCancelPharmacyOrderDialog(requireContext()){
                this.gotoMainPage()
            }?.show()
        }

        requireView().findViewById<AppCompatImageView>(R.id.fpc_cart_iv).setOnClickListener {
            shoppingViewModel.shoppingNavigationLiveData.value = NavigationEvent.ShowCart
        }

        requireView().findViewById<CardView>(R.id.fpc_filter_container_cv).setOnClickListener {
            // The filter screen gets this category and the sub-category ids currently selected in
            // the view model, so it can open with them preset.
            shoppingViewModel.shoppingNavigationLiveData.value = NavigationEvent.ShowFilter(
                FilterFragment.Mode.SHOW_EVERY_FILTER,
                productCategoryID,
                viewModel.getSelectedSubCategoryIDList()
            )
        }

        val root = requireView().findViewById<MotionLayout>(R.id.fpc_root)
        root.setTransitionListener(object : TransitionAdapter() {
            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {

                // Fires only when a transition finishes, so the title font changes once per
                // completed transition rather than while it runs.
                val font = if (currentId == R.id.fpcs_end) {
                    ResourcesCompat.getFont(requireContext(), R.font.avenir_next_demi_bold)
                } else {
                    ResourcesCompat.getFont(requireContext(), R.font.avenir_next_bold)
                }



                requireView().findViewById<AppCompatTextView>(R.id.fpc_title_tv).typeface = font

            }
        })

        // With no category id, no detail is requested, and the detail observer below never fires.
        // A brand argument becomes an initial filter holding just that brand; otherwise the filter
        // is null.
        productCategoryID?.let {

            var filterData = brand?.let {
                SelectedFilter(brandList = arrayListOf(brand!!))
            }

            viewModel.getProductCategoryDetail(it, filterData)
        }


        //Observe LiveData.

        val shoppingNavigationLiveData = shoppingViewModel.shoppingNavigationLiveData
        val loadMoreViewModel = viewModel
        val emptyView = requireView().findViewById<AppCompatTextView>(R.id.fpc_no_data_tv)

        // The paging delegate gets the shared navigation live data, this view model as its data
        // source, the view lifecycle and the empty-state text; the list and its observers are
        // wired right after.
        initLoadMore(shoppingNavigationLiveData, loadMoreViewModel, viewLifecycleOwner, emptyView)


        setupProductList(
            requireContext(),
            requireView().findViewById<RecyclerView>(R.id.fpc_product_rv),
            requireView().findViewById<View>(R.id.fpc_header_divider)
        )
        observeLoadMoreLiveDatas()


        //Setup Add To Cart.
        initAddToCartAnimation(
            requireContext(),
            requireView().findViewById<AppCompatImageView>(R.id.fpc_cart_iv),
            requireView().findViewById<AppCompatTextView>(R.id.fpc_cart_total_tv),
            requireView().findViewById<CardView>(R.id.fpc_dummy_product_container_cv),
            requireView().findViewById<CardView>(R.id.latc_root)
        )


        //Setup cart.
        val cartDetail = shoppingViewModel.cartDetail
        observerCartTotalNumberOfItems(
            cartDetail,
            viewLifecycleOwner,
            requireView().findViewById<AppCompatTextView>(R.id.fpc_cart_total_tv)
        )
    }


    override fun observeLiveData() {
        super.observeLiveData()

        // Runs on every emission, so the sub-category preselection and the brand filter are
        // re-applied each time the detail arrives. Setting the shared filter fires the
        // selectedFilterLiveData observer below, which calls filterProduct.
        viewModel.categoryDetailLiveData.observe(viewLifecycleOwner, {
            setupCategoryDetail(it)
            subCateId?.let {
                viewModel.setSubCategorySelected(it)
            }
            brand?.let {

                shoppingViewModel.setSelectedFilter(SelectedFilter(brandList = arrayListOf(brand!!)))
            }
        })

        shoppingViewModel.selectedProductLiveData.observe(viewLifecycleOwner, {

            it?.let {
                // Animates from the tapped item's coordinates toward the cart icon.
                animateAddToCart(it.product, it.isAtEvenPosition, it.x, it.y)

                // The selection is cleared only while this fragment is visible; otherwise the
                // value stays in the shared live data.
                if (isVisible) {
                    shoppingViewModel.clearSelectedProduct()
                }
            }
        })

        shoppingViewModel.selectedFilterLiveData.observe(viewLifecycleOwner, {

            // Null names are dropped before joining, e.g. brands named "A", null and "B" give "A,
            // B". A null filter or no named brands leaves the label as the filter_by string.
            val brandName = it?.brandList?.mapNotNull { it.name }?.joinToString(", ")

            requireView().findViewById<AppCompatTextView>(R.id.lpps_brand_tv).text =
                if (brandName.isNullOrEmpty()) getString(R.string.filter_by) else brandName

            // Called for every filter value, including null.
            viewModel.filterProduct(it)

        })
    }


    private fun setupCategoryDetail(category: Category) {
        requireView().findViewById<AppCompatTextView>(R.id.fpc_title_tv).text = category.name

        category.linearGradient?.let {

            // Expects two colors separated by a semicolon, e.g. "#FF0000;#0000FF" becomes a
            // red-to-blue title gradient. Fewer than two parts leaves the title plain, and parts
            // beyond the second are ignored. Color.parseColor throws IllegalArgumentException on a
            // part it cannot parse.
            val colors = it.split(";")

            if (colors.size >= 2) {
                requireView().findViewById<AppCompatTextView>(R.id.fpc_title_tv)
                    .setTextGradient(
                        Color.parseColor(colors[0]),
                        Color.parseColor(colors[1])
                    )
            }

        }

        // The sub-category from the arguments is passed as the preselected item. Each toggle is
        // forwarded with its new selected state to the view model, which keeps the selected id
        // list used by the filter button.
        val multipleSelectionViewBinder = ProductVarietyViewBinder()
        multipleSelectionViewBinder.setUpMultipleSelectionList(
            requireContext(),
            requireView().findViewById<LinearLayout>(R.id.fpc_sub_category_ll),
            category.subCategories,
            subCateId
        ) { item, selected ->

            viewModel.onSubCategorySelected(item, selected)
        }
    }


    /**
     * Clears the activity-scoped filter first, so a brand chosen here does not stay set after this
     * screen closes.
     */
    override fun finishFragment() {

        shoppingViewModel.clearSelectedFilter()
        super.finishFragment()
    }

}
