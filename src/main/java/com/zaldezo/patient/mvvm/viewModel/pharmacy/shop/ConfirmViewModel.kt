/*
 * Places pharmacy shop orders and checks the payment status of orders that are still waiting for
 * payment. The ViewModel routes a payment request by its method: MoMo and ATM orders go to an
 * external payment gateway, and every other method creates a confirmed order directly. Repository
 * calls run on ioContext, and the results reach the UI through inlineCallback, errorLiveData and
 * the loading flag. A gateway order saves its ProcessingPaymentInfo in pendingPaymentInfo. A later
 * status check needs that saved info, so an order must be created first.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import android.app.Application

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.JioConstants
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.CheckoutInvoiceIssuing
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.OrderConfirmation
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.PharmacyPaymentResult
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.cash.CashPaymentOrderRequest
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo.MomoPaymentOrderRequest
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo.PaymentRequest
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo.PaymentStatus
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo.ProcessingPaymentInfo
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.ui.payment.paygate.OpPaymentActivity
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout.SelectPaymentTypeEnum
import com.zaldezo.patient.mvvm.viewModel.BaseCoroutineViewModel
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each repository response with success = true is wrapped in a BaseInlineCallback together with
 * the caller's callback. A failed response is posted as an ErrorResponse instead.
 */
