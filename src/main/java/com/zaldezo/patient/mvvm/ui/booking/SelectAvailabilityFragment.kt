package com.zaldezo.patient.mvvm.ui.booking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mindorks.placeholderview.PlaceHolderView
import com.zaldezo.base.widget.scroll.EndlessScrollRecyclListener
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.booking.availability.HVAvailabilityTime
import com.zaldezo.patient.mvvm.ui.booking.availabilities.AvailableDateView
import com.zaldezo.patient.mvvm.ui.booking.availabilities.SelectDayDialogFragment
import com.zaldezo.patient.mvvm.utils.OnSingleClickListener
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import com.zaldezo.patient.share.utils.JioUtils

/**
 * Date and time step of the home-visit booking flow (and of telemedicine when the service skips
 * the doctor choice). Available days of the booked service are listed window by window from the
 * shared BookingViewModel; picking a slot enables Continue, which stores the time and posts
 * SelectedAvailableTime. Opened with isEditing from the confirm screen, Update only stores the new
 * time and returns there.
 */
class SelectAvailabilityFragment : AbsBookingFragment() {

    var isEditing: Boolean = false

    companion object {
        fun newInstance(isEditing: Boolean = false) = SelectAvailabilityFragment().apply {
            this.isEditing = isEditing
        }
    }

    private var hasData = false
    private var selectedPosition: Pair<Int, Int>? = null
        set(value) {
            field = value
            viewModel.syncSelectedTimePosition = value
        }
    private var availabilitySelected: HVAvailabilityTime? = null

    private val datesView: PlaceHolderView
        get() = requireView().findViewById(R.id.fsa_available_date_pv)

    private val continueButton: AppCompatButton
        get() = requireView().findViewById(R.id.fsa_continue_btn)

    private val endlessScrollListener = object : EndlessScrollRecyclListener() {
        override fun onLoadMore(current_page: Int) {
            viewModel.loadMoreAvailabilities()
        }
    }

    private val calendarDialog: SelectDayDialogFragment by unsafeLazy {
        SelectDayDialogFragment().apply {
            onDateSelected = {
                // Paging stops while a single picked day is shown.
                endlessScrollListener.setEndData(true)
                viewModel.loadSpecificDate(it.time)
            }
        }
    }

    private val onDateSelected: (HVAvailabilityTime, Int, Int) -> Unit = { availability, datePosition, timePosition ->
        onSelected(availability, datePosition, timePosition)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_availability, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatImageView>(R.id.fsa_back_iv).apply {
            setImageResource(if (isEditing) R.drawable.ic_close_black else R.drawable.ic_back_black)
            setOnClickListener { onKeyBackPress() }
        }
        view.findViewById<TextView>(R.id.fsa_title_tv).setText(
            if (isEditing) R.string.update_date_time_title else R.string.select_date_time_title
        )
        view.findViewById<AppCompatImageView>(R.id.fsa_calendar_iv).setOnClickListener {
            if (!calendarDialog.isAdded && !childFragmentManager.isStateSaved) calendarDialog.showNow(childFragmentManager, SelectDayDialogFragment.TAG)
        }
        view.findViewById<ProgressBar>(R.id.fsa_progress_bar).apply {
            visibility = if (isEditing) View.GONE else View.VISIBLE
            progress = JioUtils.getPercentProgressBar(5, viewModel.syncBookPhysicianModel?.officeType)
        }
        view.findViewById<SwipeRefreshLayout>(R.id.fsa_swipe_refresh_layout).apply {
            // Pull-to-refresh drops the picked slot and reloads from today.
            setOnRefreshListener {
                isRefreshing = false
                continueButton.isEnabled = false
                availabilitySelected = null
                hasData = false
                viewModel.loadNewAvailabilities(null)
            }
        }
        datesView.addOnScrollListener(endlessScrollListener)

        continueButton.setText(if (isEditing) R.string.alert_update_button else R.string.continue_text)
        continueButton.setOnClickListener(OnSingleClickListener {
            // Without a new pick the time already held by the view model is kept.
            availabilitySelected?.let { viewModel.syncSelectedTime = it.time }
            if (isEditing) {
                finishFragment()
            } else {
                viewModel.bookingFlowEventLiveData.postValue(BookingViewModel.BookingFlowEvent.SelectedAvailableTime())
            }
        })

        // Load-more waits for the first batch.
        endlessScrollListener.setEndData(true)
        hasData = false
        viewModel.checkCacheOrLoad()
    }

    private fun onSelected(availability: HVAvailabilityTime, datePosition: Int, timePosition: Int) {
        // The previously selected day row is refreshed so its highlight is cleared.
        selectedPosition?.let { old ->
            if (old.first >= 0 && old.first != datePosition && old.first < datesView.viewCount) {
                (datesView.getViewResolverAtPosition(old.first) as? AvailableDateView)?.run {
                    selectedTime = availability.time
                    selectedPos = -1
                }
                datesView.refreshView(old.first)
            }
        }
        (datesView.getViewResolverAtPosition(datePosition) as? AvailableDateView)?.run {
            selectedTime = availability.time
            onRefresh(timePosition)
        }
        continueButton.isEnabled = true
        selectedPosition = datePosition to timePosition
        availabilitySelected = availability
    }

    override fun finishFragment() {
        // Leaving the step (not an edit) forgets the loaded days and the pick, so the next visit
        // starts fresh; an edit keeps them for the confirm screen.
        if (!isEditing) {
            viewModel.syncListOfAvailableDates.clear()
            viewModel.syncSelectedTime = null
            viewModel.syncSelectedTimePosition = null
        }
        super.finishFragment()
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.newAddedAvailableDaysLiveNoData.observe(this, Observer {
            if (it == true && !hasData) showNoTime()
        })
        viewModel.newAddedAvailableDaysLiveData.observe(this, Observer { days ->
            if (days != null) {
                // Offsets 0 and -1 start a new list; any other offset appends a window.
                if (viewModel.syncOffsetDays == 0 || viewModel.syncOffsetDays == -1) {
                    datesView.removeAllViews()
                    hasData = false
                }
                days.forEach {
                    hasData = true
                    datesView.addView(
                        AvailableDateView(it, viewModel.availableDateTimeZone, viewModel.syncSelectedTime ?: 0L, onDateSelected)
                    )
                }
                // Restores the slot picked before the list was rebuilt.
                viewModel.syncSelectedTimePosition?.let { position ->
                    viewModel.syncSelectedTime?.let { time ->
                        continueButton.isEnabled = true
                        selectedPosition = position
                        availabilitySelected = HVAvailabilityTime(time, true, viewModel.availableDateTimeZone)
                    }
                }
                endlessScrollListener.setIsloadingMore(false)
                endlessScrollListener.setEndData(viewModel.syncOffsetDays < 0)
                viewModel.newAddedAvailableDaysLiveData.value = null
            }
            if (hasData) {
                datesView.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.fsa_no_time_tv).visibility = View.GONE
            } else if (viewModel.isLoadingLiveData.value != true) {
                showNoTime()
            }
        })
    }

    private fun showNoTime() {
        view ?: return
        datesView.visibility = View.GONE
        requireView().findViewById<View>(R.id.fsa_no_time_tv).visibility = View.VISIBLE
    }
}
