/*
 * Wraps the ConsumerApiService calls for subscriptions, care plans, premium coverage transactions
 * and reward credit transactions as Singles that run on the io scheduler and deliver on the main
 * thread. The calls for subscription details, the subscription list, care plan detail and marking
 * a care plan read also pass the token and user id held in JioAppPreferences.INSTANCE. The two
 * transaction calls pass only an id and paging values. A lazily built shared instance uses
 * ConsumerApiService.create().
 */
package com.zaldezo.patient.mvvm.service.repository

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.mvvm.model.healthplan.CarePlan
import com.zaldezo.patient.mvvm.model.healthplan.Subscription
import com.zaldezo.patient.mvvm.model.healthplan.SubscriptionDetail
import com.zaldezo.patient.mvvm.model.healthplan.premium_coverage.PremiumCoverageTransaction
import com.zaldezo.patient.mvvm.model.healthplan.reward_credit.RewardCreditTransaction
import com.zaldezo.patient.mvvm.service.ConsumerApiService
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SubscriptionRepository(private val apiService: ConsumerApiService) {

    companion object {
        // Make a single instance of this class, its app wide
        val instance: SubscriptionRepository by lazy {
            // Kotlin lazy is synchronized by default, so this instance is created once, on first
            // access.
            SubscriptionRepository(ConsumerApiService.create())
        }
    }

    fun getSubscriptionDetails(memberId:String, subscriberID: Long): Single<DataResponse<SubscriptionDetail>> {
        // Token and user id are read when this method is called, not when the Single is
        // subscribed, so later preference changes do not affect an already built Single.
        return apiService.getSubscriptionDetails(memberId,subscriberID, JioAppPreferences.INSTANCE.tokenValue, JioAppPreferences.INSTANCE.userId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getPremiumCoverageTransaction(memberId: String,limit:Int,offset:Int): Single<DataResponse<PremiumCoverageTransaction>> {
        // Limit and offset are forwarded unchanged with no bounds check, so the service decides
        // how zero or negative values behave.
        return apiService.getPremiumCoverageTransaction(memberId,limit,offset).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getRewardCreditTransaction(patientID: Long,limit:Int,offset:Int): Single<DataResponse<RewardCreditTransaction>> {
        return apiService.getRewardCreditTransaction(patientID,limit,offset).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getSubscriptionList(patientID: Long, category:String): Single<DataResponse<List<Subscription>>> {
        // The category is passed last, after the token and user id.
        return apiService.getSubscriptionList(patientID,JioAppPreferences.INSTANCE.tokenValue, JioAppPreferences.INSTANCE.userId,category)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun getCarePlanDetail(carePlanID: String): Single<DataResponse<CarePlan>> {
        return apiService.getCarePlanDetail(carePlanID,JioAppPreferences.INSTANCE.tokenValue, JioAppPreferences.INSTANCE.userId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    fun markCarePlanRead(carePlanID: String): Single<DataResponse<ResultResponse>> {
        // The result comes back as a ResultResponse inside DataResponse, delivered on the main
        // thread.
        return apiService.markCarePlanRead(carePlanID,JioAppPreferences.INSTANCE.tokenValue, JioAppPreferences.INSTANCE.userId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }
}