class ConfirmViewModel(application: Application) :
    BaseCoroutineViewModel(application) {
    /**
     * Set only when a MoMo or ATM order succeeds, with paymentMethod overwritten to the method the
     * caller chose. checkMomoPaymentStatus reads it to pick the status endpoint and the requestId.
     */
    var pendingPaymentInfo: ProcessingPaymentInfo? = null

    fun createOrder(request: PaymentRequest, success: ((PharmacyPaymentResult) -> Unit)?) {
        // Uses value rather than postValue, so the loading state shows at once and this method
        // must be called on the main thread. The launched coroutines post true again later.
        isLoadingLiveData().value = true
        // Dispatches on the string paymentMethod. For example, a request whose method equals
        // SelectPaymentTypeEnum.ATM.value goes to createOrderWithExtGateway, and an unmatched
        // value falls through to the direct order below.
        when (request.paymentMethod) {
            SelectPaymentTypeEnum.MOMO.value -> {
                createOrderWithMomo(
                    cartID = request.cartID,
                    address = request.address,
                    customerName = request.customerName,
                    customerPhone = request.customerPhone,
                    deliveryNote = request.deliveryNote,
                    lat = request.lat,
                    lng = request.lng,
                    paymentMethod = request.paymentMethod,
                    entryInstruction = request.entryInstruction,
                    invoiceVAT = request.invoiceVAT,
                    success = success
                )
            }

            SelectPaymentTypeEnum.ATM.value -> {
                createOrderWithExtGateway(
                    cartID = request.cartID,
                    address = request.address,
                    customerName = request.customerName,
                    customerPhone = request.customerPhone,
                    deliveryNote = request.deliveryNote,
                    lat = request.lat,
                    lng = request.lng,
                    paymentMethod = request.paymentMethod,
                    entryInstruction = request.entryInstruction,
                    invoiceVAT = request.invoiceVAT,
                    success = success
                )
            }

            else -> {
                launch {
                    isLoadingLiveData().postValue(true)
                    // Only the invoice VAT info goes into the request body. All the other order
                    // fields are passed as separate arguments.
                    val data: DataResponse<OrderConfirmation> = withContext(ioContext) {
                        PharmacyRepository.INSTANCE.createPharmacyOrder(
                            cartID = request.cartID,
                            address = request.address,
                            customerName = request.customerName,
                            customerPhone = request.customerPhone,
                            deliveryNote = request.deliveryNote,
                            lat = request.lat,
                            lng = request.lng,
                            paymentMethod = request.paymentMethod,
                            entryInstruction = request.entryInstruction,
                            request = CashPaymentOrderRequest(request.invoiceVAT)
                        )
                    }
                    if (data.success) {
                        // Here success is taken to mean data is present; a successful response
                        // with null data would throw.
                        val result = PharmacyPaymentResult.ConfirmedPayment(data.data!!)
                        // The order is already confirmed, so there is no pending payment to store,
                        // unlike the gateway paths.
                        inlineCallback.setValue(BaseInlineCallback(result, success))
                    } else {
                        errorLiveData.postValue(ErrorResponse(data))
                    }
                    // Runs after both success and failure, so the loading flag is cleared either
                    // way.
                    isLoadingLiveData().postValue(false)
                }
            }
        }
    }

    /**
     * Sends the body with paymentMethod fixed to "MOMO_PREPAID" and the user id and token read
     * from JioAppPreferences. The caller's paymentMethod is not sent; it is kept on the result
     * instead.
     */
    fun createOrderWithMomo(
        cartID: String,
        address: String,
        customerName: String,
        customerPhone: String,
        deliveryNote: String,
        lat: Double,
        lng: Double,
        paymentMethod: String,
        entryInstruction: String,
        invoiceVAT: CheckoutInvoiceIssuing?,
        success: ((PharmacyPaymentResult) -> Unit)?,
    ) {
        launch {
            isLoadingLiveData().postValue(true)
            val data: DataResponse<ProcessingPaymentInfo> = withContext(ioContext) {
                // Deep link the payment app returns to after the MoMo checkout
                val uri = "app://clinic.example/payment?action=" +
                        JioConstants.NavigationRequest.PHARMACY_PAYMENT.name
                // The redirect ends with the PHARMACY_PAYMENT enum constant's name, so the
                // returning deep link can be matched to this pharmacy payment flow.
                PharmacyRepository.INSTANCE.createPharmacyOrderWithMomo(
                    redirectUrl = uri,
                    request = MomoPaymentOrderRequest(
                        address = address,
                        deliveryNote = deliveryNote,
                        entryInstruction = entryInstruction,
                        cartID = cartID,
                        userID = JioAppPreferences.INSTANCE.userId.toString(),
                        token = JioAppPreferences.INSTANCE.tokenValue,
                        customerName = customerName,
                        customerPhone = customerPhone,
                        latitude = lat,
                        longitude = lng,
                        paymentMethod = "MOMO_PREPAID",
                        fromSource = "APP",
                        vatInfo = invoiceVAT,
                    )
                )
            }
            if (data.success) {
                // Replaces the server-provided method with the caller's value, such as
                // SelectPaymentTypeEnum.MOMO.value. This is what checkMomoPaymentStatus later
                // compares against.
                data.data?.apply {
                    this.paymentMethod = paymentMethod
                }
                // Must be stored before the UI is notified, so that a status check started from
                // the callback finds it.
                pendingPaymentInfo = data.data
                inlineCallback.postValue(
                    BaseInlineCallback(
                        PharmacyPaymentResult.PendingPayment(
                            data.data!!
                        ), success
                    )
                )
            } else {
                // On failure pendingPaymentInfo is left unchanged, so it may still hold the info
                // from an earlier order.
                errorLiveData.postValue(ErrorResponse(data))
            }
            isLoadingLiveData().postValue(false)
        }
    }

    /**
     * Works the same way as createOrderWithMomo, with two differences: it redirects to
     * OpPaymentActivity.REDIRECT_URL and sends the caller's paymentMethod unchanged in the body.
     */
    fun createOrderWithExtGateway(
        cartID: String,
        address: String,
        customerName: String,
        customerPhone: String,
        deliveryNote: String,
        lat: Double,
        lng: Double,
        paymentMethod: String,
        entryInstruction: String,
        invoiceVAT: CheckoutInvoiceIssuing?,
        success: ((PharmacyPaymentResult) -> Unit)?,
    ) {
        launch {
            isLoadingLiveData().postValue(true)
            val data: DataResponse<ProcessingPaymentInfo> = withContext(ioContext) {
                // The MoMo request type is reused for this gateway as well.
                PharmacyRepository.INSTANCE.createPharmacyOrderWithExtGateway(
                    redirectUrl = OpPaymentActivity.REDIRECT_URL,
                    request = MomoPaymentOrderRequest(
                        address = address,
                        deliveryNote = deliveryNote,
                        entryInstruction = entryInstruction,
                        cartID = cartID,
                        userID = JioAppPreferences.INSTANCE.userId.toString(),
                        token = JioAppPreferences.INSTANCE.tokenValue,
                        customerName = customerName,
                        customerPhone = customerPhone,
                        latitude = lat,
                        longitude = lng,
                        paymentMethod = paymentMethod,
                        fromSource = "APP",
                        vatInfo = invoiceVAT
                    )
                )
            }
            if (data.success) {
                data.data?.apply {
                    // The caller's method, normally SelectPaymentTypeEnum.ATM.value, sends the
                    // later status check to the OnePay endpoint.
                    this.paymentMethod = paymentMethod
                }
                // This overwrites any pending info left from a previous MoMo order.
                pendingPaymentInfo = data.data
                inlineCallback.postValue(
                    BaseInlineCallback(
                        PharmacyPaymentResult.PendingPayment(
                            data.data!!
                        ), success
                    )
                )
            } else {
                errorLiveData.postValue(ErrorResponse(data))
            }
            isLoadingLiveData().postValue(false)
        }
    }

    /**
     * Does nothing at all, not even a loading toggle, when no gateway order has been stored yet.
     */
    fun checkMomoPaymentStatus(callback: (PaymentStatus) -> Unit) {
        // The lambda parameter shadows the field, so a reassignment while the request is running
        // does not change the requestId in use.
        pendingPaymentInfo?.let { pendingPaymentInfo ->
            launch {
                isLoadingLiveData().postValue(true)
                val data: DataResponse<PaymentStatus>? = withContext(ioContext) {
                    // Always null. It is the result for a stored method that matches neither MoMo
                    // nor ATM.
                    val dataResult: DataResponse<PaymentStatus>? = null
                    // The match relies on the paymentMethod that the create methods overwrote.
                    // Without that step, the server's own value would decide the branch.
                    when (pendingPaymentInfo.paymentMethod) {
                        SelectPaymentTypeEnum.MOMO.value -> {
                            PharmacyRepository.INSTANCE.checkPharmacyOrderWithMomo(pendingPaymentInfo.requestId)
                        }
                        SelectPaymentTypeEnum.ATM.value -> {
                            PharmacyRepository.INSTANCE.checkPharmacyOrderWithOnePay(pendingPaymentInfo.requestId)
                        }
                        else -> dataResult
                    }
                }
                // A null result, from an unmatched method, posts neither a callback nor an error.
                // Only the loading flag below changes.
                data?.let {
                    if (data.success) {
                        // Passes the status payload (it.data) to the callback, which may be
                        // nullable; no null check is made here.
                        inlineCallback.postValue(BaseInlineCallback(it.data, callback))
                    } else {
                        errorLiveData.postValue(ErrorResponse(data))
                    }
                }
                // Cleared on every path inside the coroutine, including the null result case.
                isLoadingLiveData().postValue(false)
            }
        }
    }

}
