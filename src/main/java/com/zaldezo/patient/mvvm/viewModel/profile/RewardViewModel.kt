/*
 * Runs promotion-code, referral-code, reward-code and reward-list requests through
 * BookingRepository and passes their results to observers as LiveData. Each request method sets
 * the inherited isLoadingLiveData to true before subscribing and back to false in both the success
 * and error callbacks. Successful responses go to the matching LiveData field. Unsuccessful
 * responses and thrown errors become an ErrorResponse on the inherited errorLiveData.
 * getBookingType turns an office type into the booking type used by the calls that take one.
 */
package com.zaldezo.patient.mvvm.viewModel.profile

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.reward.ApplyReferralCodeToUserResponse
import com.zaldezo.patient.mvvm.model.reward.AssignPromotionCodeToUserResponse
import com.zaldezo.patient.mvvm.model.reward.VerifyRewardCodeResponse
import com.zaldezo.patient.mvvm.model.user.UserRewardResponse
import com.zaldezo.patient.mvvm.service.repository.BookingRepository
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RewardViewModel(application: Application) : BaseViewModel(application) {
    val verifyRewardCodeResponseLiveData by unsafeLazy { MutableLiveData<VerifyRewardCodeResponse>() }
    val assignPromotionCodeToUserResponseLiveData by unsafeLazy { MutableLiveData<AssignPromotionCodeToUserResponse>() }
    val applyReferralCodeToUserResponseLiveData by unsafeLazy { MutableLiveData<ApplyReferralCodeToUserResponse>() }
    /**
     * Holds only the data part of a successful reward-list response, not the whole response.
     */
    val userRewardsLiveData by unsafeLazy { MutableLiveData<UserRewardResponse>() }

    /**
     * When shouldHandleError is false, an unsuccessful response or a thrown error only clears the
     * loading flag and posts nothing.
     */
    fun assignPromoCodeToUser(
        promoCode: String,
        officeType: String?,
        serviceCountryId: Int?,
        shouldHandleError: Boolean = true
    ) {
        isLoadingLiveData.value = true
        // For example, "TELEMEDICINE" gives "TELEMED", while null or any unmatched value gives
        // null, and the repository receives that null.
        val bookingType = getBookingType(officeType)
        // This chain applies no subscribeOn or observeOn here, unlike getAllRewardsForUser, so its
        // callbacks run on whatever scheduler the repository's stream uses.
        BookingRepository.instance.assignPromotionCodeToUser(promoCode, bookingType, serviceCountryId)
            .subscribe({
                isLoadingLiveData.value = false
                if (it.success) {
                    assignPromotionCodeToUserResponseLiveData.value = it
                } else if(shouldHandleError){
                        // The server's own errorCode and message are forwarded, whereas the error
                        // callback wraps the Throwable.
                        errorLiveData.value = ErrorResponse(it.errorCode, it.message)
                }
            }, {
                isLoadingLiveData.value = false
                if(shouldHandleError){
                    errorLiveData.value = ErrorResponse(it)
                }
            })
    }

    // Maps an office type to the booking type the rewards API expects
    fun getBookingType(officeType: String?): String? {
        return when (officeType) {
            "HOMEVISIT" -> "HOME"
            "TELEMEDICINE" -> "TELEMED"
            else -> null
        }
    }

    /**
     * This method has no flag to silence errors, so every failure reaches errorLiveData.
     */
    fun applyReferralCodeToUser(
        referralCode: String,
        officeType: String?,
    ) {
        isLoadingLiveData.value = true
        val bookingType = getBookingType(officeType)
        BookingRepository.instance
            .applyReferralCodeToUser(referralCode, bookingType)
            .subscribe({
                isLoadingLiveData.value = false
                if (it.success) {
                    assignPromotionCodeToUserResponseLiveData.value = it
                } else {
                        errorLiveData.value = ErrorResponse(it.errorCode, it.message)
                }
            }, {
                isLoadingLiveData.value = false
                errorLiveData.value = ErrorResponse(it)
            })
    }

    fun verifyRewardCode(code: String, serviceCountryId: Int?) {
        isLoadingLiveData.value = true
        BookingRepository.instance.verifyCode(code, serviceCountryId)
            .subscribe({
                isLoadingLiveData.value = false
                // A non-null response is posted without any success check, so observers must
                // inspect its content.
                if (it!=null) {
                    verifyRewardCodeResponseLiveData.value = it
                }
            }, {
                isLoadingLiveData.value = false
                errorLiveData.value = ErrorResponse(it)
            })
    }


    fun getAllRewardsForUser(serviceCountryId: Int?, bookingType: String?) {
        isLoadingLiveData.value = true
        // Subscribes on the IO scheduler and observes on the main thread, so the LiveData
        // assignments below run on the main thread.
        BookingRepository.instance.getAllRewardsForUser(serviceCountryId, bookingType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A null or unsuccessful response posts nothing. The rewards are set before
                // loading is cleared, so observers of the loading flag find them already in place.
                if (it?.success == true) {
                    userRewardsLiveData.value = it.data
                }
                isLoadingLiveData.value = false
            }, {
                isLoadingLiveData.value = false
                errorLiveData.value = ErrorResponse(it)
            })
    }
}
