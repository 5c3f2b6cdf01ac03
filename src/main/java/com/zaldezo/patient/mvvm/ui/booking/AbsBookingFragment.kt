/*
 * Base for booking screens that share one BookingViewModel across the host activity. User choices
 * become BookingFlowEvent posts on bookingFlowEventLiveData, and closing or cancelling logs a
 * tracking event. Each subclass supplies getTrackingScreenName. Other tracking calls start from
 * getAppTrackerBuilderWithDefaultParams and add their own parameters.
 */
package com.zaldezo.patient.mvvm.ui.booking

import androidx.lifecycle.ViewModelProvider
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import com.zaldezo.patient.tracker.AppTracker

abstract class AbsBookingFragment : BaseLifeCycleFragment<BookingViewModel>() {

    override fun getViewModelClass() = BookingViewModel::class.java

    /**
     * Scoping to the activity rather than the fragment gives every booking fragment in that
     * activity the same booking state and event stream.
     */
    override fun initViewModel() = ViewModelProvider(requireActivity())[getViewModelClass()]

    fun onServiceSelected(serviceCountryId: Int?, shouldUseCsRequestForBooking: Boolean?) {
        // A null service id drops the selection, and no event is posted.
        serviceCountryId ?: return
        // postValue delivers later on the main thread, so this works from any thread; if two posts
        // land before delivery, only the last one is seen.
        viewModel.bookingFlowEventLiveData.postValue(
            BookingViewModel.BookingFlowEvent.PassedServiceDetail(
                serviceCountryId,
                shouldUseCsRequestForBooking
            )
        )
    }

    protected fun showCancelBookingDialog() {
        // Tracking and the cancel event run only from the dialog's confirm callback, and nothing
        // is shown if the factory returns null.
        DialogFactory.getCancelBookingDialog(requireContext()) {
            trackCancelBooking()
            viewModel.bookingFlowEventLiveData.postValue(BookingViewModel.BookingFlowEvent.CancelBooking())
        }?.show()
    }

    override fun finishFragment() {
        trackCloseScreenEvent()
        super.finishFragment()
    }

    private fun trackCancelBooking() {
        getAppTrackerBuilderWithDefaultParams()
            .build()
            .logEvent("Cancel_Booking")
    }

    /**
     * The defaults are read from syncBookPhysicianModel at call time, so a missing model yields
     * null parameter values rather than an error.
     */
    protected fun getAppTrackerBuilderWithDefaultParams(
        serviceId: Int? = viewModel.syncBookPhysicianModel?.serviceCountryId,
        serviceTitle: String? = viewModel.syncBookPhysicianModel?.serviceCountryIdResponse?.title
    ): AppTracker.Builder {
        return AppTracker.Builder()
            .addParam("ServiceCountryID", serviceId)
            .addParam("ServiceTitle", serviceTitle)
            .addParam("Screen", getTrackingScreenName())
            .addParam("BookingType", viewModel.syncBookPhysicianModel?.officeType)
    }
}
