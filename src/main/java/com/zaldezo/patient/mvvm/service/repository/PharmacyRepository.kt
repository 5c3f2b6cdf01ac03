/*
 * Wraps the pharmacy endpoints of ConsumerApiService for the patient app: orders, prescriptions,
 * catalogue browsing and search, carts, credit and rewards, partner pharmacies and checkout.
 * Methods that send a token and user id read both from JioAppPreferences at call time, so each
 * request carries whatever session is stored when the method is invoked. Every non-suspend method
 * except getLocationCode returns the service's reactive stream, subscribed on the io scheduler
 * with results delivered on the Android main thread. The suspend variants return the service
 * result as is and leave threading to the caller's coroutine context. One shared instance lives in
 * the companion object, and its apiService can be swapped after creation.
 */
package com.zaldezo.patient.mvvm.service.repository

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.pharmacy.shop.SortBy
import com.zaldezo.patient.mvvm.model.pharmacy.shop.SortingDirection
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.cash.CashPaymentOrderRequest
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo.MomoPaymentOrderRequest
import com.zaldezo.patient.mvvm.service.ConsumerApiService
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PrescriptionCreationViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * apiService is an internal var so the companion object can replace it. Each method reads the
 * field when it is called, so calls made after a swap use the new service, while streams built
 * earlier keep the one they were built from.
 */
class PharmacyRepository(internal var apiService: ConsumerApiService) {

    /**
     * Reads the selected pharmacy location from the JioGlobalVariables singleton and returns its
     * locationCode as text, or an empty string when no location is selected.
     */
    fun getLocationCode(): String =
            if (JioGlobalVariables.INSTANCE.selectedPharmacyLocation != null) JioGlobalVariables.INSTANCE.selectedPharmacyLocation?.locationCode.toString() else ""

