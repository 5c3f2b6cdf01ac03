/*
 * Lists every navigation request the pharmacy shop can raise: search, category browsing, product
 * detail, cart, filters, checkout edits and order confirmation. Because the class is sealed, a
 * when over an event can be exhaustive without an else branch. None of the events are data
 * classes, so they compare by identity. Objects are shared singletons, while the classes without
 * parameters create a fresh instance each time one is sent.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop

import com.google.android.gms.maps.model.LatLng
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.OrderConfirmation
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.FilterFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.ProductSelectionFragment

sealed class NavigationEvent {

    class SearchBrand(val brand: Brand) : NavigationEvent()
    object SearchProduct : NavigationEvent()
    object SearchResult : NavigationEvent()
    class ProductCategory(val categoryID: Int) : NavigationEvent()
    /**
     * Like ProductCategory but narrowed to one brand; the next variant also adds a subcategory id.
     */
    class ProductCategoryBrand(val categoryID: Int, val brand: Brand) : NavigationEvent()
    class ProductCategorySubBrand(val categoryID: Int, val subCateID: Int, val brand: Brand) : NavigationEvent()
    object ProductCategoryList : NavigationEvent()
    class HotProducts : NavigationEvent()
    /**
     * fromCart defaults to false, so only callers coming from the cart need to pass it.
     */
    class ProductDetail(val productID: Int, val fromCart: Boolean = false) : NavigationEvent()
    class ReviewList(val productID: Int) : NavigationEvent()
    /**
     * Only mode is required, and the product, variety and quantity default to null, so they may be
     * absent.
     */
    class ShowProductVarietySelection(
        val mode: ProductSelectionFragment.Mode,
        val selectedProduct: SelectedProduct? = null,
        val productVariety: ProductVariety? = null,
        val quantity: Int? = null,
    ) : NavigationEvent()

    object ShowCart : NavigationEvent()
    class ShowFilter(
        val mode: FilterFragment.Mode,
        val categoryID: Int? = null,
        val categoryIDList: List<Int>? = null,
    ) : NavigationEvent()

    object ShowLocationSelection : NavigationEvent()
    class PickedTime(val isEditing: Boolean) : NavigationEvent()
    /**
     * The three location values have no defaults, so callers must pass each one, possibly as null.
     */
    class PickedLocation(val isEditing: Boolean, val latLng: LatLng?, val address: String?, val instruction: String?) : NavigationEvent()
    class ConfirmedPayment(val isEditing: Boolean) : NavigationEvent()
    class ConfirmedOrder : NavigationEvent()
    class Exit : NavigationEvent()
    class SentOrder(val order: OrderConfirmation) : NavigationEvent()
    class ViewConfirmedOrder(val orderID: Long) : NavigationEvent()
    class ShowOrderDetail(val orderID: Long) : NavigationEvent()
    class OnEditTimeDelivery : NavigationEvent()
    class OnEditPayment : NavigationEvent()
    class OnEditInstruction : NavigationEvent()
    class OnAddReward : NavigationEvent()
    class OnEditRecipient : NavigationEvent()
    class OnEditInvoiceIssuing : NavigationEvent()
}
