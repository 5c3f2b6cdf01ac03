/*
 * Loads a patient's upcoming, follow-up and past appointments through the shared repository, and
 * reports the results through the base view model's loading, error and inline-callback live data.
 * Paging works by offsets that grow by the size of each successful batch. The first combined
 * upcoming load and each history load record their lists and count down a two-slot latch.
 * waitForInitialData blocks on that latch away from the main thread and, once both have arrived
 * within five seconds, may publish an initial tab for the pager.
 */
package com.zaldezo.patient.mvvm.viewModel.appointment

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.model.appointment.Appointment
import com.zaldezo.patient.mvvm.model.appointment.FollowUpAppointment
import com.zaldezo.patient.mvvm.model.appointment.FollowUpAppointmentV2
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.ui.appointment.adapters.AppointmentPagerAdapter
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.TimeZone
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class AppointmentViewModel(app: Application): BaseViewModel(app) {

    /**
     * Only decides which paging offset loadNew resets and whether it fetches; the subclasses carry
     * no data and are matched by type alone.
     */
    sealed class AppointmentType {
        class UpcomingAppointment : AppointmentType()
        class PastAppointment : AppointmentType()
    }

    /**
     * Each offset counts the items already received and grows by every successful batch's size.
     * Example: two full upcoming pages of 25 leave upcomingOffset at 50, so the third request
     * starts at 50.
     */
    var pastOffset = 0
    var upcomingOffset = 0

    val upcomingLimit = 25
    val historyLimit = 20

    /**
     * These snapshots are read only by waitForInitialData; null means the load failed or its
     * response was unsuccessful.
     */
    private var initialUpcomingAppointmentList: List<Appointment>? = null
    private var initialUpcomingFollowUpAppointmentList: List<FollowUpAppointment>? = null
    private var initialPastAppointmentList: List<FollowUpAppointmentV2>? = null
    internal val initialTabPositionLiveData by lazy {
        MutableLiveData<AppointmentPagerAdapter.Position>()
    }

    // Released by the upcoming and the past appointment loads before the initial tab is chosen
    private val countDownLatch = CountDownLatch(2)


    /**
     * A past type resets pastOffset and fetches the first history page at once. An upcoming type
     * only resets upcomingOffset, so the next getUpcomingAppointment call starts from the first
     * page.
     */
    fun loadNew(patientID: Long, appointmentType: AppointmentType, todo: ((List<FollowUpAppointmentV2>)->Unit)? = null){
        when(appointmentType) {
            is AppointmentType.UpcomingAppointment -> {
                upcomingOffset = 0
            }
            is AppointmentType.PastAppointment -> {
                pastOffset = 0
                getPastAppointments(patientID, todo)
            }
        }
    }

    /**
     * appointmentType is not consulted; the call always requests the next upcoming page from the
     * current upcomingOffset.
     */
    fun loadMore(patientID: Long, appointmentType: AppointmentType, todo: ((List<Appointment>)->Unit)? = null){
        getUpcomingAppointment(patientID, todo)
    }

    fun loadMoreHistories(patientID: Long, appointmentType: AppointmentType, todo: ((List<FollowUpAppointmentV2>)->Unit)? = null){
        getPastAppointments(patientID, todo)
    }

    fun getUpcomingAppointment(patientID: Long, todo: ((List<Appointment>)->Unit)? = null) {
        isLoadingLiveData.postValue(true)
        // The handler receives either a response or a throwable, so exactly one of the two blocks
        // below runs.
        CommonRepository.getInstance().getUpcomingAppointmentsForUser(patientID, upcomingLimit, upcomingOffset, TimeZone.getDefault().id)
            .subscribe { response, throwable ->
                isLoadingLiveData.postValue(false)
                response?.let {
                    if(it.success) {
                        // A successful response with null data advances the offset by zero, so the
                        // next request repeats the same offset.
                        upcomingOffset += (it.data?.size ?: 0)
                        inlineCallback.postValue(BaseInlineCallback(it.data, todo))
                    } else
                        errorLiveData.postValue(ErrorResponse(it))
                }
                throwable?.let {
                    it.printStackTrace()
                    errorLiveData.postValue(ErrorResponse(it))
                }
            }
    }

    fun getUpcomingFollowUpAppointment(patientID: Long, todo: ((Pair<List<FollowUpAppointment>?, List<Appointment>?>)->Unit)? = null) {
        // Posts true only if the current value is not already true.
        if(isLoadingLiveData.value != true) {
            isLoadingLiveData.postValue(true)
        }

        // The offset is reset before the request is built, so this combined load always asks for
        // the first upcoming page.
        upcomingOffset = 0
        val upcomingFollowup = CommonRepository.getInstance().getUpcomingAppointmentsFollowUpForUser(patientID, TimeZone.getDefault().id)
        val normalUpcomingBooking = CommonRepository.getInstance().getUpcomingAppointmentsForUser(patientID, upcomingLimit, upcomingOffset, TimeZone.getDefault().id)

        // zip waits for both requests. A transport failure in either one routes to onError, which
        // records null for both lists and still counts the latch down once.
        Single.zip(upcomingFollowup, normalUpcomingBooking, { upcomingFollowUpResponse, upcomingAppointmentResponse ->
            isLoadingLiveData.postValue(false)
            val followUpAppointmentListResponse: DataResponse<List<FollowUpAppointment>> = upcomingFollowUpResponse
            val appointmentResponse: DataResponse<List<Appointment>> = upcomingAppointmentResponse
            // A partial success still delivers the pair to the callback. Each side that failed
            // also posts its own error below, so two errors can be posted for one load.
            if (appointmentResponse.success || followUpAppointmentListResponse.success) {
                if(appointmentResponse.success) {
                    upcomingOffset += (appointmentResponse.data?.size ?: 0)
                }
                inlineCallback.postValue(BaseInlineCallback(Pair(followUpAppointmentListResponse.data, appointmentResponse.data), todo))
            }

            if (!appointmentResponse.success) {
                errorLiveData.postValue(ErrorResponse(appointmentResponse))
            }

            if (!followUpAppointmentListResponse.success) {
                errorLiveData.postValue(ErrorResponse(followUpAppointmentListResponse))
            }

            // Only data from successful responses is kept for choosing the tab; this counts the
            // latch down once per combined load.
            setUpcomingAppointmentsAndFollowUpAppointments(
                if (appointmentResponse.success) appointmentResponse.data else null,
                if (followUpAppointmentListResponse.success) followUpAppointmentListResponse.data else null)
        }).subscribeBy(
            onError = {
                isLoadingLiveData.postValue(false)
                setUpcomingAppointmentsAndFollowUpAppointments(null, null)
                it.printStackTrace()
                errorLiveData.postValue(ErrorResponse(it))
            })
    }

    fun getPastAppointments(patientID: Long, todo: ((List<FollowUpAppointmentV2>)->Unit)? = null) {
        isLoadingLiveData.postValue(true)
        CommonRepository.getInstance()
            .getAppointmentsHistoriesForUser(patientID = patientID, offset = pastOffset, limit = historyLimit)
            .subscribe { response, throwable ->
                isLoadingLiveData.postValue(false)
                response?.let {
                    if(it.success) {
                        // The snapshot is stored before the offset advances. Success, an
                        // unsuccessful response and an exception each count the latch down, so a
                        // failed history load does not leave waitForInitialData waiting for the
                        // full timeout.
                        setPastAppointments(it.data)
                        pastOffset += (it.data?.size ?: 0)
                        // Set, not posted (this runs on the main thread): the tabs share this view
                        // model, and a post would drop the upcoming tab's pending callback.
                        inlineCallback.value = BaseInlineCallback(it.data, todo)
                    } else {
                        setPastAppointments(null)
                        errorLiveData.postValue(ErrorResponse(it))
                    }
                }
                throwable?.let {
                    setPastAppointments(null)
                    it.printStackTrace()
                    errorLiveData.postValue(ErrorResponse(it))
                }
            }
    }

    private fun setUpcomingAppointmentsAndFollowUpAppointments(upcomingAppointmentList: List<Appointment>?, upcomingFollowUpAppointmentList: List<FollowUpAppointment>?) {
        this.initialUpcomingAppointmentList = upcomingAppointmentList
        this.initialUpcomingFollowUpAppointmentList = upcomingFollowUpAppointmentList
        // CountDownLatch ignores countdowns once it reaches zero, so later pages or reloads cannot
        // change what the waiter sees.
        countDownLatch.countDown()
    }

    private fun setPastAppointments(pastAppointmentList: List<FollowUpAppointmentV2>?) {
        this.initialPastAppointmentList = pastAppointmentList
        countDownLatch.countDown()
    }

    /**
     * The blocking await runs on the io scheduler and the result is observed on the main thread,
     * so the UI thread never blocks.
     */
    fun waitForInitialData() {
        Single.create<AppointmentPagerAdapter.Position> { emitter ->
            val successfullyCountedDown = countDownLatch.await(5, TimeUnit.SECONDS)

            if (successfullyCountedDown) {
                // Open the history tab only when there is nothing upcoming but some past appointments
                if (initialUpcomingAppointmentList.isNullOrEmpty() && initialUpcomingFollowUpAppointmentList.isNullOrEmpty() && initialPastAppointmentList.isNullOrEmpty().not()) {
                    // Example: no upcoming appointments, no follow-ups and three past ones give
                    // HISTORY_TAB. After a timeout or any other combination, nothing is emitted
                    // and initialTabPositionLiveData keeps its previous value.
                    emitter.onSuccess(AppointmentPagerAdapter.Position.HISTORY_TAB)
                }
            }

        }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ position ->
                initialTabPositionLiveData.postValue(position)
            }, { exception ->
                exception.printStackTrace()
            })
    }

}
