/*
 * Drives a paged notification list plus two one-off requests: marking a notification read and
 * fetching campaign call-to-action info. Each page is appended to listOfNotifications, and the
 * list's size becomes the next offset. isEndLoadMore records that an empty page came back. Every
 * subscription joins one CompositeDisposable, which onCleared disposes, so pending results are
 * dropped once the ViewModel is cleared.
 */
package com.zaldezo.patient.mvvm.viewModel.notification

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.mvvm.model.notification.NotificationItem
import com.zaldezo.patient.mvvm.model.notification.cta_campaign.CTACampaignInfo
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

class NotificationViewModel(application: Application) : BaseViewModel(application) {
    companion object {
        /**
         * Page size sent with every notifications request.
         */
        private const val LIMIT = 20
    }

    /**
     * Set only when a page comes back empty, so the end is known one request after the last
     * non-empty page. For example, a final page of 5 leaves it false until the following request
     * returns nothing. reload clears it.
     */
    var isEndLoadMore = false

    /**
     * Start index of the next request: 0 after reload, otherwise the current list size.
     */
    internal var offset = 0

    private val _ctaCampaignInfo = MutableLiveData<CTACampaignInfo>()
    val ctaCampaignInfo: LiveData<CTACampaignInfo> = _ctaCampaignInfo

    var listOfNotifications = arrayListOf<NotificationItem>()

    private val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    private fun loadNotifications(
            callback: ((DataResponse<List<NotificationItem>>) -> Unit)? = null
    ) {
        // The page is appended before handleSingleResponse runs, so the callback sees the list
        // already grown. A response without data leaves the list unchanged. Loading is switched
        // off on every outcome, including errors.
        CommonRepository.instance
                .getNotifications(offset, LIMIT)
                .subscribe { response, throwable ->
                    response?.data?.let {
                        if (it.isEmpty()) {
                            isEndLoadMore = true
                        }
                        listOfNotifications.addAll(it)
                    }
                    isLoadingLiveData.postValue(false)

                    handleSingleResponse(response, throwable, callback)
                }
                .addTo(compositeDisposable)
    }

    /**
     * Same as reload, but it first shows the loading indicator.
     */
    fun fetch(callback: ((DataResponse<List<NotificationItem>>) -> Unit)? = null) {
        isLoadingLiveData.postValue(true)
        reload(callback)
    }

    fun reload(callback: ((DataResponse<List<NotificationItem>>) -> Unit)? = null) {
        isEndLoadMore = false
        offset = 0
        // Clearing here leaves the list empty until the first page arrives.
        listOfNotifications.clear()
        loadNotifications(callback)
    }

    fun loadMore(callback: ((DataResponse<List<NotificationItem>>) -> Unit)? = null) {
        // After two full pages the list holds 40 items, so this asks for 20 starting at 40.
        offset = listOfNotifications.size
        loadNotifications(callback)
    }


    /**
     * Only marks the notification read on the server. What follows is up to the callback, which
     * receives the result through handleSingleResponse.
     */
    fun markReadThenGo(
            notificationItem: NotificationItem, callback: ((ResultResponse) -> Unit)? = null
    ) {
        CommonRepository.instance
                .updateReadNotification(notificationItem.notificationId)
                .subscribe { response, throwable ->
                    handleSingleResponse(response, throwable, callback)
                }
                .addTo(compositeDisposable)
    }

    /**
     * The loading flag is set on subscribe and cleared in doFinally, which runs on success, error
     * or disposal. A successful response fills ctaCampaignInfo, and anything else goes to
     * errorLiveData. These calls assign value rather than posting it, which LiveData permits only
     * on the main thread.
     */
    fun getCTACampaignInfo(campaignID: Long) {
       CommonRepository.instance.getCTACampaignNotificationInfo(campaignID)
           .doOnSubscribe { isLoadingLiveData.value = true }
           .doFinally { isLoadingLiveData.value = false }
           .subscribe({
               if (it.success) {
                   _ctaCampaignInfo.value = it.data
               } else {
                   errorLiveData.value = ErrorResponse(it)
               }
           },{
               errorLiveData.value = ErrorResponse(it)
           })
           .addTo(compositeDisposable)
    }

}
