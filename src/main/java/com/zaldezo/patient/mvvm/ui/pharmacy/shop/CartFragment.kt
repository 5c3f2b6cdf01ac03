/*
 * Shows the shopping cart as two lists, in-stock and out-of-stock items, each backed by its own
 * CartItemAdapter, and keeps the discount text, total price and payment button in step with the
 * cart. Cart data comes from the activity-scoped ShoppingViewModel's cartDetail LiveData. The
 * fragment's own CartViewModel performs deletions and quantity edits and emits events; each of
 * those events leads to a refetch of the cart. Every refetch comes back through the cartDetail
 * observer into toggleCartItemVisibility and showCartItems. Navigation is requested by posting
 * NavigationEvent values to shoppingNavigationLiveData rather than by moving between screens here.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoMainPage
import com.zaldezo.patient.mvvm.model.pharmacy.shop.NavigationEvent
import com.zaldezo.patient.mvvm.model.pharmacy.shop.cart.CartDetail
import com.zaldezo.patient.mvvm.model.pharmacy.shop.cart.CartItem
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop.CartItemAdapter
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.KeyboardEventListener
import com.zaldezo.patient.mvvm.utils.convertDpToPx
import com.zaldezo.patient.mvvm.utils.enable
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.CartViewModel
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ShoppingViewModel

class CartFragment : BaseLifeCycleFragment<CartViewModel>() {

    /**
     * Scoped to the host activity, so the cart data and navigation events are shared with whatever
     * else in that activity observes the same ShoppingViewModel.
     */
    private val shoppingViewModel by activityViewModels<ShoppingViewModel>()

    /**
     * Lazy is required because the listener properties are declared further down; an eager
     * initializer would run before they are assigned and would receive nulls.
     */
    private val adapter: CartItemAdapter by lazy {
        CartItemAdapter(
            arrayListOf(),
            onDeleteClickedListener,
            onPlusClickedListener,
            onMinusClickedListener,
            onNewQuantityInputted,
            onVarietySelectorClickedListener,
            onDetailClickedListener
        )
    }

    /**
     * Gets the same callbacks as the in-stock adapter, except that null is passed in place of the
     * detail-click callback.
     */
    private val outOfStockAdapter: CartItemAdapter by lazy {
        CartItemAdapter(
            arrayListOf(),
            onDeleteClickedListener,
            onPlusClickedListener,
            onMinusClickedListener,
            onNewQuantityInputted,
            onVarietySelectorClickedListener,
            null
        )
    }

    /**
     * Deletion always goes through the confirmation dialog, as a one-item list; the row position
     * is ignored.
     */
    private val onDeleteClickedListener = fun(cartItem: CartItem, _: Int) {
        showDeleteConfirmationDialog(listOf(cartItem))
    }

    private val onPlusClickedListener = fun(cartItem: CartItem) {
        viewModel.onPlusClicked(cartItem)
    }

    private val onMinusClickedListener = fun (cartItem: CartItem, cartItemPosition: Int) {
        viewModel.onMinusClicked(cartItem, cartItemPosition)
    }

    /**
     * A null, zero or negative quantity is treated as a removal request; for example, typing 0
     * opens the delete dialog instead of sending 0 to the view model. On No, both adapters reset
     * their focused quantity field, because the edited row may sit in either list.
     */
    private val onNewQuantityInputted = fun(cartItem: CartItem, newQuantity: Int?, _: Int) {
        if (newQuantity != null && newQuantity >= 1) {
            viewModel.onNewQuantityInputted(cartItem, newQuantity)
        } else {
            showDeleteConfirmationDialog(listOf(cartItem)) {
                adapter.resetFocusedEditTextQuantity()
                outOfStockAdapter.resetFocusedEditTextQuantity()
            }

        }

    }

    /**
     * Items without a productVariety do nothing. Otherwise the selection screen opens in change
     * mode, carrying the item's current quantity.
     */
    private val onVarietySelectorClickedListener = fun (cartItem: CartItem) {
        val productVariety = cartItem.productVariety

        if (productVariety != null) {
            shoppingViewModel.shoppingNavigationLiveData.value = NavigationEvent.ShowProductVarietySelection(
                ProductSelectionFragment.Mode.CHANGE_PRODUCT_VARIETY,
                productVariety = productVariety,
                quantity =  cartItem.quantity
            )
        }
    }

    /**
     * Gift varieties and varieties without a product ID never open the detail screen. fromCart =
     * true marks the cart as the origin.
     */
    private val onDetailClickedListener = fun (cartItem: CartItem) {
        val productVariety = cartItem.productVariety
        if (productVariety != null && !productVariety.isGift) {
            val productID = productVariety.productID
            if (productID != null) {
                shoppingViewModel.shoppingNavigationLiveData.value = NavigationEvent.ProductDetail(
                    productID = productID, fromCart = true
                )
            }
        }
    }

    companion object {
        fun newInstance(): CartFragment {
            return CartFragment()
        }
    }

    override fun getViewModelClass(): Class<CartViewModel> {
        return CartViewModel::class.java
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pharmacy_shopping_cart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatImageView>(R.id.fpsc_back_iv).setOnClickListener {
            finishFragment()
        }

        // The cancel-order dialog factory can return null, and in that case the safe call means
        // nothing is shown and no navigation happens.
        requireView().findViewById<FloatingActionButton>(R.id.fpd_home).setOnClickListener {
            DialogFactory.getCancelPharmacyOrderDialog(requireContext()) {
                gotoMainPage()
            }?.show()
        }

        // The refresh requires a 200 dp pull. The spinner is cleared at once rather than when the
        // refetch finishes, because the new data arrives through the cartDetail observer.
        requireView().findViewById<SwipeRefreshLayout>(R.id.fpsc_swipe_refresh_layout).apply {
            setDistanceToTriggerSync(requireContext().convertDpToPx(200f).toInt())
            setOnRefreshListener {
                shoppingViewModel.refetchCartDetail()
                isRefreshing = false
            }
        }

        requireView().findViewById<RecyclerView>(R.id.fpsc_cart_items_rv).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@CartFragment.adapter
        }

        requireView().findViewById<RecyclerView>(R.id.fpsc_cart_oos_items_rv).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = outOfStockAdapter
        }

        // Offers deletion of every out-of-stock item. Because all of them are out of stock, the
        // dialog shows the sold-out wording. Items whose productVariety is null count as in stock
        // here. A null cartDetail makes the button do nothing.
        requireView().findViewById<Button>(R.id.fpsc_out_of_stock_remove).setOnClickListener {
            shoppingViewModel.cartDetail.value?.let { cartDetail ->
                showDeleteConfirmationDialog(cartDetail.cartItems!!.filter {
                    it.productVariety?.outOfStock ?: false
                })
            }
        }


        // The header divider is hidden only when the scroll view is at the very top. The view is
        // looked up through nullable calls, so the listener does nothing once the fragment has no
        // view.
        requireView().findViewById<NestedScrollView>(R.id.fpsc_scroll_view).viewTreeObserver.addOnScrollChangedListener {
            if (this@CartFragment.view?.findViewById<NestedScrollView>(R.id.fpsc_scroll_view)?.scrollY == 0) {
                this@CartFragment.view?.findViewById<View>(R.id.fpsc_header_divider)?.visibility = View.GONE
            } else {
                this@CartFragment.view?.findViewById<View>(R.id.fpsc_header_divider)?.visibility = View.VISIBLE
            }
        }


        // With no out-of-stock items, the button goes straight to location selection. Otherwise it
        // asks first, and on Yes it deletes those items and navigates only from the deletion's
        // completion callback, so navigation waits for the delete to finish.
        requireView().findViewById<AppCompatButton>(R.id.fpsc_payment_btn).setOnClickListener {
            shoppingViewModel.cartDetail.value?.let {
                val outOfStockItems = it.cartItems?.filter { cartItem -> cartItem.productVariety?.outOfStock ?: false}
                if (outOfStockItems!!.isEmpty()) {
                    shoppingViewModel.shoppingNavigationLiveData.value = NavigationEvent.ShowLocationSelection
                } else {
                    DialogFactory.createSimpleChoiceDialog(
                        requireContext(),
                        "",
                        getString(R.string.remove_cart_all_sold_out_items_to_payment),
                        getString(R.string.dialog_no),
                        null,
                        getString(R.string.dialog_yes)
                    ) {
                        viewModel.deleteCartItems(
                            it.cartID,
                            it.cartItems!!.filter { i -> i.productVariety?.outOfStock ?: false }) {
                            shoppingViewModel.shoppingNavigationLiveData.value =
                                NavigationEvent.ShowLocationSelection
                        }
                    }.show()

                }

            }

        }

        // From the empty-cart state, closes the cart and asks the host to show the product
        // category list.
        requireView().findViewById<AppCompatButton>(R.id.fpsc_empty_button_btn).setOnClickListener {
            finishFragment()
            shoppingViewModel.shoppingNavigationLiveData.value = NavigationEvent.ProductCategoryList
        }

    }

    override fun onResume() {
        super.onResume()
        (activity as? AppCompatActivity)?.let {
            // Whenever the keyboard closes, any quantity still being typed is reset in both lists.
            KeyboardEventListener(it) { isOpened ->
                if (!isOpened) {
                    adapter.resetFocusedEditTextQuantity()
                    outOfStockAdapter.resetFocusedEditTextQuantity()
                }
            }
        }

    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
        // The cart is refetched only when the enter animation ends, not on exit.
        if (pIsEnter) {
            shoppingViewModel.refetchCartDetail()
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        observeLiveData(shoppingViewModel)

        // A null detail, a null item list and an empty item list all show the empty state.
        shoppingViewModel.cartDetail.observe(viewLifecycleOwner) {
            if (it?.cartItems == null || it.cartItems.isEmpty()) {

                toggleCartItemVisibility(View.GONE)
            } else {

                toggleCartItemVisibility(View.VISIBLE)
                showCartItems(it)
            }
        }

        // Deleted IDs are removed from both adapters immediately, so the rows disappear before the
        // server data returns. The refetch follows 300 ms later, and an exception thrown from it
        // is printed rather than propagated.
        viewModel.deletedCartItemIDsSuccessfullyEvent.observe(viewLifecycleOwner) {cartItemIDs ->
            adapter.removeCartItemID(cartItemIDs)
            outOfStockAdapter.removeCartItemID(cartItemIDs)

            Handler().postDelayed( {
                try {
                    shoppingViewModel.refetchCartDetail()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, 300)


        }

        // After a quantity change, the whole cart is refetched so that totals and stock flags are
        // recomputed.
        viewModel.cartItemQuantityEditedSuccessfullyEvent.observe(viewLifecycleOwner) {
            shoppingViewModel.refetchCartDetail()
        }

        viewModel.showDeleteConfirmationEvent.observe(viewLifecycleOwner) { event ->
            showDeleteConfirmationDialog(listOf(event.cartItem))
        }

    }

    /**
     * Does nothing while cartDetail is null. The sold-out message is chosen only when every item
     * is out of stock; `all` is also true for an empty list. Yes deletes the items from the
     * current cart ID, and No runs onNoClicked if one is given.
     */
    private fun showDeleteConfirmationDialog(cartItems: List<CartItem>, onNoClicked: (() -> Unit)? = null) {
        shoppingViewModel.cartDetail.value?.let {
            DialogFactory.createSimpleChoiceDialog(
                requireContext(),
                "",
                getString(if (cartItems.all { cartItem -> cartItem.productVariety?.outOfStock ?: false }) R.string.remove_cart_all_sold_out_items else R.string.remove_cart_item),
                getString(R.string.dialog_no),
                onNoClicked,
                getString(R.string.dialog_yes)
            ) {

                viewModel.deleteCartItems(it.cartID, cartItems)
            }.show()
        }

    }

    /**
     * Shows or hides the cart body as a unit, with the empty group set to the opposite; for
     * example, GONE here makes fpsc_empty_group VISIBLE. showCartItems runs after this and may
     * override the discount text and footer divider.
     */
    private fun toggleCartItemVisibility(cartItemVisibility: Int) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.fpsc_swipe_refresh_layout).visibility = cartItemVisibility
        requireView().findViewById<AppCompatTextView>(R.id.fpsc_discount_info_tv).visibility = cartItemVisibility
        requireView().findViewById<AppCompatTextView>(R.id.fpsc_discount_info_tv).visibility = cartItemVisibility
        requireView().findViewById<View>(R.id.fpsc_footer_divider).visibility = cartItemVisibility
        requireView().findViewById<AppCompatTextView>(R.id.fpsc_total_price_title_tv).visibility = cartItemVisibility
        requireView().findViewById<AppCompatTextView>(R.id.fpsc_total_price_tv).visibility = cartItemVisibility
        requireView().findViewById<AppCompatButton>(R.id.fpsc_payment_btn).visibility = cartItemVisibility
        requireView().findViewById<Group>(R.id.fpsc_empty_group).visibility = if (cartItemVisibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * Returns early on null, which leaves both adapters holding their previous data.
     */
    private fun showCartItems(cartDetail: CartDetail?) {

        if (cartDetail == null) {
            return
        }

        // The in-stock filter uses == false, so an item with a null productVariety fails this test
        // (null == false is false). It also fails the out-of-stock test below (null ?: false), and
        // so appears in neither list.
        adapter.setData(cartDetail.cartItems?.filter { cartItem ->  cartItem.productVariety?.outOfStock == false})
        outOfStockAdapter.setData(cartDetail.cartItems?.filter { cartItem ->  cartItem.productVariety?.outOfStock ?: false})

        // A null saving counts as 0, so the discount text appears only for a strictly positive
        // percent. In the else branch the divider becomes INVISIBLE, not GONE, so it keeps its
        // space.
        if ((cartDetail.jioSaving?.savingPercent
                ?: 0f) > 0f
        ) {
            requireView().findViewById<AppCompatTextView>(R.id.fpsc_discount_info_tv).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.fpsc_footer_divider).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.fpsc_discount_info_tv).text =
                cartDetail.jioSaving?.description
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.fpsc_discount_info_tv).visibility = View.GONE
            requireView().findViewById<View>(R.id.fpsc_footer_divider).visibility = View.INVISIBLE
        }


        // The anyOutOfStockItem check below sets the final enabled state of the payment button.
        if (cartDetail.cartItems!!.isNotEmpty()) {
            requireView().findViewById<AppCompatButton>(R.id.fpsc_payment_btn).enable(true)
        }

        // The displayed total comes asynchronously from the view model for this cart ID and
        // excludes out-of-stock items. It is formatted in the cart's own currency.
        viewModel.getCartTotalWithoutOutOfStock(cartDetail.cartID) {
            requireView().findViewById<AppCompatTextView>(R.id.fpsc_total_price_tv).text =
                CurrencyUtil.formatCurrencyForLocale(requireContext(), cartDetail.currency, amount = it)
        }

        val anyOutOfStockItem = cartDetail.cartItems!!.any { cartItem -> cartItem.productVariety?.outOfStock ?: false }

        // Any single sold-out item shows the sold-out header and disables payment. Checkout then
        // requires those items to be removed, either from the header button or through the payment
        // dialog.
        if (anyOutOfStockItem) {
            requireView().findViewById<RelativeLayout>(R.id.fpsc_sold_out_header).visibility = View.VISIBLE
            requireView().findViewById<AppCompatButton>(R.id.fpsc_payment_btn).enable(false)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.fpsc_sold_out_header).visibility = View.GONE
            requireView().findViewById<AppCompatButton>(R.id.fpsc_payment_btn).enable(true)
        }
    }


}