    /**
     * By default status asks for three states joined by commas and mode is empty; offset and limit
     * page through results, e.g. offset 20 with limit 10 asks for the third page of ten. Swapping
     * observeOn and subscribeOn would not change behaviour: subscribeOn moves the subscription and
     * network call to io wherever it sits, and observeOn moves later emissions to the main thread.
     */
    fun getOrders(offset: Int, limit: Int, status: String = "CANCELLED,NEW,COMPLETED", mode: String = "") =
            apiService.getOrders(JioAppPreferences.INSTANCE.tokenValue, JioAppPreferences.INSTANCE.userId, offset, limit, status, mode).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    fun getOrdersById(orderId: Long) =
            apiService.getOrdersById(orderId, JioAppPreferences.INSTANCE.tokenValue, JioAppPreferences.INSTANCE.userId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    /**
     * Suspend twin of getOrdersById with no scheduler applied, so it must be called from a
     * coroutine and the result arrives in that coroutine's context.
     */
    suspend fun getOrdersById2(orderId: Long) =
            apiService.getOrdersById2(orderId, JioAppPreferences.INSTANCE.tokenValue, JioAppPreferences.INSTANCE.userId)

    fun getPrescriptionsById(prescriptionId: Long) =
            apiService.getPrescriptionsById(prescriptionId, JioAppPreferences.INSTANCE.tokenValue, JioAppPreferences.INSTANCE.userId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    /**
     * Suspend twin of getPrescriptionsById; like the other suspend methods it applies no Rx
     * threading.
     */
    suspend fun getPrescriptionsById2(prescriptionId: Long) =
            apiService.getPrescriptionsById2(prescriptionId, JioAppPreferences.INSTANCE.tokenValue, JioAppPreferences.INSTANCE.userId)

    fun getPrescriptions(patientID: Long, offset: Int, limit: Int) =
            apiService.getPrescriptions(JioAppPreferences.INSTANCE.tokenValue, JioAppPreferences.INSTANCE.userId, patientID, offset, limit).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    /**
     * Joins the guid of every upload entry, in list order, into one comma-separated string and
     * sends it with the address, coordinates and entry instruction in a single create call. An
     * empty upload list sends an empty string.
     */
    fun postPrescriptions(patientID: Long, address: String, lng: Double, lat: Double, entryInstruction: String, photoUploadStatus: List<PrescriptionCreationViewModel.UploadInfo>): Single<DataResponse<Int>> {
        val len = photoUploadStatus.size
        var photoGUIDs = ""
        for (i in 0 until len) {
            // A comma follows every entry except the last: for three uploads with guids a, b and
            // c, the indices 0 and 1 add a comma and index 2 does not, giving "a,b,c".
            photoGUIDs = "$photoGUIDs${photoUploadStatus[i].endpoint?.guid}${if (i < photoUploadStatus.size - 1) "," else ""}"
        }
        return apiService.createPrescription(JioAppPreferences.INSTANCE.tokenValue, JioAppPreferences.INSTANCE.userId, patientID, address, lng, lat, entryInstruction, photoGUIDs).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    /**
     * numOfUrls is passed through as the number of upload URLs requested, so it should match the
     * count of images about to be uploaded.
     */
    fun getFileUploadUrl(numOfUrls: Int) =
            apiService.getPrescriptionImagesUploadURL(JioAppPreferences.INSTANCE.tokenValue, JioAppPreferences.INSTANCE.userId, numOfUrls).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    /**
     * The fixed key selects which formatted text the server returns; no other argument varies
     * between calls.
     */
    fun getVideoIntroduction() =
        apiService.getFormattedTextByKey(JioAppPreferences.INSTANCE.tokenValue, JioAppPreferences.INSTANCE.userId, "PHARMACY_LEARN_MORE_ABOUT_JIO_PHARMACY_VIDEO").observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    fun getPharmacyCategoriesAndBanners() =
            apiService.getPharmacyCategoriesAndBanners().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    fun getPharmacyCategoryDetail(categoryId: Int) =
            apiService.getPharmacyCategoryDetail(categoryId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    /**
     * Suspend twin of getPharmacyCategoryDetail that returns the service result directly.
     */
    suspend fun getPharmacyCategoryDetail1(categoryId: Int) =
            apiService.getPharmacyCategoryDetail1(categoryId)

    fun getPharmacySubCategoryByHotProducts() =
            apiService.getPharmacySubCategoryByHotProducts().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    fun getPharmacyPrescriptionCategoryDetail() =
            apiService.getPharmacyPrescriptionCategoryDetail().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    /**
     * Every filter may be omitted and is then sent as null, except nameSort, which defaults to
     * SortBy.PRICE here, while getPharmacyCategoryProducts defaults it to null. Only nameSort's
     * value is sent, so an explicit null sends null.
     */
    fun getPharmacyHotProducts(categoryIDs: List<Int>? = null, limit: Int? = null, offset: Int? = null, direction: SortingDirection? = null, brandIDList: List<Int>? = null, nameSort: SortBy? = SortBy.PRICE) =
            apiService.getPharmacyHotProducts(categoryIDs, limit, offset, direction, brandIDList, nameSort?.value).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    /**
     * cartID is nullable and passed through, so the delivery time can be requested with or without
     * a cart.
     */
    fun getDeliveryTimeFromLocation(lat: Double, lng: Double, cartID: String?) =
            apiService.getPharmacyDeliveryTime(lat, lng, cartID).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    fun getCreditBalance() =
            apiService.getPharmacyCreditBalance().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    fun applyCredit(cartID: String) =
            apiService.applyPharmacyCredit(cartID).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    fun unapplyCredit(cartID: String) =
            apiService.unapplyPharmacyCredit(cartID).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    fun getCartOverview() =
            apiService.getPharmacyCartOverview().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    /**
     * excludeSoldOut defaults to false, so callers get sold-out lines unless they ask otherwise.
     */
    fun getCartDetail(cartID: String, excludeSoldOut: Boolean = false) =
            apiService.getPharmacyCartDetail(cartID, excludeSoldOut).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    /**
     * Adds quantity units of one product variety; editPharmacyItemInCart below sends the same
     * arguments to a different endpoint.
     */
    fun addPharmacyItemToCart(cartID: String, productVarietyID: Int, quantity: Int) =
            apiService.addPharmacyItemToCart(cartID, productVarietyID, quantity).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    fun deletePharmacyItemFromCart(cartID: String, productVarietyID: Int) =
            apiService.deletePharmacyItemFromCart(cartID, productVarietyID).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    fun editPharmacyItemInCart(cartID: String, productVarietyID: Int, quantity: Int) =
            apiService.editPharmacyItemInCart(cartID, productVarietyID, quantity).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    /**
     * categoryIDs, limit and offset are required here; sorting and brand filters default to null
     * and are sent that way when omitted.
     */
    fun getPharmacyCategoryProducts(categoryIDs: List<Int>, limit: Int, offset: Int, direction: SortingDirection? = null, brandIDList: List<Int>? = null, nameSort: SortBy? = null) =
            apiService.getPharmacyCategoryProducts(categoryIDs, limit, offset, direction, brandIDList, nameSort?.value).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    fun getPharmacyProductDetail(productID: Int) =
            apiService.getPharmacyProductDetail(productID).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    /**
     * Suspend twin of getPharmacyProductDetail.
     */
    suspend fun getPharmacyProductDetail1(productID: Int) =
        apiService.getPharmacyProductDetail1(productID)
    fun getPharmacyProductSuggestion(productID: Int, limit: Int, offset: Int) =
            apiService.getPharmacyProductSuggestion(productID, limit, offset).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    fun getPharmacyProductAverageRating(productID: Int) =
            apiService.getPharmacyProductAverageRating(productID).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    fun getPharmacyProductReviews(productID: Int, limit: Int, offset: Int) =
            apiService.getPharmacyProductReviews(productID, limit, offset).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    /**
     * searchPhrase may be null and is passed through unchanged.
     */
    fun getPharmacyBrands(searchPhrase: String?) =
            apiService.getPharmacyBrands(searchPhrase).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    /**
     * A null categoryIDs list is passed through unchanged, as with the other nullable filters.
     */
    fun getAllBrandOfHotProduct(categoryIDs: List<Int>?) =
            apiService.getPharmacyBrandsByHotProducts(categoryIDs).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    fun getPharmacyBrandsByCategories(categoryIDs: List<Int>) =
            apiService.getPharmacyBrandsByCategories(categoryIDs).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    /**
     * keyword and brandIDList are nullable; only nameSort is converted, to its value, before the
     * call.
     */
    fun searchPharmacyProducts(keyword: String?, brandIDList: List<Int>?, limit: Int, offset: Int, direction: SortingDirection? = null, nameSort: SortBy? = null) =
            apiService.searchPharmacyProducts(keyword, brandIDList, limit, offset, direction, nameSort?.value).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    /**
     * Suspend twin of searchPharmacyProducts with the same defaults and conversion.
     */
    suspend fun searchPharmacyProducts1(keyword: String?, brandIDList: List<Int>?, limit: Int, offset: Int, direction: SortingDirection? = null, nameSort: SortBy? = null) =
        apiService.searchPharmacyProducts1(keyword, brandIDList, limit, offset, direction, nameSort?.value)

    /**
     * Unlike searchPharmacyProducts, keyword must be non-null and no brand filter exists; paging
     * and sorting are optional.
     */
    fun searchPharmacyProductsSimple(keyword: String, limit: Int? = null, offset: Int? = null, direction: SortingDirection? = null, nameSort: SortBy? = null) =
            apiService.searchPharmacyProductsSimple(keyword, limit, offset, direction, nameSort?.value).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    /**
     * Arguments go userId first, then tokenValue, the reverse of the neighbouring calls; the
     * trailing null, null, true are fixed for every call.
     */
    fun getAllRewardsForUser() =
            apiService.getAllRewardsForUser(JioAppPreferences.INSTANCE.userId, JioAppPreferences.INSTANCE.tokenValue, null, null, true).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    /**
     * The trailing null, null, true are fixed; only promotionCode varies.
     */
    fun assignPromotionCodeToUser(promotionCode: String) =
            apiService.assignPromotionCodeToUser(JioAppPreferences.INSTANCE.tokenValue, JioAppPreferences.INSTANCE.userId, promotionCode, null, null, true).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    /**
     * Only referralCode varies; the null and true after it are fixed.
     */
    fun applyReferralCodeToUser(referralCode: String) =
            apiService.applyReferralCodeToUser(JioAppPreferences.INSTANCE.tokenValue, JioAppPreferences.INSTANCE.userId, referralCode, null, true).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    fun verifyCode(code: String) =
            apiService.verifyCode(JioAppPreferences.INSTANCE.tokenValue, JioAppPreferences.INSTANCE.userId, code, null, true).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    /**
     * The voucher id, promotion code and promotion id are all nullable and sent as given.
     */
    fun applyPharmacyReward(cartID: String, eUserVoucherID: Int?, promotionCode: String?, promotionID: Long?) =
            apiService.applyPharmacyReward(cartID, eUserVoucherID, promotionCode, promotionID).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    fun unapplyPharmacyReward(cartID: String) =
            apiService.unapplyPharmacyReward(cartID).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    /**
     * Sends all checkout fields for a cash order in one call; only lat and lng are non-null, so
     * every other field may be sent as null.
     */
    suspend fun createPharmacyOrder(cartID: String?, address: String?, customerName: String?, customerPhone: String?, deliveryNote: String?, lat: Double, lng: Double, paymentMethod: String?, entryInstruction: String?, request: CashPaymentOrderRequest?) =
        apiService.createPharmacyOrder(cartID, address, customerName, customerPhone, deliveryNote, lat, lng, paymentMethod, entryInstruction, request)
    /**
     * Here subscribeOn comes before observeOn; the resulting threading is the same as in the
     * methods above.
     */
    fun getPartnerPharmacyIntro() =
        apiService.getNearestPartnerPharmacyIntroduction()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Suspend call with no arguments; the cart it applies to is not passed from here.
     */
    suspend fun getPaymentOptions() =
        apiService.getPharmacyCartPaymentType()

    /**
     * limit and offset page the list and divisionCode filters it; session values are read at call
     * time.
     */
    fun getNearestPartnerPharmacyList(limit: Int, offset: Int, divisionCode: String) =
        apiService.getNearestPartnerPharmacyList(limit, offset, JioAppPreferences.INSTANCE.tokenValue, JioAppPreferences.INSTANCE.userId, divisionCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    /**
     * Takes no arguments beyond the stored session values; threading matches the other Rx methods.
     */
    fun getPartnerPharmacyDistricts () =
        apiService.getPartnerPharmacyDistricts(JioAppPreferences.INSTANCE.tokenValue, JioAppPreferences.INSTANCE.userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    /**
     * Momo checkout: the redirect URL and request are passed through unchanged.
     */
    suspend fun createPharmacyOrderWithMomo(redirectUrl: String?, request: MomoPaymentOrderRequest?) =
        apiService.createPharmacyOrderWithMomo(redirectUrl, request)
    /**
     * Takes the same MomoPaymentOrderRequest type as createPharmacyOrderWithMomo but calls the
     * external-gateway endpoint.
     */
    suspend fun createPharmacyOrderWithExtGateway(redirectUrl: String?, request: MomoPaymentOrderRequest?) =
        apiService.createPharmacyOrderWithExtGateway(redirectUrl, request)
    /**
     * Looks up a Momo payment by the requestID passed in.
     */
    suspend fun checkPharmacyOrderWithMomo(requestID: String?) =
        apiService.checkPharmacyOrderWithMomo(requestID)

    /**
     * Same shape as the Momo check, but against the OnePay endpoint.
     */
    suspend fun checkPharmacyOrderWithOnePay(requestID: String?) =
        apiService.checkPharmacyOrderWithOnePay(requestID)
    /**
     * Removes several product varieties in one call; both the cart id and the id list may be null.
     */
    suspend fun deletePharmacyManyItemsFromCart(cartID: String?, productVarietyIDs: List<Int>?) =
      apiService.deletePharmacyManyItemsFromCart(cartID, productVarietyIDs)

    companion object {
        // by lazy uses Kotlin's default synchronized mode, so the repository is built once on
        // first access and every later read returns that same object.
        val INSTANCE: PharmacyRepository by lazy {
            // ConsumerApiService.create builds the initial service and also receives a callback;
            // when the callback gets a non-null service, that service replaces apiService on the
            // shared instance.
            PharmacyRepository(ConsumerApiService.create { service ->
                // Keeps the shared repository on the most recently created service
                if (service != null) {
                    INSTANCE.apiService = service
                }
            })
        }
    }
}
