package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import android.app.Application
import com.zaldezo.patient.mvvm.SingleLiveEvent
import com.zaldezo.patient.mvvm.model.pharmacy.shop.cart.CartItem
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.viewModel.BaseCoroutineViewModel
import kotlinx.coroutines.launch

/**
 * Edits the items of the shopping cart shown by CartFragment: quantity changes, removals and the
 * total without sold-out items. The cart itself is held by ShoppingViewModel, which the screen
 * asks to refetch after each successful change.
 */
class CartViewModel(application: Application) : BaseCoroutineViewModel(application) {

    companion object {
        private const val MINIMUM_QUANTITY = 1
    }

    /**
     * Raised when minus is tapped on an item already at the minimum quantity: the screen asks
     * whether the item should be removed instead.
     */
    class DeleteConfirmation(val cartItem: CartItem, val position: Int)

    /** Carries the cartItemIDs removed from the cart. */
    val deletedCartItemIDsSuccessfullyEvent: SingleLiveEvent<List<Long>> by lazy { SingleLiveEvent() }

    val cartItemQuantityEditedSuccessfullyEvent: SingleLiveEvent<Void> by lazy { SingleLiveEvent() }

    val showDeleteConfirmationEvent: SingleLiveEvent<DeleteConfirmation> by lazy { SingleLiveEvent() }

    /**
     * One more of the item. The adapter disables plus at maxQuantity; the check here keeps the
     * limit when the button state is stale.
     */
    fun onPlusClicked(cartItem: CartItem) {
        val newQuantity = (cartItem.quantity ?: 0) + 1
        val maxQuantity = cartItem.productVariety?.maxQuantity
        if (maxQuantity != null && newQuantity > maxQuantity) return
        editQuantity(cartItem, newQuantity)
    }

    /**
     * One less of the item. Going below the minimum does not edit the cart; the screen is asked to
     * confirm the removal instead.
     */
    fun onMinusClicked(cartItem: CartItem, position: Int) {
        val newQuantity = (cartItem.quantity ?: MINIMUM_QUANTITY) - 1
        if (newQuantity < MINIMUM_QUANTITY) {
            showDeleteConfirmationEvent.value = DeleteConfirmation(cartItem, position)
        } else {
            editQuantity(cartItem, newQuantity)
        }
    }

    /**
     * A typed quantity (already checked to be at least 1 by the screen). The same quantity as the
     * cart holds sends nothing.
     */
    fun onNewQuantityInputted(cartItem: CartItem, newQuantity: Int) {
        if (newQuantity == cartItem.quantity) return
        editQuantity(cartItem, newQuantity)
    }

    private fun editQuantity(cartItem: CartItem, quantity: Int) {
        val productVarietyID = cartItem.productVariety?.productVarietyID ?: return
        isLoadingLiveData.value = true
        disposal = PharmacyRepository.INSTANCE.editPharmacyItemInCart(cartItem.cartID, productVarietyID, quantity)
            .subscribe({ response ->
                isLoadingLiveData.value = false
                if (response != null && response.success) {
                    cartItemQuantityEditedSuccessfullyEvent.call()
                } else {
                    errorLiveData.value = if (response != null) ErrorResponse(response) else ErrorResponse()
                }
            }, { throwable ->
                isLoadingLiveData.value = false
                throwable.printStackTrace()
                errorLiveData.value = ErrorResponse(throwable)
            })
    }

    /**
     * Removes the given items from the cart in one request. On success the removed cartItemIDs are
     * announced and onDeleted runs (the screen uses it to go on to checkout).
     */
    fun deleteCartItems(cartID: String, cartItems: List<CartItem>, onDeleted: (() -> Unit)? = null) {
        val productVarietyIDs = cartItems.mapNotNull { it.productVariety?.productVarietyID }
        if (productVarietyIDs.isEmpty()) return
        launch {
            val response = executeSuspendTask {
                PharmacyRepository.INSTANCE.deletePharmacyManyItemsFromCart(cartID, productVarietyIDs)
            }
            if (response.success) {
                deletedCartItemIDsSuccessfullyEvent.value = cartItems.map { it.cartItemID }
                onDeleted?.invoke()
            } else {
                errorLiveData.value = ErrorResponse(response)
            }
        }
    }

    /**
     * The cart total counting only items in stock: the cart detail fetched with sold-out items
     * excluded. onTotal gets null when the server gives no total.
     */
    fun getCartTotalWithoutOutOfStock(cartID: String, onTotal: (Double?) -> Unit) {
        disposal = PharmacyRepository.INSTANCE.getCartDetail(cartID, excludeSoldOut = true)
            .subscribe({ response ->
                if (response != null && response.success) {
                    onTotal(response.data?.total)
                } else {
                    errorLiveData.value = if (response != null) ErrorResponse(response) else ErrorResponse()
                }
            }, { throwable ->
                throwable.printStackTrace()
                errorLiveData.value = ErrorResponse(throwable)
            })
    }
}
