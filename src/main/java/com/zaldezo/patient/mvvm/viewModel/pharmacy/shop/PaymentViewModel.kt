/*
 * Backs a pharmacy checkout payment screen: it loads payment options, saved card details and
 * credit balance, applies or removes credit and a reward on a cart, and links a card and then
 * checks the link's result. Coroutine methods run repository calls on IOContext and post results,
 * while subscription-style methods set LiveData in their result lambdas. Network methods raise the
 * loading flag before a request and clear it when the result arrives. checkLinkedCard relies on
 * linkCard having first stored a response carrying a request id.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.model.booking.CardPaymentDetail
import com.zaldezo.patient.mvvm.model.payment.PaymentOption
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.momo.ProcessingPaymentInfo
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.user.UserCredit
import com.zaldezo.patient.mvvm.service.repository.BookingRepository
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseCoroutineViewModel

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaymentViewModel(application: Application) : BaseCoroutineViewModel(application) {
    /**
     * Holds the latest linkCard result; its requestId decides whether checkLinkedCard does
     * anything.
     */
    val addCardResponseLiveData: MutableLiveData<ProcessingPaymentInfo> by lazy { MutableLiveData<ProcessingPaymentInfo>() }
    val creditCardInfoLiveData: MutableLiveData<CardPaymentDetail> by unsafeLazy { MutableLiveData<CardPaymentDetail>() }
    val _creditInfoLiveData: MutableLiveData<UserCredit> by unsafeLazy { MutableLiveData<UserCredit>() }
    /**
     * Read-only view over _creditInfoLiveData for observers; writes go through the underscore
     * field, which loadCreditInfo fills.
     */
    val creditInfoLiveData: LiveData<UserCredit> = _creditInfoLiveData
    /**
     * Empty until a successful loadPaymentOptions replaces it with the returned list.
     */
    var paymentOptions: List<PaymentOption> = listOf()

    /**
     * True only when exactly one option is held, so before options load (empty list) it returns
     * false, and with two options it also returns false.
     */
    fun isCardOnlyOption() = paymentOptions.size == 1

    fun loadPaymentOptions(callback: (List<PaymentOption>?) -> Unit) {
        launch {
            isLoadingLiveData().postValue(true)
            // The repository call runs on IOContext, and the result is handled back in the
            // launched coroutine.
            val response = withContext(IOContext) { PharmacyRepository.INSTANCE.getPaymentOptions() }
            if (response.success) {
                paymentOptions = response.data

                // The caller's callback is not invoked here; it is wrapped with the data and
                // posted so the observer of inlineCallback runs it.
                inlineCallback.postValue(
                    BaseInlineCallback(
                        response.data,
                        callback
                    )
                )
            } else errorLiveData.value = ErrorResponse(response)
            // Reached after both success and failure, so the flag is cleared in either case.
            isLoadingLiveData().postValue(false)
        }
    }

    fun loadCreditCardInfo() {
        isLoadingLiveData().value = true
        BookingRepository.instance.getCardPaymentDetail()
            .subscribe({ response ->
                isLoadingLiveData().value = false
                // A null response counts as failure and is passed to ErrorResponse like an
                // unsuccessful one.
                if (response != null && response.success) {
                    creditCardInfoLiveData.value = response.data
                } else {
                    errorLiveData.value = ErrorResponse(response)
                }
            }, { throwable ->
                isLoadingLiveData().value = false
                // Errors thrown by the call land here instead of in the response branch, and also
                // clear the loading flag.
                errorLiveData.value = ErrorResponse(throwable)
            })
    }

    fun loadCreditInfo() {
        isLoadingLiveData().value = true
        PharmacyRepository.INSTANCE.getCreditBalance().subscribe({ response ->
            isLoadingLiveData().value = false
            if (response != null && response.success) {
                _creditInfoLiveData.value = response.data
            } else {
                errorLiveData.value = ErrorResponse(response)
            }
        }, { throwable ->
            isLoadingLiveData().value = false
            errorLiveData.value = ErrorResponse(throwable)
        })
    }

    /**
     * Chooses applyCredit when isUsingCredit is true, unapplyCredit otherwise; both report success
     * the same way, so the caller cannot tell them apart from the callback.
     */
    fun toggleUseCredit(isUsingCredit: Boolean, cartID: String, success: ((Any?) -> Unit)?) {
        if (isUsingCredit) applyCredit(cartID, success)
        else unapplyCredit(cartID, success)
    }

    private fun applyCredit(cartID: String, success: ((Any?) -> Unit)?) {
        isLoadingLiveData().value = true
        PharmacyRepository.INSTANCE.applyCredit(cartID).subscribe({ response ->
            isLoadingLiveData().value = false
            if (response != null && response.success) {
                // Success carries no payload: the callback is delivered with null data.
                inlineCallback.value = BaseInlineCallback(null, success)
            } else errorLiveData.value = ErrorResponse(response)
        }, { throwable ->
            isLoadingLiveData().value = false
            errorLiveData.value = ErrorResponse(throwable)
        })
    }

    private fun unapplyCredit(cartID: String, success: ((Any?) -> Unit)?) {
        isLoadingLiveData().value = true
        PharmacyRepository.INSTANCE.unapplyCredit(cartID).subscribe({ response ->
            isLoadingLiveData().value = false
            if (response != null && response.success) {
                inlineCallback.value = BaseInlineCallback(null, success)
            } else errorLiveData.value = ErrorResponse(response)
        }, { throwable ->
            isLoadingLiveData().value = false
            errorLiveData.value = ErrorResponse(throwable)
        })
    }

    /**
     * Follows the same pattern as applyCredit, calling the reward-removal endpoint and reporting
     * success with null data.
     */
    fun removeReward(cartID: String, success: ((Any?) -> Unit)?) {
        isLoadingLiveData().value = true
        PharmacyRepository.INSTANCE.unapplyPharmacyReward(cartID).subscribe({ response ->
            isLoadingLiveData().value = false
            if (response != null && response.success) {
                inlineCallback.value = BaseInlineCallback(null, success)
            } else errorLiveData.value = ErrorResponse(response)
        }, { throwable ->
            isLoadingLiveData().value = false
            errorLiveData.value = ErrorResponse(throwable)
        })
    }

    fun linkCard() {
        launch {
            isLoadingLiveData().postValue(true)

            val response = withContext(IOContext) {
                BookingRepository.instance.linkCardPayment()
            }
            if (response.success) {
                // The stored response supplies the requestId that checkLinkedCard later polls
                // with.
                addCardResponseLiveData.value = response.data
            } else {
                errorLiveData.value = ErrorResponse(response)
            }
            isLoadingLiveData().postValue(false)
        }
    }

    // Only checks when a card linking request is pending
    fun checkLinkedCard(callback: ((DataResponse<CardPaymentDetail>?) -> Unit)?) {
        // If no link response is stored or its requestId is null, nothing runs: no loading flag
        // change and the callback is never called.
        addCardResponseLiveData.value?.requestId?.let { requestId ->
            launch {
                isLoadingLiveData().postValue(true)

                val response = withContext(IOContext) {
                    BookingRepository.instance.checkLinkingCardPayment(requestId)
                }
                // Card info is updated only on success, but the callback below receives the whole
                // response either way, so the caller must inspect success itself.
                if (response.success) {
                    creditCardInfoLiveData.value = response.data
                }
                inlineCallback.postValue(
                    BaseInlineCallback(
                        response,
                        callback
                    )
                )
                isLoadingLiveData().postValue(false)
            }
        }
    }
}
