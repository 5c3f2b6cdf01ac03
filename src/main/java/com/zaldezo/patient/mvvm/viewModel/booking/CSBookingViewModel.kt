/*
 * Backs a booking form: it loads the phone-country and district lists for the user to pick from,
 * then submits the form through CommonRepository.bookViaForm. The picked entries are kept in
 * selectedPhoneCountry and selectedDistrict, and their ids are read only when sendRequest runs, so
 * they must be set before sending. Each request sets the loading flag first and clears it in both
 * the success and the error callback. Failures go to errorLiveData. sendRequest also emits a
 * SendRequestResult, so the screen can react to the outcome.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zaldezo.base.entity.response.PhoneCountry
import com.zaldezo.patient.mvvm.SingleLiveEvent
import com.zaldezo.patient.mvvm.model.cs_booking.District
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables

class CSBookingViewModel(application: Application) : BaseViewModel(application) {
    var selectedPhoneCountry: PhoneCountry? = null
    var selectedDistrict: District? = null
    /**
     * When a failed booking returns this error code, the result is posted as UnSupportedDistrict
     * instead of Error, and nothing is posted to errorLiveData.
     */
    private val UNSUPPORTED_DISTRICT_ERROR_CODE = 200007

    val phoneCountryListLiveData: MutableLiveData<ArrayList<PhoneCountry>> by lazy { MutableLiveData<ArrayList<PhoneCountry>>() }

    val districtListLiveData: MutableLiveData<List<District>> by lazy { MutableLiveData<List<District>>() }

    val enableSendButtonLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val finishedSendRequestEvent: MutableLiveData<SendRequestResult> by lazy { MutableLiveData<SendRequestResult>() }

    /** Is dialog dismissed **/
    val onDialogDismissed: SingleLiveEvent<Void?> by lazy { SingleLiveEvent<Void?>() }

    /**
     * Each callback of sendRequest posts exactly one of these cases to finishedSendRequestEvent,
     * so observers can branch on the outcome with a when expression.
     */
    sealed class SendRequestResult {
        object Success: SendRequestResult()
        class UnSupportedDistrict(val errorCode: Int): SendRequestResult()
        class Error(val error: ErrorResponse): SendRequestResult()
    }

    fun getPhoneCountryList() {
        val phoneCountryLocal = JioGlobalVariables.INSTANCE.phoneCountryList
        // A cached list counts only when it is non-null and non-empty, so an empty cache still
        // triggers a network fetch. The cached path returns without touching the loading flag.
        if (phoneCountryLocal != null && phoneCountryLocal.size > 0) {
            // ArrayList(...) copies the cached list, so adding or removing items through the
            // LiveData value leaves JioGlobalVariables.INSTANCE.phoneCountryList unchanged.
            phoneCountryListLiveData.postValue(ArrayList(phoneCountryLocal))
            return
        }
        isLoadingLiveData().value = true
        CommonRepository.instance.getCountryPhone()
            .subscribe({ response ->
                isLoadingLiveData().value = false
                if (response.success) {
                    // Storing the list globally lets later calls, in this or any other view model,
                    // take the cached branch above.
                    JioGlobalVariables.INSTANCE.phoneCountryList = response.phoneCountryList
                    phoneCountryListLiveData.postValue(ArrayList(response.phoneCountryList))
                } else {
                    // ERR_UNKNOWN is swapped for ERR_LOCAL_REGISTER; any other code passes
                    // through. For example, ERR_UNKNOWN with message "x" becomes
                    // ErrorResponse(ERR_LOCAL_REGISTER, "x").
                    val errorCode =
                        if (response.errorCode != ErrorCode.ERR_UNKNOWN) response.errorCode else ErrorCode.ERR_LOCAL_REGISTER
                    val errorMessage = response.message
                    errorLiveData.value = ErrorResponse(errorCode, errorMessage)
                }
            }, { e ->
                isLoadingLiveData().value = false
                errorLiveData.value = ErrorResponse(e)
            })
    }

    /**
     * There is no cache here, so each call fetches again and replaces the district list value.
     */
    fun getDistrictList() {
        isLoadingLiveData().value = true
        CommonRepository.instance.getDistrictList()
            .subscribe({ response ->
                isLoadingLiveData().value = false
                if (response.success) {
                    districtListLiveData.postValue(response.data)
                } else {
                    errorLiveData.postValue(ErrorResponse(response))
                }
            }, { e ->
                isLoadingLiveData().value = false
                errorLiveData.postValue(ErrorResponse(e))
            })
    }

    fun sendRequest(
        fullName: String?,
        phoneNumber: String?,
        message: String?,
        serviceCountryId: Int?,
        promotionCode: String?
    ) {
        // A selection that is still null sends a null id for that field rather than blocking the
        // request.
        val phoneCountryId = selectedPhoneCountry?.phoneCountryID
        val divisionCode = selectedDistrict?.divisionCode
        isLoadingLiveData().postValue(true)
        CommonRepository.instance
                .bookViaForm(fullName, phoneNumber, phoneCountryId, divisionCode, message, serviceCountryId, promotionCode)
                .subscribe({ result ->
                    isLoadingLiveData().postValue(false)
                    if (result.success) {
                        finishedSendRequestEvent.postValue(SendRequestResult.Success)
                    } else {
                        // Only this exact code is treated as a district that is not supported.
                        // Every other failure code falls through to the generic Error path below.
                        if (UNSUPPORTED_DISTRICT_ERROR_CODE == result.errorCode) {
                            finishedSendRequestEvent.postValue(SendRequestResult.UnSupportedDistrict(result.errorCode))
                        } else {
                            // The same ErrorResponse is posted both as the request result and to
                            // the shared error channel.
                            val error = ErrorResponse(result)
                            finishedSendRequestEvent.postValue(SendRequestResult.Error(error))
                            errorLiveData.postValue(error)
                        }
                    }
                }, { throwable ->
                    val error = ErrorResponse(throwable)
                    // A thrown error is reported the same way as a failure response, including the
                    // double post to errorLiveData.
                    finishedSendRequestEvent.postValue(SendRequestResult.Error(error))
                    isLoadingLiveData().postValue(false)
                    errorLiveData.postValue(error)
                })
    }
}
