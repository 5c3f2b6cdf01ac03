/*
 * Holds the state that the pharmacy shop and checkout screens share as LiveData: cart overview and
 * detail, the selected product, filter and search phrase, checkout choices, the confirmed order
 * and one-shot navigation events. Building it starts the cart load right away. The overview
 * request runs first, and its cart ID then drives the detail request, so every later detail
 * refresh depends on an overview having loaded. Cart and prescription-category calls report
 * through subscribe callbacks. The lookups that lead to navigation run in coroutines on IOContext
 * and report loading through the inherited isLoadingLiveData; the subscribe-based calls also
 * report failures through the inherited errorLiveData.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.model.pharmacy.shop.NavigationEvent
import com.zaldezo.patient.mvvm.model.pharmacy.shop.SelectedFilter
import com.zaldezo.patient.mvvm.model.pharmacy.shop.SelectedProduct
import com.zaldezo.patient.mvvm.model.pharmacy.shop.cart.CartDetail
import com.zaldezo.patient.mvvm.model.pharmacy.shop.cart.CartOverview
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.CheckoutInvoiceIssuing
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.CheckoutLocation
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.CheckoutRecipient
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.OrderConfirmation
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.TimeInfo
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo.PaymentStatus
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout.SelectPaymentTypeEnum
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseCoroutineViewModel

import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

class ShoppingViewModel(application: Application) : BaseCoroutineViewModel(application) {

    private val _selectedRecipient by lazy {
        MutableLiveData<CheckoutRecipient>()
    }
    val selectedRecipient by lazy {
        _selectedRecipient as LiveData<CheckoutRecipient>
    }

    private val _cartOverview by lazy {
        MutableLiveData<CartOverview>()
    }
    /**
     * Reading the lazy backing field here creates the MutableLiveData while the object is being
     * built, so the lazy wrapper does not defer anything.
     */
    val cartOverview: LiveData<CartOverview> = _cartOverview

    private val _selectedInvoiceIssuing by lazy {
        MutableLiveData<CheckoutInvoiceIssuing>()
    }
    val selectedInvoiceIssuing: LiveData<CheckoutInvoiceIssuing> = _selectedInvoiceIssuing

    /**
     * Read from the latest overview each time. It stays null until an overview has loaded with a
     * cart ID, and until then refetchCartDetail does nothing.
     */
    val cartID: String?
        get() = _cartOverview.value?.cartID

    init {
        fetchCartOverview()
    }

    private val _cartDetail by lazy {
        MutableLiveData<CartDetail>()
    }
    val cartDetail: LiveData<CartDetail> = _cartDetail

    private val _selectedProductLiveData by lazy {
        MutableLiveData<SelectedProduct>()
    }
    val selectedProductLiveData: LiveData<SelectedProduct> = _selectedProductLiveData

    private val _selectedFilterLiveData by lazy {
        MutableLiveData<SelectedFilter>()
    }
    val selectedFilterLiveData: LiveData<SelectedFilter> = _selectedFilterLiveData

    private val _searchPhraseLiveData by lazy {
        MutableLiveData<String>()
    }
    val searchPhraseLiveData: LiveData<String> = _searchPhraseLiveData

    /**
     * Exposed as mutable, so screens can also set or clear a navigation event themselves.
     */
    val shoppingNavigationLiveData: MutableLiveData<NavigationEvent> by lazy {
        MutableLiveData<NavigationEvent>()
    }

    private val _selectedLocation by lazy {
        MutableLiveData<CheckoutLocation>()
    }
    val selectedLocation: LiveData<CheckoutLocation> = _selectedLocation

    private val _selectedDeliveryTime by lazy {
        // Holds a pair of an optional TimeInfo and a string; the two are always replaced together.
        MutableLiveData<Pair<TimeInfo?, String>>()
    }
    val selectedDeliveryTime: LiveData<Pair<TimeInfo?, String>> = _selectedDeliveryTime

    private val _selectedPaymentTypeLiveData by unsafeLazy {
        MutableLiveData<SelectPaymentTypeEnum>()
    }
    val selectedPaymentTypeLiveData: LiveData<SelectPaymentTypeEnum> = _selectedPaymentTypeLiveData

    private val _createdOrderLiveData by unsafeLazy {
        MutableLiveData<OrderConfirmation>()
    }
    val createdOrderLiveData: LiveData<OrderConfirmation> = _createdOrderLiveData

    /**
     * Loads the overview and, only when it carries a cart ID, chains the detail load. The loading
     * flag is cleared before the chained call sets it again, so observers may briefly see false
     * between the two requests.
     */
    private fun fetchCartOverview() {
        isLoadingLiveData.value = true
        PharmacyRepository.INSTANCE.getCartOverview()
            .subscribe({
                isLoadingLiveData.value = false
                // A successful response is stored even when its data is null. Observers then get
                // null, and no detail load follows.
                if (it.success) {
                    _cartOverview.value = it.data
                    it.data?.cartID?.let { cartID ->
                        fetchCartDetail(cartID)
                    }
                } else {
                    // A failure flagged in the response is wrapped from the response, while a
                    // thrown error in the second callback is wrapped from the throwable.
                    errorLiveData.value = ErrorResponse(it)
                }
            }, {
                isLoadingLiveData.value = false
                it.printStackTrace()
                errorLiveData.value = ErrorResponse(it)
            })
    }

    fun refetchCartDetail() {
        cartID?.let {
            fetchCartDetail(it)
        }
    }

    /**
     * Treats a success that carries no data as an error, so _cartDetail only ever receives
     * non-null detail.
     */
    private fun fetchCartDetail(cartID: String) {
        isLoadingLiveData.value = true
        PharmacyRepository.INSTANCE.getCartDetail(cartID)
            .subscribe({
                isLoadingLiveData.value = false
                if (it.success && it.data != null) {
                    _cartDetail.value = it.data
                } else {
                    errorLiveData.value = ErrorResponse(it)
                }
            }, {
                isLoadingLiveData.value = false
                it.printStackTrace()
                errorLiveData.value = ErrorResponse(it)
            })
    }

    fun goToPrescriptionCategoryInfo() {
        isLoadingLiveData.value = true
        PharmacyRepository.INSTANCE.getPharmacyPrescriptionCategoryDetail()
            .subscribe({
                isLoadingLiveData.value = false
                if (it.success) {
                    // A successful response without a category ID ends silently, with no
                    // navigation and no error.
                    it.data.epCategoryID?.let { categoryID ->
                        shoppingNavigationLiveData.value = NavigationEvent.ProductCategory(categoryID)
                    }
                } else {
                    errorLiveData.value = ErrorResponse(it)
                }
            }, {
                isLoadingLiveData.value = false
                it.printStackTrace()
                errorLiveData.value = ErrorResponse(it)
            })
    }

    /**
     * Stores the product, then reloads the cart detail, but only if an overview has supplied a
     * cart ID.
     */
    fun setSelectedProductAndRefreshCart(selectedProduct: SelectedProduct) {
        _selectedProductLiveData.value = selectedProduct
        refetchCartDetail()
    }

    fun clearSelectedProduct() {
        // Clears with null, so observers must handle a null value rather than a missing update.
        _selectedProductLiveData.value = null
    }

    fun setSelectedFilter(selectedFilter: SelectedFilter) {
        _selectedFilterLiveData.value = selectedFilter
    }

    fun clearSelectedFilter() {
        _selectedFilterLiveData.value = null
    }

    fun setSearchPhrase(searchPhrase: String) {
        _searchPhraseLiveData.value = searchPhrase
    }

    fun clearSearchPhrase() {
        _searchPhraseLiveData.value = null
    }

    fun setSelectedRecipient(recipient: CheckoutRecipient?) {
        _selectedRecipient.value = recipient
    }

    /**
     * Reloads the cart detail after every location change, including a change to null.
     */
    fun setSelectedLocation(location: CheckoutLocation?) {
        _selectedLocation.value = location
        refetchCartDetail()
    }

    fun setSelectedDeliveryTime(time: Pair<TimeInfo?, String>?) {
        _selectedDeliveryTime.value = time
    }

    fun setSelectedInvoiceIssuing(checkoutInvoiceIssuing: CheckoutInvoiceIssuing?) {
        _selectedInvoiceIssuing.value = checkoutInvoiceIssuing
    }

    fun setSelectedPaymentType(type: SelectPaymentTypeEnum) {
        _selectedPaymentTypeLiveData.value = type
    }

    fun setConfirmedOrder(orderConfirmation: OrderConfirmation) {
        _createdOrderLiveData.value = orderConfirmation
    }

    // Get MoMo payment status
    fun checkMomoPaymentStatus(requestID: String,  paymentType: String, callback: (PaymentStatus) -> Unit) {
        launch {
            isLoadingLiveData.postValue(true)
            val response = withContext(IOContext) {
                checkMomoPaymentStatusRequest(paymentType, requestID)
            }
            response?.apply {
                if (success) {
                    inlineCallback.postValue(BaseInlineCallback(data, callback))
                }
            }
            isLoadingLiveData.postValue(false)
        }
    }

    /**
     * Forces cash when nothing is left to pay. For example, a total of 0.0 posts CASH, while
     * 15000.0 leaves the current choice alone. It never switches away from CASH, and it returns
     * without change when no cart detail has loaded.
     */
    fun validatePayment() {
        val total = cartDetail.value?.total ?: return
        if (total <= 0.0) {
            _selectedPaymentTypeLiveData.postValue(SelectPaymentTypeEnum.CASH)
        }
    }

    /// Go to pharmacy product detail
    fun getPharmacyProductDetail(productID: Int) {
        launch {
            isLoadingLiveData.postValue(true)
            val response = withContext(IOContext) {
                getProductDetail(productID)
            }
            // A failed response, or a success without a product ID, only clears the loading flag.
            if (response.success) {
                response.data.epProductID?.let {
                    shoppingNavigationLiveData.value = NavigationEvent.ProductDetail(it)
                }
            }
            isLoadingLiveData.postValue(false)
        }
    }

    /// Get pharmacy category detail
    fun getPharmacyCategoryDetail(categoryId: Int) {
        launch {
            isLoadingLiveData.postValue(true)
            val response = withContext(IOContext) {
                getCategoryDetail(categoryId)
            }
            if (response.success) {
                response.data.epCategoryID?.let {
                    shoppingNavigationLiveData.value = NavigationEvent.ProductCategory(it)
                }
            }
            isLoadingLiveData.postValue(false)
        }
    }

    /// Get all product in same brand
    fun searchPharmacyProducts(brandId: Int) {
        launch {
            isLoadingLiveData.postValue(true)
            val response = withContext(IOContext) {
                searchProducts(brandId)
            }
            if (response.success) {
                // The brand comes from the first returned record only, so an empty or null record
                // list emits no navigation.
                response.data.records?.firstOrNull()?.getBrand()?.let {
                    shoppingNavigationLiveData.value = NavigationEvent.SearchBrand(it)
                }
            }
            isLoadingLiveData.postValue(false)
        }
    }

    /**
     * Runs the category request and, when brandId is given, the brand search at the same time.
     * Navigation needs both a category ID and a brand from the first search record. A null brandId
     * leaves searchDeferred yielding null, so nothing is emitted.
     */
    fun getPharmacyCategoryBrand(categoryId: Int, brandId: Int?) {
        launch {
            // supervisorScope keeps a failure in one async child from cancelling the other. The
            // failure is rethrown at await instead, where the try below catches it.
            supervisorScope {
            isLoadingLiveData.postValue(true)
            val categoryDeferred = async {
                withContext(IOContext) {
                    getCategoryDetail(categoryId)
                }
            }
            val searchDeferred = async {
                brandId?.let {
                    withContext(IOContext) {
                        searchProducts(it)
                    }
                }
            }
            try {
                val categoryResponse = categoryDeferred.await()
                val searchPharmacyProductResponse = searchDeferred.await()
                categoryResponse.data?.epCategoryID?.let {
                    if (searchPharmacyProductResponse != null) {
                        // get(0) on an empty record list throws, and the catch below turns that
                        // into no navigation.
                        searchPharmacyProductResponse.data?.records?.get(0)?.getBrand()?.let { brand ->
                            shoppingNavigationLiveData.value = NavigationEvent.ProductCategoryBrand(
                                categoryResponse.data?.epCategoryID!!, brand)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached after both success and a caught exception, so the loading flag is cleared
            // either way.
            isLoadingLiveData.postValue(false)
            }
        }

    }

    /**
     * Has the same concurrent shape as getPharmacyCategoryBrand, but uses the sub-brand requests.
     * With a subCateId it emits ProductCategorySubBrand; without one it falls back to
     * ProductCategoryBrand.
     */
    fun getPharmacyCategorySubBrand(categoryId: Int, subCateId: Int?, brandId: Int?) {
        launch {
            supervisorScope {
            isLoadingLiveData.postValue(true)
            val categoryDeferred = async {
                withContext(IOContext) {
                    getSubBrandCategoryDetail(categoryId)
                }
            }
            val searchDeferred = async {
                brandId?.let {
                    withContext(IOContext) {
                        searchSubBrandProducts(it)
                    }
                }
            }
            try {
                val categoryResponse = categoryDeferred.await()
                val searchPharmacyProductResponse = searchDeferred.await()
                categoryResponse.data?.epCategoryID?.let {
                    if (searchPharmacyProductResponse != null) {
                        subCateId?.let { subCategoryId ->
                            searchPharmacyProductResponse.data?.records?.get(0)?.getBrand()?.let { brand ->
                                shoppingNavigationLiveData.value = NavigationEvent.ProductCategorySubBrand(
                                    categoryResponse.data?.epCategoryID!!, subCategoryId, brand)
                            }
                        } ?: kotlin.run {
                            // Also runs when subCateId is present but the first record has no
                            // brand. It repeats the same brand lookup, which again yields nothing.
                            searchPharmacyProductResponse.data?.records?.get(0)?.getBrand()?.let { brand ->
                                shoppingNavigationLiveData.value = NavigationEvent.ProductCategoryBrand(
                                    categoryResponse.data?.epCategoryID!!, brand)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            isLoadingLiveData.postValue(false)
            }
        }
    }

}
