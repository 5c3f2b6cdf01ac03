/*
 * Loads data for one notification and publishes it to observers as one of three NotificationData
 * cases: campaign detail, a live call, or an error. Each loader subscribes to a CommonRepository
 * request and stores the subscription in the one disposable field. onInactive disposes whatever
 * that field holds when observers go away.
 */
package com.zaldezo.patient.mvvm.viewModel.notification

import androidx.lifecycle.MediatorLiveData
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.marketing.MarketingCampaignDetailResponse
import com.zaldezo.patient.mvvm.model.meeting.MeetingCallResponse
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import io.reactivex.disposables.Disposable

class NotificationLiveData : MediatorLiveData<NotificationLiveData.NotificationData>() {
    /**
     * Holds the subscription started last, since each load call overwrites it.
     */
    var disposable: Disposable? = null

    fun loadCampaignData(
        campaignId: Long? = null
    ) {
        // A response with success true becomes a MarketingCampaign case. A null response or one
        // whose success is not true is wrapped into an Exception case, and a stream error is
        // wrapped the same way.
        disposable = CommonRepository.instance.getMarketingCampaignDetail(campaignId)
                .subscribe({
                    if (it?.success == true) {
                        postValue(NotificationData.MarketingCampaign(it.data as MarketingCampaignDetailResponse))
                    } else {
                        postValue(NotificationData.Exception(ErrorResponse(it)))
                    }
                }, {
                    postValue(NotificationData.Exception(ErrorResponse(it)))
                })
    }

    /**
     * The callback gets a result or an error. A failed result and a stream error both end up as
     * Exception cases built by ErrorResponse.
     */
    fun loadAliveCalling() {
        disposable = CommonRepository
                .instance
                .messagingCallAliveRequest()
                .subscribe { result, err ->
                    if (result != null) {
                        if (result.success) {
                            // A successful result with null data posts nothing. The answer comes on the
                            // main thread and is set at once: a posted value would be replaced by the
                            // campaign's answer if that came before the post ran, and the call lost.
                            result.data?.let { value = NotificationData.AliveCalling(it) }
                        } else {
                            postValue(NotificationData.Exception(ErrorResponse(result)))
                        }
                    }
                    if (err != null) {
                        postValue(NotificationData.Exception(ErrorResponse(err)))

                    }
                }
    }

    /**
     * Disposing here keeps a pending request from delivering after observers are gone. Any value
     * already set stays cached for the next observer.
     */
    override fun onInactive() {
        super.onInactive()
        disposable?.dispose()
    }

    /**
     * Observers branch on these three cases. Exception carries an ErrorResponse built from either
     * a failed response or a throwable.
     */
    sealed class NotificationData {
        class MarketingCampaign(val marketingCampaignData: MarketingCampaignDetailResponse) :
                NotificationData()

        class AliveCalling(
                val messagingCall: MeetingCallResponse) :
                NotificationData()

        class Exception(val errorResponse: ErrorResponse) : NotificationData()
    }

}
