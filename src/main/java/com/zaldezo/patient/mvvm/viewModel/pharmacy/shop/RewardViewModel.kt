/*
 * Drives the pharmacy shop's reward and promotion flows: every method sets the inherited
 * isLoadingLiveData to true, subscribes to one PharmacyRepository call, and clears the flag on
 * both the success and error paths. Code lookups publish their responses into public LiveData
 * fields that the screen observes. applyPromotion and applyVoucher instead pass the caller's
 * success lambda on through inlineCallback. Both apply methods share applyPharmacyReward, filling
 * either the promotion fields or the voucher id. Overlapping requests share one loading flag, so
 * the first request to finish clears it.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.model.booking.UserPromotion
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.reward.ApplyReferralCodeToUserResponse
import com.zaldezo.patient.mvvm.model.reward.AssignPromotionCodeToUserResponse
import com.zaldezo.patient.mvvm.model.reward.UserVoucher
import com.zaldezo.patient.mvvm.model.reward.VerifyRewardCodeResponse
import com.zaldezo.patient.mvvm.model.user.UserRewardResponse
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class RewardViewModel(application: Application) : BaseViewModel(application) {

    val userRewardsLiveData by unsafeLazy { MutableLiveData<UserRewardResponse?>() }
    val verifyRewardCodeResponseLiveData by unsafeLazy { MutableLiveData<VerifyRewardCodeResponse>() }
    val assignPromotionCodeToUserResponseLiveData by unsafeLazy { MutableLiveData<AssignPromotionCodeToUserResponse>() }
    val applyReferralCodeToUserResponseLiveData by unsafeLazy { MutableLiveData<ApplyReferralCodeToUserResponse>() }

    /**
     * When shouldHandleError is false, a failed response or an error still clears the loading flag
     * but posts nothing to errorLiveData. This lets a caller try a code quietly, with observers
     * seeing no error.
     */
    fun assignPromoCodeToUser(promoCode: String, shouldHandleError: Boolean = true) {
        isLoadingLiveData.value = true
        PharmacyRepository.INSTANCE.assignPromotionCodeToUser(promoCode)
            .subscribe({
                isLoadingLiveData.value = false
                if (it.success) {
                    assignPromotionCodeToUserResponseLiveData.value = it
                } else {
                    if (shouldHandleError) {
                        errorLiveData.value = ErrorResponse(it.errorCode, it.message)
                    }
                }
            }, {
                isLoadingLiveData.value = false
                if (shouldHandleError) {
                    errorLiveData.value = ErrorResponse(it)
                }
            })
    }

    fun applyReferralCodeToUser(referralCode: String) {
        isLoadingLiveData.value = true
        PharmacyRepository.INSTANCE.applyReferralCodeToUser(referralCode)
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

    fun verifyRewardCode(code: String) {
        isLoadingLiveData.value = true

        PharmacyRepository.INSTANCE.verifyCode(code)
            .subscribe({
                isLoadingLiveData.value = false
                if (it.success) {
                    verifyRewardCodeResponseLiveData.value = it
                } else {
                    // Unlike the assign path, the failed response is passed to ErrorResponse whole
                    // rather than split into errorCode and message.
                    errorLiveData.value = ErrorResponse(it)
                }
            }, {
                isLoadingLiveData.value = false
                errorLiveData.value = ErrorResponse(it)
            })
    }

    fun getAllRewardsForUser() {
        isLoadingLiveData.value = true

        PharmacyRepository.INSTANCE.getAllRewardsForUser()
            .subscribe({
                // The safe call lets a null response fall into the error branch instead of
                // throwing.
                if (it?.success == true) {
                    userRewardsLiveData.value = it?.data as UserRewardResponse?
                } else {
                    errorLiveData.value = ErrorResponse(it)
                }
                // The flag is cleared after the result is published. setValue notifies observers
                // synchronously, so observers of userRewardsLiveData still see loading as true
                // when they run.
                isLoadingLiveData.value = false
            }, {
                isLoadingLiveData.value = false
                errorLiveData.value = ErrorResponse(it)
            })
    }

    /**
     * success is not called here; it is handed on inside a BaseInlineCallback through
     * inlineCallback.
     */
    fun applyPromotion(cartID: String, userPromotion: UserPromotion, success: (Any) -> Unit) {
        isLoadingLiveData.value = true

        // The promotion's code and id are sent with a null voucher id, while applyVoucher does the
        // reverse, so each call names only one kind of reward.
        PharmacyRepository.INSTANCE.applyPharmacyReward(
            cartID = cartID, eUserVoucherID = null, promotionCode = userPromotion.promotion.promotionCode,
            promotionID = userPromotion.promotion.promotionID
        ).subscribe({ response ->
            if (response != null && response.success) {
                // A null response or a success flag of false goes to the error branch, and the
                // first BaseInlineCallback argument is left null.
                inlineCallback.value = BaseInlineCallback(null, success)
            } else {
                errorLiveData.value = ErrorResponse(response)
            }
            isLoadingLiveData.value = false
        }, {
            isLoadingLiveData.value = false
            errorLiveData.value = ErrorResponse(it)
        })
    }

    fun applyVoucher(cartID: String, voucher: UserVoucher, success: (Any) -> Unit) {
        isLoadingLiveData.value = true

        // Only the voucher id is filled here, and both promotion fields are null.
        PharmacyRepository.INSTANCE.applyPharmacyReward(
            cartID = cartID, eUserVoucherID = voucher.voucherID, promotionCode = null, promotionID = null
        ).subscribe({ response ->
            if (response != null && response.success) {
                inlineCallback.value = BaseInlineCallback(null, success)
            } else {
                errorLiveData.value = ErrorResponse(response)
            }
            // The loading flag is cleared after the callback or error is posted, in the same order
            // as applyPromotion.
            isLoadingLiveData.value = false
        }, {
            isLoadingLiveData.value = false
            errorLiveData.value = ErrorResponse(it)
        })
    }
}
