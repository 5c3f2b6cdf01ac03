/*
 * Shows a bottom sheet where the user picks a product variety and a quantity, then, depending on
 * the mode stored in the fragment arguments, adds the product to the cart, swaps a variety already
 * in the cart, or moves on to payment. onViewCreated wires up the sheet, the counter and the
 * action button, then asks ProductSelectionViewModel to load the varieties. observeLiveData builds
 * the variety chooser from the loaded list, slides the sheet in, and rebinds the views on
 * selection and quantity events. Success events from the view model close the fragment. Cart ID,
 * navigation and cart refresh go through the activity-scoped ShoppingViewModel.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.NavigationEvent
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductVariety
import com.zaldezo.patient.mvvm.model.pharmacy.shop.SelectedProduct
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.ProductQuantity
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.ProductQuantityDelegate
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.enable
import com.zaldezo.patient.mvvm.utils.hideKeyboard
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ProductSelectionViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ShoppingViewModel

/**
 * Implements ProductQuantity by delegating to a new ProductQuantityDelegate created for each
 * fragment instance.
 */
class ProductSelectionFragment :
    BaseLifeCycleFragment<ProductSelectionViewModel>(),
    ProductQuantity by ProductQuantityDelegate() {

    /**
     * Set only when addedSelectedProductLiveData emits. onDestroy reads it and clears it, so the
     * shared cart gets the added product once, after this fragment is torn down.
     */
    private var isSelectedProductAddedSuccessfully: Boolean = false

    /**
     * Lazy and built on requireView(), so the first access must come after onCreateView has
     * returned a view; onViewCreated makes that first access.
     */
    private val bottomSheetBehaviour: BottomSheetBehavior<ConstraintLayout> by lazy {
        BottomSheetBehavior.from(requireView().findViewById<ConstraintLayout>(R.id.fps_bottom_sheet))
    }

    /**
     * Read from arguments; when it is null, the button text is set to null, the varieties query
     * gets null IDs, and handleNextStep does nothing.
     */
    private val mode: Mode? by lazy { BundleBuilder.getProductSelectionMode(arguments) }

    /**
     * Only used in ADD_PRODUCT mode, both for the varieties query and for onAddToCartClicked.
     */
    private val selectedProduct: SelectedProduct? by lazy {
        BundleBuilder.getSelectedProduct(arguments)
    }

    /**
     * Used by the CHANGE_PRODUCT_VARIETY and BUY_IT_NOW modes, which both get it from the second
     * newInstance.
     */
    private val productVariety: ProductVariety? by lazy {
        BundleBuilder.getProductVariety(arguments)
    }

    /**
     * Scoped to the hosting activity, so the cart ID, navigation events and cart refresh it
     * carries outlive this fragment.
     */
    private val shoppingViewModel: ShoppingViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_product_selection, container, false);
    }

    override fun getAnimation(): Int = FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reaching STATE_HIDDEN by any route (a drag down or a tap outside) is the single place
        // where dismissing the sheet ends the fragment.
        bottomSheetBehaviour.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    finishFragment()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })

        // Tapping outside does not finish the fragment directly; it hides the sheet, and the
        // callback above then calls finishFragment.
        requireView().findViewById<View>(R.id.fps_outside_touch_area).setOnClickListener {
            bottomSheetBehaviour.state = BottomSheetBehavior.STATE_HIDDEN
        }

        // Consume clicks on the sheet so they don't reach the outside touch area
        requireView().findViewById<ConstraintLayout>(R.id.fps_bottom_sheet).setOnClickListener { }

        // The counter buttons only notify the view model; the new quantity comes back through
        // onQuantityUpdatedEvent and is shown by bindQuantity.
        requireView().findViewById<AppCompatImageView>(R.id.lqa_counter_plus_iv).setOnClickListener {
            viewModel.onPlusClicked()
        }

        requireView().findViewById<AppCompatImageView>(R.id.lqa_counter_minus_iv)
            .setOnClickListener {
                viewModel.onMinusClicked()
            }

        setupProductQuantityCounter()

        requireView().findViewById<AppCompatButton>(R.id.fps_add_to_cart_btn).text = when (mode) {
            Mode.ADD_PRODUCT -> getString(R.string.add_to_cart)
            Mode.CHANGE_PRODUCT_VARIETY -> getString(R.string.button_ok)
            Mode.BUY_IT_NOW -> getString(R.string.payment)
            null -> null
        }

        // Invalid counter text makes the tap do nothing. The typed value is pushed to the view
        // model before handleNextStep, so the action uses what the user typed rather than the last
        // value set by the buttons.
        requireView().findViewById<AppCompatButton>(R.id.fps_add_to_cart_btn).setOnClickListener {
            if (isInputValid(requireView().findViewById<AppCompatEditText>(R.id.lqa_counter_value_edt))) {
                hideKeyboard(requireView().findViewById<AppCompatEditText>(R.id.lqa_counter_value_edt))

                viewModel.onQuantityUpdated(
                    requireView().findViewById<AppCompatEditText>(R.id.lqa_counter_value_edt).text.toString().toInt()
                )

                handleNextStep()
            }
        }

        // Picks whose product and variety IDs are used for the query: ADD_PRODUCT takes the
        // product inside selectedProduct, and the other two modes take the variety passed in. Both
        // IDs let the view model preselect a variety.
        val productVarietyQueryWrapper = when (mode) {
            Mode.ADD_PRODUCT -> selectedProduct?.product
            Mode.CHANGE_PRODUCT_VARIETY -> productVariety
            Mode.BUY_IT_NOW -> productVariety
            null -> null
        }

        // The result arrives through productVarietyListLiveData, whose observer then shows the
        // sheet.
        viewModel.getProductVarieties(
            productID = productVarietyQueryWrapper?.productID,
            preSelectedProductVarietyID = productVarietyQueryWrapper?.productVarietyID,
            preSelectedQuantity = BundleBuilder.getProductQuantity(arguments)
        )
    }

    /**
     * Expands the sheet, then waits for layout with post so that height is known. It moves the
     * sheet down by its own height, makes it visible and animates it back up by that amount over
     * 300 ms. For example, with a height of 600 it starts at y+600 and ends where layout placed
     * it. If anything throws, it falls back to simply expanding the sheet without the animation.
     */
    private fun showBottomSheet() {
        try {
            bottomSheetBehaviour.state = BottomSheetBehavior.STATE_EXPANDED
            requireView().findViewById<ConstraintLayout>(R.id.fps_bottom_sheet)?.apply {
                post {
                    y += height
                    visibility = View.VISIBLE
                    animate()
                        .yBy(-height.toFloat())
                        .setDuration(300)
                        .setInterpolator(AccelerateDecelerateInterpolator())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            bottomSheetBehaviour.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun setupProductQuantityCounter() {
        setupProductQuantityCounter(
            requireView().findViewById<AppCompatEditText>(R.id.lqa_counter_value_edt),
            shouldCheckInput = true
        ) {
            // A null value from the counter, or a sold-out variety, triggers no next step.
            it?.takeIf { viewModel.getSelectedProductVariety()?.productVariety?.outOfStock != true }?.also {
                viewModel.onQuantityUpdated(it)
                handleNextStep()
            }
        }

        // The button is re-evaluated after every edit. A missing selection passes the outOfStock
        // check, because only an explicit true disables the button.
        requireView().findViewById<AppCompatEditText>(R.id.lqa_counter_value_edt)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    requireView().findViewById<AppCompatButton>(R.id.fps_add_to_cart_btn)?.isEnabled =
                        isInputValid(requireView().findViewById<AppCompatEditText>(R.id.lqa_counter_value_edt)) &&
                            viewModel.getSelectedProductVariety()?.productVariety?.outOfStock != true
                }
            })
    }

    /**
     * The base class observers are registered first.
     */
    override fun observeLiveData() {
        super.observeLiveData()

        // With exactly one variety, the flow chooser is hidden, a label shows that variety's
        // packing description, and the variety is selected automatically. With a null list or any
        // other size, the flow is shown with a single-selection list whose picks go to the view
        // model. Both branches end by showing the sheet, so every emission runs the slide-in
        // animation again.
        viewModel.productVarietyListLiveData.observe(viewLifecycleOwner) { productVarieties ->
            if (productVarieties != null && productVarieties.size == 1) {
                requireView().findViewById<Flow>(R.id.fps_product_varieties_flow).visibility =
                    View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.fps_product_variety_tv)?.apply {
                    this.visibility = View.VISIBLE
                    this.text = productVarieties.first().productVariety.packingSpecificationDes
                }
                viewModel.onProductVarietySelected(productVarieties.first())
            } else {
                requireView().findViewById<Flow>(R.id.fps_product_varieties_flow).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.fps_product_variety_tv)?.visibility =
                    View.GONE

                ProductVarietyViewBinder()
                    .setUpSingleSelectionList(
                        context = requireContext(),
                        constraintLayout = requireView().findViewById<ConstraintLayout>(R.id.fps_bottom_sheet_container_cl),
                        flow = requireView().findViewById<Flow>(R.id.fps_product_varieties_flow),
                        dataList = productVarieties
                    ) {
                        viewModel.onProductVarietySelected(it)
                    }
            }

            showBottomSheet()
        }

        // A new selection rebinds everything: image, name, price, limit and quantity.
        viewModel.onNewProductVarietySelectedEvent.observe(viewLifecycleOwner) {
            bindProductData()
        }
        viewModel.onQuantityUpdatedEvent.observe(viewLifecycleOwner) {
            bindQuantity()
        }
        // Only records success and closes; the cart update itself is deferred to onDestroy.
        viewModel.addedSelectedProductLiveData.observe(viewLifecycleOwner) {
            isSelectedProductAddedSuccessfully = true
            finishFragment()
        }
        // Closes first, then asks the activity-level model to navigate to the cart.
        viewModel.productVarietyAddedSuccessfullyEvent.observe(viewLifecycleOwner) {
            finishFragment()
            shoppingViewModel.shoppingNavigationLiveData.value = NavigationEvent.ShowCart
        }
        // Starts the cart reload before closing so the shared cart reflects the swapped variety.
        viewModel.productVarietyChangedSuccessfullyEvent.observe(viewLifecycleOwner) {
            shoppingViewModel.refetchCartDetail()
            finishFragment()
        }
    }

    /**
     * Does nothing for the product views when no variety is selected, but bindQuantity still runs
     * at the end. Both Glide callbacks return false, so Glide still handles the image target
     * itself; the callbacks only toggle the placeholder. The limit label is shown only when
     * maxQuantity is present, after converting it with toInt.
     */
    private fun bindProductData() {
        viewModel.getSelectedProductVariety()?.productVariety?.also {
            Glide.with(requireContext())
                .load(it.getImageURLForList())
                .listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        requireView().findViewById<AppCompatImageView>(R.id.fps_placeholder_iv)?.visibility =
                            View.VISIBLE
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        requireView().findViewById<AppCompatImageView>(R.id.fps_placeholder_iv)?.visibility =
                            View.GONE
                        return false
                    }
                })
                .into(requireView().findViewById<AppCompatImageView>(R.id.fps_product_image_iv))

            requireView().findViewById<AppCompatTextView>(R.id.fps_product_name_tv).text = it.name
            requireView().findViewById<AppCompatTextView>(R.id.fps_price_tv).text =
                CurrencyUtil.formatCurrencyForLocale(
                    requireContext(),
                    it.currency,
                    it.priceAfterTax
                )
            val maxQuantity = it.maxQuantity?.toInt()
            if (maxQuantity != null) {
                requireView().findViewById<TextView>(R.id.lqa_counter_limit).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.lqa_counter_limit).text =
                    resources.getString(R.string.pharmacy_quantity_limit, maxQuantity.toString())
            } else {
                requireView().findViewById<TextView>(R.id.lqa_counter_limit).visibility = View.GONE
            }
        }

        bindQuantity()
    }

    /**
     * The plus button stays enabled while quantity is below the maximum. For example, with a
     * maximum of 5 it is enabled at 4 and disabled at 5, and with no maximum it is always enabled.
     * The minus button is not touched here. An out-of-stock variety disables the action button and
     * shows the sold-out label whatever the counter says.
     */
    private fun bindQuantity() {
        viewModel.getSelectedProductVariety()?.also { selectedProductVariety ->
            setTextToCounter(selectedProductVariety.quantity.toString())
            val maxQuantity = selectedProductVariety.productVariety.maxQuantity?.toInt()
            if (maxQuantity != null) {
                requireView().findViewById<AppCompatImageView>(R.id.lqa_counter_plus_iv).isEnabled =
                    selectedProductVariety.quantity < maxQuantity
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.lqa_counter_plus_iv).isEnabled = true
            }

            if (selectedProductVariety.productVariety.outOfStock) {
                requireView().findViewById<AppCompatButton>(R.id.fps_add_to_cart_btn).enable(false)
                requireView().findViewById<TextView>(R.id.fps_product_sold_out).visibility = View.VISIBLE
            } else {
                requireView().findViewById<AppCompatButton>(R.id.fps_add_to_cart_btn).enable(true)
                requireView().findViewById<TextView>(R.id.fps_product_sold_out).visibility = View.GONE
            }
        }
    }

    /**
     * Runs the action for the current mode. CHANGE_PRODUCT_VARIETY expects both productVariety and
     * the cart ID to be set; the !! operators throw if either is null. The other modes pass
     * possibly null values on to the view model.
     */
    private fun handleNextStep() {
        when (mode) {
            Mode.ADD_PRODUCT -> {
                viewModel.onAddToCartClicked(selectedProduct, shoppingViewModel.cartID)
            }

            Mode.CHANGE_PRODUCT_VARIETY -> {
                viewModel.onChangeProductVarietyConfirmed(productVariety!!, shoppingViewModel.cartID!!)
            }

            Mode.BUY_IT_NOW -> {
                viewModel.onPaymentClicked(shoppingViewModel.cartID)
            }

            null -> {}
        }
    }

    /**
     * Runs before super.onDestroy. It hands the latest added product to the shared model only in
     * ADD_PRODUCT mode after a successful add, clearing the flag first so the hand-off happens
     * once.
     */
    override fun onDestroy() {
        if (mode == Mode.ADD_PRODUCT && isSelectedProductAddedSuccessfully) {
            isSelectedProductAddedSuccessfully = false
            viewModel.addedSelectedProductLiveData.value?.also {
                shoppingViewModel.setSelectedProductAndRefreshCart(it)
            }
        }
        super.onDestroy()
    }

    override fun getViewModelClass(): Class<ProductSelectionViewModel> =
        ProductSelectionViewModel::class.java

    /**
     * Each mode selects the button label, the source of the IDs for the varieties query, and the
     * action taken in handleNextStep.
     */
    enum class Mode {
        ADD_PRODUCT, CHANGE_PRODUCT_VARIETY, BUY_IT_NOW
    }

    companion object {
        /**
         * Builds an ADD_PRODUCT instance whose arguments carry only the selected product, so no
         * preselected quantity comes from this entry point's parameters.
         */
        fun newInstance(selectedProduct: SelectedProduct): ProductSelectionFragment {
            val fragment = ProductSelectionFragment()
            val bundle = BundleBuilder.createAddProductSelectionBottomSheetBundle(
                mode = Mode.ADD_PRODUCT,
                selectedProduct = selectedProduct
            )
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Used for CHANGE_PRODUCT_VARIETY or BUY_IT_NOW. A null quantity is stored as given and
         * reaches the view model as the preselected quantity.
         */
        fun newInstance(mode: Mode,
            product: ProductVariety,
            quantity: Int?
        ): ProductSelectionFragment {
            val fragment = ProductSelectionFragment()
            val bundle = BundleBuilder.createChangeOrBuyNowProductSelectionBottomSheetBundle(
                mode = mode,
                product = product,
                quantity = quantity
            )
            fragment.arguments = bundle
            return fragment
        }
    }
}
