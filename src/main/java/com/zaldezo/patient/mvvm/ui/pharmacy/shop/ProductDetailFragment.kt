/*
 * Shows one pharmacy product's detail screen. It reads a product ID and a from-cart flag from the
 * arguments, asks ProductDetailViewModel to load the detail, reviews, average rating and
 * suggestions, and binds each LiveData to its views as it arrives. Navigation requests for the
 * cart, search, variety selection, the review list and other products are posted to the
 * activity-scoped ShoppingViewModel instead of being carried out here. The OTC flag decides what
 * the two pairs of action buttons do: add-to-cart and payment, or order-by-prescription and call
 * the hotline behind the CALL_PHONE permission. Scrolling drives a MotionLayout header, while the
 * cart badge and the add-to-cart animation come from delegates attached through Kotlin interface
 * delegation.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.util.Utils
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoMainPage
import com.zaldezo.patient.mvvm.model.pharmacy.shop.NavigationEvent
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductReview
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductVariety
import com.zaldezo.patient.mvvm.model.pharmacy.shop.SelectedProduct
import com.zaldezo.patient.mvvm.model.shared.ExpandableData
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop.ProductAdapter
import com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop.ProductImagesAdapter
import com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop.ProductInfoExpandableAdapter
import com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop.ProductReviewAdapter
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.AddToCartAnimation
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.AddToCartAnimationDelegate
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.CartTotal
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.CartTotalDelegate
import com.zaldezo.patient.mvvm.ui.widgets.CustomNestedScrollView
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.displayMetrics
import com.zaldezo.patient.mvvm.utils.getStatusBarHeight
import com.zaldezo.patient.mvvm.utils.setDrawableStart
import com.zaldezo.patient.mvvm.utils.setShowSideItems
import com.zaldezo.patient.mvvm.utils.ViewUtils
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ProductDetailViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ShoppingViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class ProductDetailFragment :
    BaseLifeCycleFragment<ProductDetailViewModel>(),
    AddToCartAnimation by AddToCartAnimationDelegate(),
    CartTotal by CartTotalDelegate() {

    /**
     * Reached through callPhoneWithPermissionCheck, which invokes it only after CALL_PHONE is
     * granted. When the fragment has no activity, the null check skips the call entirely.
     */
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun callPhone(supportPhoneNumber: String) {
        (activity as BaseActivity?)?.also { baseActivity ->
            Utils.callPhone(baseActivity, supportPhoneNumber)
        }
    }

    /**
     * Scoped to the activity, so the navigation LiveData, the selected product and the cart detail
     * are the same instances that the host activity and sibling shop fragments use.
     */
    private val shoppingViewModel by activityViewModels<ShoppingViewModel>()

    /**
     * Names ProductDetailViewModel as the type behind the inherited viewModel property used
     * throughout this fragment.
     */
    override fun getViewModelClass(): Class<ProductDetailViewModel> {
        return ProductDetailViewModel::class.java
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated without attaching it. Every later lookup goes through
        // requireView(), so these helpers may only run while the view exists.
        return inflater.inflate(R.layout.fragment_product_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Most buttons do not navigate directly. They post a NavigationEvent to the shared
        // LiveData and leave the handling to whoever observes it.
        requireView().findViewById<AppCompatImageView>(R.id.fpd_back_iv).setOnClickListener {
            finishFragment()
        }
        requireView().findViewById<AppCompatImageView>(R.id.fpd_cart_iv).setOnClickListener {
            shoppingViewModel.shoppingNavigationLiveData.setValue(NavigationEvent.ShowCart)
        }
        requireView().findViewById<FloatingActionButton>(R.id.fpd_home).setOnClickListener {
            // The home button asks for confirmation first, and only the dialog's confirm callback
            // leaves for the main page. If the factory returns null, no dialog is shown and
            // nothing happens.
            val alertDialog = DialogFactory.getCancelPharmacyOrderDialog(requireContext()) {
                gotoMainPage()
            }
            alertDialog?.show()
        }
        requireView().findViewById<AppCompatImageView>(R.id.fpd_search_iv).setOnClickListener {
            shoppingViewModel.shoppingNavigationLiveData.setValue(NavigationEvent.SearchProduct)
        }
        // Runs on every scroll step. It updates the header divider and chooses the MotionLayout
        // state from where the top add-to-cart button currently sits on screen.
        requireView().findViewById<CustomNestedScrollView>(R.id.fpd_scrollview)
            .setScrollViewListener { scrollView, newScrollX, newScrollY, oldScrollX, oldScrollY ->
                try {
                    ViewUtils.showHideDividerBasedOnCurrentScrollPosition(
                        newScrollY,
                        requireView().findViewById<View>(com.zaldezo.patient.R.id.fpd_header_divider)
                    )
                    // getLocationOnScreen fills index 0 with x and index 1 with y in absolute
                    // screen pixels, which is why the status bar height is subtracted further
                    // down.
                    val addToCartTopButtonLocation = IntArray(2)
                    requireView().findViewById<AppCompatButton>(com.zaldezo.patient.R.id.fpd_add_to_cart_top_btn)
                        .getLocationOnScreen(addToCartTopButtonLocation)
                    // Takes the button's bottom edge and lifts it by the back icon's height.
                    // Example: button top 60, height 48 and back icon 40 give 68; with a status
                    // bar of 72, 68 − 72 = −4 < 0, so the header moves to its end state.
                    val yTopPosition =
                        addToCartTopButtonLocation[1] + requireView().findViewById<AppCompatButton>(com.zaldezo.patient.R.id.fpd_add_to_cart_top_btn).height -
                        requireView().findViewById<AppCompatImageView>(com.zaldezo.patient.R.id.fpd_back_iv).height
                    // Switch the header state once the top add-to-cart button scrolls under the status bar
                    if (yTopPosition - requireContext().resources.getStatusBarHeight() < 0) {
                        requireView().findViewById<MotionLayout>(R.id.fps_motion_layout).transitionToEnd()
                    } else {
                        requireView().findViewById<MotionLayout>(R.id.fps_motion_layout).transitionToStart()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        // All four loads share the same ID. If the arguments carry no product ID, nothing is
        // requested and the bound views keep their layout defaults.
        BundleBuilder.getProductID(arguments)?.let { productID ->
            viewModel.getProductDetail(productID)
            viewModel.getProductReviews(productID)
            viewModel.getAverageRating(productID)
            viewModel.getProductSuggestion(productID)
        }
        // When the screen was opened from the cart, the search icon is hidden. With no flag in the
        // arguments, the icon keeps its layout visibility.
        BundleBuilder.isFromCart(arguments)?.let { fromCart ->
            if (fromCart)
                requireView().findViewById<AppCompatImageView>(R.id.fpd_search_iv).visibility = View.GONE
            else
                requireView().findViewById<AppCompatImageView>(R.id.fpd_search_iv).visibility = View.VISIBLE
        }

        // Hands the animation delegate the cart icon, the cart count text, the placeholder product
        // card and the root card that animateAddToCart later works with.
        initAddToCartAnimation(
            requireContext(),
            requireView().findViewById<AppCompatImageView>(R.id.fpd_cart_iv),
            requireView().findViewById<AppCompatTextView>(R.id.fpd_cart_total_tv),
            requireView().findViewById<CardView>(R.id.fpd_dummy_product_container_cv),
            requireView().findViewById<CardView>(R.id.latc_root),
        )
        // The cart count text follows the shared cartDetail, tied to viewLifecycleOwner so the
        // observation ends when this view is destroyed.
        observerCartTotalNumberOfItems(
            shoppingViewModel.cartDetail,
            viewLifecycleOwner,
            requireView().findViewById<AppCompatTextView>(R.id.fpd_cart_total_tv)
        )
    }

    /**
     * Every observer is bound to viewLifecycleOwner. A recreated view registers fresh observers
     * and receives the latest value of each LiveData again.
     */
    override fun observeLiveData() {
        super.observeLiveData()

        viewModel.isOTCLiveData.observe(viewLifecycleOwner) {
            setUpViewsBasedOn(it)
        }
        // Writes the same payment buttons that the OTC branch of setUpViewsBasedOn labels
        // "payment". Whichever of the two LiveData emits later decides the final text.
        viewModel.hotline.observe(viewLifecycleOwner) {
            requireView().findViewById<AppCompatButton>(com.zaldezo.patient.R.id.fpd_payment_top_btn).text = it
            requireView().findViewById<AppCompatButton>(com.zaldezo.patient.R.id.fpd_payment_bottom_btn).text = it
        }
        viewModel.productPagerDataLiveData.observe(viewLifecycleOwner) {
            setupProductViewPager(it)
        }
        viewModel.productVarietyLiveData.observe(viewLifecycleOwner) {
            bindProductDetail(it)
        }
        viewModel.productInfoSectionListLiveData.observe(viewLifecycleOwner) {
            bindProductInfoSections(it)
        }
        viewModel.priceRangeLiveData.observe(viewLifecycleOwner) {
            bindPrice(it)
        }
        viewModel.ratingModeLiveData.observe(viewLifecycleOwner) {
            setUpProductRating(it)
        }
        viewModel.averageRatingLiveData.observe(viewLifecycleOwner) {
            bindAverageRating(it)
        }
        viewModel.reviewListLiveData.observe(viewLifecycleOwner) {
            bindProductReview(it)
        }
        viewModel.productSuggestionListLiveData.observe(viewLifecycleOwner) {
            bindProductSuggestion(it)
        }
        // The shared selected-product event starts the fly-to-cart animation from the coordinates
        // it carries, for example those set by onAddToCartButtonClicked.
        shoppingViewModel.selectedProductLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                animateAddToCart(
                    it.product,
                    it.isAtEvenPosition,
                    it.x,
                    it.y
                )
                // The event is cleared only while this fragment is visible. A hidden instance
                // still animates but leaves the value set for other observers.
                if (isVisible)
                    shoppingViewModel.clearSelectedProduct()
            }
        }
    }

    /**
     * The top and bottom copies of each button always get identical text and click handlers, so
     * either pair behaves the same whichever one the header state shows.
     */
    private fun setUpViewsBasedOn(isOTC: Boolean) {
        if (isOTC) {
            requireView().findViewById<AppCompatTextView>(com.zaldezo.patient.R.id.fpd_prescription_drug_notice_tv).visibility = View.GONE

            requireView().findViewById<AppCompatButton>(com.zaldezo.patient.R.id.fpd_add_to_cart_top_btn).text =
                getString(com.zaldezo.patient.R.string.add_to_cart)
            requireView().findViewById<AppCompatButton>(com.zaldezo.patient.R.id.fpd_add_to_cart_bottom_btn).text =
                getString(com.zaldezo.patient.R.string.add_to_cart)
            requireView().findViewById<AppCompatButton>(com.zaldezo.patient.R.id.fpd_payment_top_btn).text =
                getString(com.zaldezo.patient.R.string.payment)
            requireView().findViewById<AppCompatButton>(com.zaldezo.patient.R.id.fpd_payment_bottom_btn).text =
                getString(com.zaldezo.patient.R.string.payment)

            requireView().findViewById<AppCompatButton>(com.zaldezo.patient.R.id.fpd_add_to_cart_top_btn).setOnClickListener {
                onAddToCartButtonClicked()
            }
            requireView().findViewById<AppCompatButton>(com.zaldezo.patient.R.id.fpd_add_to_cart_bottom_btn).setOnClickListener {
                onAddToCartButtonClicked()
            }

            requireView().findViewById<AppCompatButton>(com.zaldezo.patient.R.id.fpd_payment_top_btn).setOnClickListener {
                onPaymentButtonClicked()
            }
            requireView().findViewById<AppCompatButton>(com.zaldezo.patient.R.id.fpd_payment_bottom_btn).setOnClickListener {
                onPaymentButtonClicked()
            }
        } else {
            // orEmpty keeps the number non-null when the configuration or its data is missing. The
            // same value is shown in the notice and captured for the call buttons.
            val hotline = JioGlobalVariables.INSTANCE.configurationSettingResponse?.data?.hotLineNumber.orEmpty()
            requireView().findViewById<AppCompatTextView>(com.zaldezo.patient.R.id.fpd_prescription_drug_notice_tv).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(com.zaldezo.patient.R.id.fpd_prescription_drug_notice_tv).text =
                getString(com.zaldezo.patient.R.string.prescription_drug_notice, hotline)

            requireView().findViewById<AppCompatButton>(com.zaldezo.patient.R.id.fpd_add_to_cart_top_btn).text =
                getString(com.zaldezo.patient.R.string.pharmacy_order_now_label)
            requireView().findViewById<AppCompatButton>(com.zaldezo.patient.R.id.fpd_add_to_cart_bottom_btn).text =
                getString(com.zaldezo.patient.R.string.pharmacy_order_now_label)

            // The call icon is added only when the drawable resolves. The button text here still
            // comes from the hotline observer.
            val async = ContextCompat.getDrawable(requireContext(), com.zaldezo.patient.R.drawable.ic_call_white)
            if (async != null) {
                val topBtn = requireView().findViewById<AppCompatButton>(com.zaldezo.patient.R.id.fpd_payment_top_btn)
                topBtn.setDrawableStart(async)
                val bottomBtn =
                    requireView().findViewById<AppCompatButton>(com.zaldezo.patient.R.id.fpd_payment_bottom_btn)
                bottomBtn.setDrawableStart(async)
            }

            requireView().findViewById<AppCompatButton>(com.zaldezo.patient.R.id.fpd_add_to_cart_top_btn).setOnClickListener {
                onOrderPrescriptionButtonClicked()
            }
            requireView().findViewById<AppCompatButton>(com.zaldezo.patient.R.id.fpd_add_to_cart_bottom_btn).setOnClickListener {
                onOrderPrescriptionButtonClicked()
            }

            requireView().findViewById<AppCompatButton>(com.zaldezo.patient.R.id.fpd_payment_top_btn).setOnClickListener {
                // callPhoneWithPermissionCheck requests CALL_PHONE if needed and then calls
                // callPhone with the hotline captured when this branch ran, not a later value.
                callPhoneWithPermissionCheck(hotline)
            }
            requireView().findViewById<AppCompatButton>(com.zaldezo.patient.R.id.fpd_payment_bottom_btn).setOnClickListener {
                callPhoneWithPermissionCheck(hotline)
            }
        }
    }

    /**
     * Does nothing until productVarietyLiveData holds a product. After that it opens variety
     * selection in ADD_PRODUCT mode with an animation origin.
     */
    private fun onAddToCartButtonClicked() {
        viewModel.productVarietyLiveData.value?.also {
            // Despite its name, this holds half the display height. A 1920 px tall display gives
            // 960, used as the vertical start point of the animation.
            val screenHeight = requireActivity().displayMetrics().heightPixels / 2
            // The remaining arguments are true, the start/end guideline offset in pixels and the
            // half height computed above.
            val selectedProduct = SelectedProduct(
                it,
                true,
                resources.getDimensionPixelOffset(R.dimen.common_guideline_start_end),
                screenHeight
            )
            shoppingViewModel.shoppingNavigationLiveData.value = NavigationEvent.ShowProductVarietySelection(
                ProductSelectionFragment.Mode.ADD_PRODUCT,
                selectedProduct
            )
        }
    }

    /**
     * Opens the same variety selection in BUY_IT_NOW mode, passing only the product. No
     * SelectedProduct is sent, so no animation origin goes with it.
     */
    private fun onPaymentButtonClicked() {
        viewModel.productVarietyLiveData.value?.also {
            shoppingViewModel.shoppingNavigationLiveData.value = NavigationEvent.ShowProductVarietySelection(
                ProductSelectionFragment.Mode.BUY_IT_NOW,
                productVariety = it
            )
        }
    }

    private fun onOrderPrescriptionButtonClicked() {
        // Prescription products are not added to the cart. This button opens the
        // create-prescription flow instead, with the flag set to false.
        ActivityNavigator.gotoCreatePrescription(this, false)
    }

    private fun setupProductViewPager(data: ProductDetailViewModel.ProductPagerData) {
        // A null or empty URL list is replaced by a one-entry list, so the adapter always has at
        // least one page.
        val productImages = if (data.imageURLs.isNullOrEmpty()) listOf("") else data.imageURLs
        val vpProductImages = requireView().findViewById<ViewPager2>(R.id.fpd_product_images_vp)
        val productImagesAdapter = ProductImagesAdapter(productImages, data.savingPercent)
        vpProductImages.adapter = productImagesAdapter
        vpProductImages.visibility = View.VISIBLE
        // Uses the margin and offset dimensions so neighbouring images show at the sides of the
        // current page.
        vpProductImages.setShowSideItems(
            vpProductImages.resources.getDimensionPixelOffset(com.zaldezo.patient.R.dimen.banner_pager_margin),
            vpProductImages.resources.getDimensionPixelOffset(com.zaldezo.patient.R.dimen.banner_pager_offset)
        )
    }

    /**
     * Out-of-stock state turns off all four action buttons and shows the sold-out label. In stock
     * turns them back on and hides the label.
     */
    private fun bindProductDetail(product: ProductVariety) {
        requireView().findViewById<AppCompatTextView>(R.id.fpp_product_name_tv).text = product.name
        requireView().findViewById<AppCompatButton>(R.id.fpd_add_to_cart_top_btn).isEnabled =
            !product.outOfStock
        requireView().findViewById<AppCompatButton>(R.id.fpd_payment_top_btn).isEnabled =
            !product.outOfStock
        requireView().findViewById<AppCompatButton>(R.id.fpd_add_to_cart_bottom_btn).isEnabled =
            !product.outOfStock
        requireView().findViewById<AppCompatButton>(R.id.fpd_payment_bottom_btn).isEnabled =
            !product.outOfStock

        requireView().findViewById<TextView>(R.id.fpd_product_sold_out).visibility =
            if (product.outOfStock) View.VISIBLE else View.GONE

        // The whole info card is hidden only when volume, brand and origin are all null or empty.
        // Otherwise each of the three rows is shown or hidden on its own.
        if (product.packingSpecificationDes.isNullOrEmpty() &&
            product.getBrandName().isNullOrEmpty() &&
            product.madeIn.isNullOrEmpty()
        ) {
            requireView().findViewById<CardView>(R.id.fpd_product_info_container).visibility = View.GONE
        } else {
            product.packingSpecificationDes.also {
                if (it.isNullOrEmpty()) {
                    requireView().findViewById<AppCompatTextView>(R.id.fpd_volume_title_tv)
                        .visibility = View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.fpd_volume_tv).visibility = View.GONE
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.fpd_volume_tv).text = it
                }
            }
            product.getBrandName().also {
                if (it.isNullOrEmpty()) {
                    requireView().findViewById<AppCompatTextView>(R.id.fpd_brand_title_tv)
                        .visibility = View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.fpd_brand_tv).visibility = View.GONE
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.fpd_brand_tv).text = it
                }
            }
            product.madeIn.also {
                if (it.isNullOrEmpty()) {
                    requireView().findViewById<AppCompatTextView>(R.id.fpd_from_title_tv)
                        .visibility = View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.fpd_from_tv).visibility = View.GONE
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.fpd_from_tv).text = it
                }
            }
        }

        // A present maxQuantity is converted to Int and printed in the limit text, for example
        // "5". A null value hides the label through the run branch.
        product.maxQuantity?.toInt()?.also {
            requireView().findViewById<AppCompatTextView>(R.id.fpd_quantity_limit).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.fpd_quantity_limit).text = this.resources.getString(R.string.pharmacy_quantity_limit, it.toString())
        } ?: kotlin.run {
            requireView().findViewById<AppCompatTextView>(R.id.fpd_quantity_limit).visibility = View.GONE
        }
    }

    /**
     * Each emission builds a new layout manager and adapter over a mutable copy of the list, so
     * the adapter never holds the ViewModel's list itself.
     */
    private fun bindProductInfoSections(dataList: List<ExpandableData>) {
        val productInfoRecyclerView = requireView().findViewById<RecyclerView>(R.id.fpd_product_info_rc)
        productInfoRecyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter =
                ProductInfoExpandableAdapter(
                    dataList.toMutableList()
                )
        }
    }

    /**
     * Both ends use the same currency and locale formatting.
     */
    private fun bindPrice(priceRange: ProductDetailViewModel.PriceRange) {
        val productMinPrice = CurrencyUtil.formatCurrencyForLocale(
            requireContext(),
            priceRange.currency,
            priceRange.min
        )
        val productMaxPrice = CurrencyUtil.formatCurrencyForLocale(
            requireContext(),
            priceRange.currency,
            priceRange.max
        )
        // Compares the formatted strings rather than the numbers. Min 10 and max 25 show "min -
        // max", while two values that format identically show a single price.
        if (productMinPrice != productMaxPrice) {
            requireView().findViewById<AppCompatTextView>(R.id.fpp_product_price_tv).text =
                "$productMinPrice - $productMaxPrice"
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.fpp_product_price_tv).text = productMinPrice
        }
    }

    /**
     * Only HideAll, Simple and ViewAll are handled. Any other RatingMode leaves the rating views
     * as they were.
     */
    private fun setUpProductRating(ratingMode: ProductDetailViewModel.RatingMode) {
        if (ratingMode is ProductDetailViewModel.RatingMode.HideAll) {
            requireView().findViewById<Group>(R.id.fpd_rating_group).visibility = View.GONE
        } else if (ratingMode is ProductDetailViewModel.RatingMode.Simple) {
            requireView().findViewById<Group>(R.id.fpd_rating_group).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.fpd_rating_overall_simple_container).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.fpd_rating_overall_container).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.lpros_total_rating_simple_tv).text =
                getString(R.string.total_user_review, ratingMode.totalReview)
        } else if (ratingMode is ProductDetailViewModel.RatingMode.ViewAll) {
            requireView().findViewById<Group>(R.id.fpd_rating_group).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.fpd_rating_overall_simple_container).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.fpd_rating_overall_container).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.fpd_total_rating_tv).text =
                getString(R.string.total_user_review, ratingMode.totalReview)
            // The product ID is read from the arguments when the card is clicked. Without an ID,
            // the click posts nothing.
            requireView().findViewById<CardView>(R.id.fpd_view_all_rating_cv).setOnClickListener {
                BundleBuilder.getProductID(arguments)?.also {
                    shoppingViewModel.shoppingNavigationLiveData.setValue(
                        NavigationEvent.ReviewList(it)
                    )
                }
            }
        }
    }

    /**
     * The rating is written into both the simple and the full container, so it appears in
     * whichever one the current RatingMode shows.
     */
    private fun bindAverageRating(rating: String) {
        requireView().findViewById<AppCompatTextView>(R.id.fpd_overall_rating_tv).text = rating
        requireView().findViewById<AppCompatTextView>(R.id.lpros_overall_rating_simple_tv).text = rating
    }

    /**
     * The container is emptied first, so a repeated emission replaces the rows instead of
     * appending duplicates. An empty list leaves the container empty.
     */
    private fun bindProductReview(list: List<ProductReview>) {
        requireView().findViewById<LinearLayout>(R.id.fpd_top_rating_ll).removeAllViews()
        list.forEachIndexed { index, physicianReview ->
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_physician_review, requireView().findViewById<LinearLayout>(R.id.fpd_top_rating_ll), false)
            view?.also {
                ProductReviewAdapter.bindProductReviewData(
                    physicianReview,
                    it.findViewById(R.id.ipr_reviewer_avatar_iv),
                    it.findViewById(R.id.ipr_reviewer_name_tv),
                    it.findViewById(R.id.ipr_rating_rb),
                    it.findViewById(R.id.ipr_review_content_tv),
                    it.findViewById(R.id.ipr_date_time_tv)
                )
                // Only the last row's divider is hidden. INVISIBLE keeps its space, unlike GONE.
                // With 3 reviews, only index 2 loses its divider.
                if (index == list.size - 1) {
                    it.findViewById<View>(R.id.ipr_divider).visibility = View.INVISIBLE
                }
            }
            requireView().findViewById<LinearLayout>(R.id.fpd_top_rating_ll).addView(view)
        }
    }

    /**
     * A null or empty list hides the whole suggestion group. Otherwise a horizontal list is
     * rebuilt with a new adapter on each emission.
     */
    private fun bindProductSuggestion(products: List<ProductVariety>?) {
        if (products.isNullOrEmpty()) {
            requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.fpd_product_suggestion_group).visibility = View.GONE
        } else {
            requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.fpd_product_suggestion_group).visibility = View.VISIBLE
            val productSuggestionRecyclerView = requireView().findViewById<RecyclerView>(R.id.fpd_product_suggestion_rv)
            productSuggestionRecyclerView.apply {
                layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter =
                    ProductAdapter(
                        products.toMutableList(),
                        {
                            // Opening a suggested product passes on this screen's from-cart flag,
                            // defaulting to false, so the next detail screen hides search the same
                            // way.
                            shoppingViewModel.shoppingNavigationLiveData.setValue(
                                NavigationEvent.ProductDetail(
                                    it,
                                    BundleBuilder.isFromCart(arguments) ?: false
                                )
                            )
                        },
                        { selectedProduct ->
                            shoppingViewModel.shoppingNavigationLiveData.setValue(
                                NavigationEvent.ShowProductVarietySelection(
                                    ProductSelectionFragment.Mode.ADD_PRODUCT,
                                    selectedProduct
                                )
                            )
                        },
                        null,
                        null,
                        false,
                        false
                    )
            }
        }
    }

    /**
     * The results go to super first and then to the PermissionsDispatcher handler, which runs
     * callPhone once CALL_PHONE has been granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    companion object {

        /**
         * The productID may be null. The fragment is then created, but onViewCreated finds no ID
         * and loads nothing.
         */
        fun newInstance(
            productID: Int?,
            fromCart: Boolean
        ): ProductDetailFragment {
            val productDetailFragment = ProductDetailFragment()
            // Both values go into one bundle, which getProductID and isFromCart read back from the
            // arguments.
            val productDetailBundle = BundleBuilder.createProductIDBundle(productID, fromCart)
            productDetailFragment.arguments = productDetailBundle
            return productDetailFragment
        }
    }
}
