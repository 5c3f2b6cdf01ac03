/*
 * Loads one product's varieties from the pharmacy repository and wraps each in a
 * ProductVarietyData that carries its own quantity and selection flag, exposing that list through
 * LiveData. The plus, minus and typed-quantity handlers change the selected entry in place and
 * fire a one-shot event instead of posting the list again. The add-to-cart, payment and
 * change-variety actions all read the currently selected entry; changing variety either adds the
 * new variety and then deletes the original, or edits the existing cart item. Every request sets
 * isLoadingLiveData to true before subscribing and back to false in both the success and error
 * branches, and failures go to errorLiveData.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.SingleLiveEvent
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Product
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductVariety
import com.zaldezo.patient.mvvm.model.pharmacy.shop.SelectedProduct
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import io.reactivex.Single

class ProductSelectionViewModel(application: Application) : BaseViewModel(application) {

    companion object {
        /**
         * Lower bound applied by onMinusClicked, default quantity of a new ProductVarietyData, and
         * fallback quantity sent when nothing is selected.
         */
        private const val MINIMUM_QUANTITY = 1
    }

    /**
     * Entries are mutated in place by the quantity and selection handlers without reposting, so
     * observers learn of those changes from the one-shot events rather than from this LiveData.
     */
    private val _productVarietyListLiveData: MutableLiveData<List<ProductVarietyData>> by lazy { MutableLiveData() }
    val productVarietyListLiveData: LiveData<List<ProductVarietyData>> = _productVarietyListLiveData

    private val _onNewProductVarietySelectedEvent: SingleLiveEvent<Void> by lazy { SingleLiveEvent() }
    val onNewProductVarietySelectedEvent: SingleLiveEvent<Void> = _onNewProductVarietySelectedEvent

    private val _onQuantityUpdatedEvent: SingleLiveEvent<Void> by lazy { SingleLiveEvent() }
    val onQuantityUpdatedEvent: SingleLiveEvent<Void> = _onQuantityUpdatedEvent

    private val _addedSelectedProductLiveData: MutableLiveData<SelectedProduct> by lazy { MutableLiveData() }
    val addedSelectedProductLiveData: LiveData<SelectedProduct> = _addedSelectedProductLiveData

    private val _productVarietyAddedSuccessfullyEvent: SingleLiveEvent<Void> by lazy { SingleLiveEvent() }
    val productVarietyAddedSuccessfullyEvent: SingleLiveEvent<Void> = _productVarietyAddedSuccessfullyEvent

    private val _productVarietyChangedSuccessfullyEvent: SingleLiveEvent<Void> by lazy { SingleLiveEvent() }
    val productVarietyChangedSuccessfullyEvent: SingleLiveEvent<Void> = _productVarietyChangedSuccessfullyEvent

    /**
     * Returns the first flagged entry, or null when the list is not loaded or nothing is selected;
     * every cart action quietly does nothing in that case.
     */
    fun getSelectedProductVariety(): ProductVarietyData? {
        return _productVarietyListLiveData.value?.firstOrNull { it.isSelected }
    }

    /**
     * A null productID starts no request and leaves the loading flag untouched.
     */
    fun getProductVarieties(productID: Int?, preSelectedProductVarietyID: Int?, preSelectedQuantity: Int?) {
        productID?.let { id ->
            isLoadingLiveData.value = true
            PharmacyRepository.INSTANCE.getPharmacyProductDetail(id)
                .subscribe({ response ->
                    isLoadingLiveData.value = false
                    if (response.success) {
                        val newProductVarietyList = (response.data as Product).productVarieties?.map {
                            ProductVarietyData(it)
                        }
                        // A null or empty variety list posts nothing and reports no error, so any
                        // previously loaded list stays in place.
                        if (!newProductVarietyList.isNullOrEmpty()) {
                            // When no entry matches the pre-selected ID, the list is still posted
                            // with nothing selected; a null pre-selected ID matches the first
                            // entry whose own ID is also null.
                            newProductVarietyList.firstOrNull { it.productVariety.productVarietyID == preSelectedProductVarietyID }.also {
                                // A missing or zero pre-selected quantity falls back to the minimum
                                it?.quantity = if (preSelectedQuantity != null && preSelectedQuantity != 0) preSelectedQuantity else MINIMUM_QUANTITY
                                it?.isSelected = true
                            }
                            // Set on the main thread through value, which assumes the repository
                            // delivers its result there.
                            _productVarietyListLiveData.value = newProductVarietyList
                        }
                    } else {
                        errorLiveData.value = ErrorResponse(response)
                    }
                }, { throwable ->
                    isLoadingLiveData.value = false
                    throwable.printStackTrace()
                    errorLiveData.value = ErrorResponse(throwable)
                })
        }
    }

    /**
     * There is no upper bound here; the increment happens in place, and the event tells the view
     * to read the new value.
     */
    fun onPlusClicked() {
        getSelectedProductVariety()?.let { productVarietyData ->
            productVarietyData.quantity++
            _onQuantityUpdatedEvent.call()
        }
    }

    /**
     * Example: a quantity of 1 becomes 0, is clamped back to 1, and the event still fires.
     */
    fun onMinusClicked() {
        getSelectedProductVariety()?.let { productVarietyData ->
            productVarietyData.quantity--
            if (productVarietyData.quantity < MINIMUM_QUANTITY) {
                productVarietyData.quantity = MINIMUM_QUANTITY
            }
            _onQuantityUpdatedEvent.call()
        }
    }

    /**
     * The value is stored exactly as given; unlike onMinusClicked, no MINIMUM_QUANTITY clamp is
     * applied on this path.
     */
    fun onQuantityUpdated(quantity: Int) {
        getSelectedProductVariety()?.let { productVarietyData ->
            productVarietyData.quantity = quantity
            _onQuantityUpdatedEvent.call()
        }
    }

    /**
     * All flags are cleared first, and then the first entry structurally equal to data is flagged,
     * using data class equality over productVariety, quantity and isSelected. Each entry keeps its
     * own quantity, so switching back to a variety restores the quantity it had.
     */
    fun onProductVarietySelected(data: ProductVarietyData) {
        _productVarietyListLiveData.value?.let { productVarietyList ->
            productVarietyList.forEach {
                it.isSelected = false
            }
            productVarietyList.firstOrNull {
                it == data
            }.also {
                it?.isSelected = true
            }
            _onNewProductVarietySelectedEvent.call()
        }
    }

    /**
     * The quantity is read from the current selection when the request is built and falls back to
     * MINIMUM_QUANTITY when nothing is selected.
     */
    private fun getAddPharmacyItemToCartObservable(
        cartID: String,
        productVarietyID: Int
    ): Single<ResultResponse> {
        return PharmacyRepository.INSTANCE.addPharmacyItemToCart(
            cartID,
            productVarietyID,
            getSelectedProductVariety()?.quantity ?: MINIMUM_QUANTITY
        )
    }

    /**
     * Needs a non-empty cartID and a selected variety with an ID; without them no request is made.
     * On success the selection is read again at response time, and a null selectedProduct posts
     * nothing.
     */
    fun onAddToCartClicked(selectedProduct: SelectedProduct?, cartID: String?) {
        val productVarietyID = getSelectedProductVariety()?.productVariety?.productVarietyID
        if (!cartID.isNullOrEmpty() && productVarietyID != null) {
            isLoadingLiveData.value = true
            getAddPharmacyItemToCartObservable(cartID, productVarietyID)
                .subscribe({ response ->
                    isLoadingLiveData.value = false
                    if (response.success) {
                        getSelectedProductVariety()?.productVariety?.let { productVariety ->
                            selectedProduct?.copy(
                                product = productVariety
                            )?.let { newSelectedProduct ->
                                _addedSelectedProductLiveData.value = newSelectedProduct
                            }
                        }
                    } else {
                        errorLiveData.value = ErrorResponse(response)
                    }
                }, { throwable ->
                    isLoadingLiveData.value = false
                    throwable.printStackTrace()
                    errorLiveData.value = ErrorResponse(throwable)
                })
        }
    }

    /**
     * Sends the same add-to-cart request as onAddToCartClicked but signals success only through a
     * one-shot event.
     */
    fun onPaymentClicked(cartID: String?) {
        val productVarietyID = getSelectedProductVariety()?.productVariety?.productVarietyID
        if (!cartID.isNullOrEmpty() && productVarietyID != null) {
            isLoadingLiveData.value = true
            getAddPharmacyItemToCartObservable(cartID, productVarietyID)
                .subscribe({ response ->
                    isLoadingLiveData.value = false
                    if (response.success) {
                        _productVarietyAddedSuccessfullyEvent.call()
                    } else {
                        errorLiveData.value = ErrorResponse(response)
                    }
                }, { throwable ->
                    isLoadingLiveData.value = false
                    throwable.printStackTrace()
                    errorLiveData.value = ErrorResponse(throwable)
                })
        }
    }

    /**
     * Example: an original ID of 5 with 7 selected adds 7 and then deletes 5, while 5 with 5
     * selected only edits the quantity. If the original ID is null, the add still runs, but
     * deleteOriginalCartItem skips its request, so no changed event fires.
     */
    fun onChangeProductVarietyConfirmed(originalProductVariety: ProductVariety, cartID: String) {
        getSelectedProductVariety()?.let { selectedProductVarietyData ->
            selectedProductVarietyData.productVariety.productVarietyID?.let { newProductVarietyID ->
                if (originalProductVariety.productVarietyID == null || newProductVarietyID != originalProductVariety.productVarietyID) {
                    // Save new product variety, then remove the original one from the cart
                    saveProductVarietyChange(cartID) {
                        // Reached only after the add request succeeded, because
                        // saveProductVarietyChange hands this lambda on only in its success
                        // branch.
                        deleteOriginalCartItem(cartID, originalProductVariety.productVarietyID)
                    }
                } else {
                    updateCartItem(cartID)
                }
            }
        }
    }

    /**
     * Emits the changed event only after the delete succeeds; a null ID or empty cartID makes it a
     * no-op.
     */
    private fun deleteOriginalCartItem(cartID: String?, originalProductVarietyID: Int?) {
        if (!cartID.isNullOrEmpty() && originalProductVarietyID != null) {
            isLoadingLiveData.value = true
            PharmacyRepository.INSTANCE.deletePharmacyItemFromCart(cartID, originalProductVarietyID)
                .subscribe({ response ->
                    isLoadingLiveData.value = false
                    if (response.success) {
                        _productVarietyChangedSuccessfullyEvent.call()
                    } else {
                        errorLiveData.value = ErrorResponse(response)
                    }
                }, { throwable ->
                    isLoadingLiveData.value = false
                    throwable.printStackTrace()
                    errorLiveData.value = ErrorResponse(throwable)
                })
        }
    }

    /**
     * The callback is never called here; on success it is wrapped with true in a
     * BaseInlineCallback and posted to inlineCallback, and postValue defers that dispatch to the
     * main thread.
     */
    private fun saveProductVarietyChange(cartID: String, callback: (Boolean) -> Unit) {
        val productVarietyID = getSelectedProductVariety()?.productVariety?.productVarietyID
        if (productVarietyID != null) {
            isLoadingLiveData.value = true
            getAddPharmacyItemToCartObservable(cartID, productVarietyID)
                .subscribe({ response ->
                    isLoadingLiveData.value = false
                    if (response.success) {
                        inlineCallback.postValue(BaseInlineCallback(true, callback))
                    } else {
                        errorLiveData.value = ErrorResponse(response)
                    }
                }, { throwable ->
                    isLoadingLiveData.value = false
                    throwable.printStackTrace()
                    errorLiveData.value = ErrorResponse(throwable)
                })
        }
    }

    /**
     * Used when the variety is unchanged, so only the quantity of the existing cart line is
     * rewritten, with MINIMUM_QUANTITY as the fallback.
     */
    private fun updateCartItem(cartID: String?) {
        val productVarietyID = getSelectedProductVariety()?.productVariety?.productVarietyID
        if (!cartID.isNullOrEmpty() && productVarietyID != null) {
            isLoadingLiveData.value = true
            PharmacyRepository.INSTANCE.editPharmacyItemInCart(
                cartID,
                productVarietyID,
                getSelectedProductVariety()?.quantity ?: MINIMUM_QUANTITY
            )
                .subscribe({ response ->
                    isLoadingLiveData.value = false
                    if (response.success) {
                        _productVarietyChangedSuccessfullyEvent.call()
                    } else {
                        errorLiveData.value = ErrorResponse(response)
                    }
                }, { throwable ->
                    isLoadingLiveData.value = false
                    throwable.printStackTrace()
                    errorLiveData.value = ErrorResponse(throwable)
                })
        }
    }

    /**
     * The quantity and isSelected fields are var because the ViewModel mutates them in place;
     * since they take part in data class equality, the match in onProductVarietySelected depends
     * on them.
     */
    data class ProductVarietyData(
        val productVariety: ProductVariety,
        var quantity: Int = MINIMUM_QUANTITY,
        var isSelected: Boolean = false
    )
}
