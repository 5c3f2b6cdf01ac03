/*
 * Shows the clinic's available dates and times in a paged view, lets the user pick one slot, and
 * then either goes on with booking or returns with the updated choice. The isEditing flag is set
 * through newInstance. It changes the layout, titles, back animation, and whether finishFragment
 * clears the shared selection. initView asks the view model to load. observeLiveData turns each
 * batch of new days into one AvailableDateView per day and restores any earlier selection from the
 * view model. When a slot is tapped, onSelected stores it both here and in the view model.
 * Continue copies the chosen time into the view model before moving on.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_time

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.google.android.material.appbar.AppBarLayout
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.base.util.DeviceDimensionUtils
import com.zaldezo.base.util.Utils
import com.zaldezo.base.widget.scroll.EndlessScrollRecyclListener
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoMainPage
import com.zaldezo.patient.mvvm.model.booking.availability.HVAvailabilityTime
import com.zaldezo.patient.mvvm.ui.booking.AbsBookingFragment
import com.zaldezo.patient.mvvm.ui.booking.availabilities.AvailableDateView
import com.zaldezo.patient.mvvm.ui.booking.availabilities.SelectDayDialogFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.OnSingleClickListener
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import kotlinx.android.synthetic.main.fragment_clinic_choose_time.*
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class ClinicChooseTimeFragment : AbsBookingFragment() {

    /**
     * True when an existing selection is being changed; read in onViewCreated, setupToolbar,
     * onKeyBackPress, the continue click and finishFragment.
     */
    internal var isEditing: Boolean = false
    companion object {
        fun newInstance(isEditing: Boolean = false) = ClinicChooseTimeFragment().apply {
            this.isEditing = isEditing
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_clinic_choose_time, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A 20dp top margin, converted to pixels, is applied only in editing mode; otherwise the
        // margin is 0.
        safe_area.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
            topMargin = if (isEditing) DeviceDimensionUtils.convertDpToPixel(20f, context).toInt() else 0
        }
        if (isEditing) {
            cl_parent.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_clinic_detail_in_map_conner_top)

            iv_home.visibility = View.GONE
            progress_bar.visibility = View.GONE

            collapsing_toolbar.layoutParams = (collapsing_toolbar.layoutParams as AppBarLayout.LayoutParams).apply {
                scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
            }
            // An animator for the empty state set matches every state, so the app bar's elevation
            // is always animated to 0.1.
            app_bar_layout.stateListAnimator = StateListAnimator().apply {
                addState(intArrayOf(),
                        ObjectAnimator.ofFloat(app_bar_layout, "elevation", .1f))
            }
            // Pull-to-refresh is off in editing mode, so the refresh listener installed in
            // observeLiveData cannot fire here.
            fst_swipe_refresh_layout.isEnabled = false
        } else {
            cl_parent.background = ContextCompat.getDrawable(requireContext(), R.color.white)
            iv_home.visibility = View.VISIBLE
            progress_bar.visibility = View.VISIBLE
            collapsing_toolbar.layoutParams = (collapsing_toolbar.layoutParams as AppBarLayout.LayoutParams).apply {
                scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
            }
            fst_swipe_refresh_layout.isEnabled = true
        }
        initView()
    }

    override fun onKeyBackPress() {
        super.onKeyBackPress()
        // Editing mode closes with the top-in, bottom-out animation; the normal flow uses the
        // default one.
        if (isEditing) {
            finishFragment(FragmentBackStack.ANIMATION_TOP_IN_BOTTOM_OUT)
        } else {
            finishFragment()
        }
    }

    fun initView() {
        setupToolbar()
        setupNoDoctor()
        btn_continue.setOnClickListener(OnSingleClickListener {
            trackContinueButtonClicked()
            // Runs only when a slot was chosen in this fragment; otherwise the view model keeps
            // its earlier syncSelectedTime.
            availabilitySelected?.let { viewModel.syncSelectedTime = it.time }
            if (isEditing) {
                finishFragment()
            } else {
                // An unverified phone goes to phone activation instead; onActivityResult repeats
                // this check and posts the same event.
                if (JioGlobalVariables.INSTANCE.userProfile.phoneVerified) {
                    viewModel.bookingFlowEventLiveData.postValue(BookingViewModel.BookingFlowEvent.SmartClinicChoosePatient)
                } else {
                    ActivityNavigator.gotoPhoneActivation(this@ClinicChooseTimeFragment)
                }
            }
        })
        viewModel.checkCacheOrLoad()
        // hasData is reset and endless loading is held off until the first batch arrives; the
        // observer lifts the hold after a delay.
        hasData = false
        endlessScrollListener.setEndData(true)
    }

    private fun setupNoDoctor() {
        btn_call_hotline.text = getString(R.string.fragment_profile_call_hot_line, JioGlobalVariables.INSTANCE.getConfigurationSettingResponse().data.getFormattedHotLineNumber())
        btn_call_hotline.setOnClickListener {
            onCallToHotlineClicked()
        }
    }

    private fun setupToolbar() {
        if (isEditing) {
            toolbar.navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_close_black)
            btn_continue.text = getString(R.string.alert_update_button)
            toolbar.title = getText(R.string.update_date_time_title)
            tv_title_dummy.text = getText(R.string.update_date_time_title)
        } else {
            toolbar.navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_back_black)
            btn_continue.text = getString(R.string.continue_text)
            toolbar.title = getText(R.string.select_date_time_title)
            tv_title_dummy.text = getText(R.string.select_date_time_title)
        }
        toolbar.setNavigationOnClickListener {
            finishFragment()
        }
        iv_home.setOnClickListener {
            // The dialog may be null, and then nothing is shown; confirming it goes to the main
            // page.
            val dialog = DialogFactory.getCancelSmartClinicBookingDialog(requireContext()) {
                gotoMainPage()
            }
            dialog?.show()
        }
    }

    /**
     * Built on first use; picking a day halts endless loading and loads availability starting from
     * that day.
     */
    private val calendarDialog: SelectDayDialogFragment by unsafeLazy {
        SelectDayDialogFragment().apply {
            this.onDateSelected = {
                endlessScrollListener.setEndData(true)
                viewModel.loadSpecificDate(it.time)
            }
        }
    }
    private var hasData = false
    /**
     * A (date index, time index) pair. Every assignment is copied to
     * viewModel.syncSelectedTimePosition, so the observer can restore it when the days are
     * rebuilt.
     */
    var selectedPosition: Pair<Int, Int>? = null
        set(value) {
            field = value
            viewModel.syncSelectedTimePosition = value
        }
    var availabilitySelected: HVAvailabilityTime? = null

    /**
     * Handed to every AvailableDateView so that a tap on any day reaches onSelected.
     */
    val onDateSelected: (HVAvailabilityTime, Int, Int) -> Unit = { availability, datePosition, timePosition ->
        onSelected(availability, datePosition, timePosition)
    }

    /**
     * The previous selection is refreshed before the new one is stored. For example, with old (2,
     * 3) and new (0, 1), the view at index 2 gets the new time and onRefresh(3), the pager
     * refreshes (2, 3), and then selectedPosition becomes (0, 1). Negative date indexes and an
     * empty pager skip the refresh.
     */
    private fun onSelected(availability: HVAvailabilityTime, datePosition: Int, timePosition: Int) {
        selectedPosition?.run position@{
            if (this.first >= 0 && fst_available_date_pv.childCount > 0) {
                (fst_available_date_pv.getViewResolverAtPosition(this.first) as? AvailableDateView)?.run {
                    selectedTime = availability.time
                    onRefresh(this@position.second)
                }
                fst_available_date_pv.refreshView(selectedPosition)
            }
        }
        // Continue is enabled only after a pick; pull-to-refresh disables it again.
        btn_continue.isEnabled = true
        this.selectedPosition = datePosition to timePosition
        this.availabilitySelected = availability
    }

    override fun finishFragment() {
        // In the normal flow, the cached dates, selected time and physician slot position are
        // cleared so a later visit starts empty; editing keeps them so the updated choice stays in
        // the view model.
        if (!isEditing) {
            viewModel.syncListOfAvailableDates.clear()
            viewModel.syncSelectedTime = null
            viewModel.syncBookPhysicianModel?.syncSelectedTimePosition = null
        }
        super.finishFragment()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Hiding the fragment stops updates about new days from reaching it.
            viewModel.newAddedAvailableDaysLiveData.removeObservers(this)
        }
    }

    /**
     * Each load-more request fetches the next availability batch; setEndData and setIsloadingMore
     * control whether it fires.
     */
    internal val endlessScrollListener = object : EndlessScrollRecyclListener() {
        override fun onLoadMore(current_page: Int) {
            viewModel.loadMoreAvailabilities()
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // A true no-data signal shows the no-provider group at once.
        viewModel.newAddedAvailableDaysLiveNoData.observe(this, Observer {
            if (it == true)
                setupNoProviderGroup()
        })
        viewModel.newAddedAvailableDaysLiveData.observe(this, Observer {
            if (it != null) {
                // An offset of 0 or -1 means this batch replaces the pager: old pages are removed,
                // loading is flagged, and the refresh listener is installed.
                if (viewModel.syncOffsetDays == 0 || viewModel.syncOffsetDays == -1) {
                    viewModel.syncSelectedTimePosition
                    fst_available_date_pv.removeAllViews()
                    endlessScrollListener.setIsloadingMore(true)
                    fst_swipe_refresh_layout.setOnRefreshListener {
                        // Refresh clears the calendar's date, disables continue, stops the spinner
                        // at once and reloads from the start.
                        calendarDialog.selectedDate = null
                        btn_continue.isEnabled = false
                        fst_swipe_refresh_layout.isRefreshing = false
                        viewModel.loadNewAvailabilities(null)
                        hasData = false
                    }
                }
                // Each day adds a page that marks the stored selected time, or 0 when there is
                // none.
                it.forEach {
                    hasData = true
                    fst_available_date_pv.addView(AvailableDateView(it, viewModel.availableDateTimeZone, viewModel.syncSelectedTime
                            ?: 0L, onDateSelected))
                }
                // An earlier selection is replayed through onSelected only when both the position
                // and the time are stored in the view model.
                viewModel.syncSelectedTimePosition?.apply {
                    selectedPosition = this
                    viewModel.syncSelectedTime?.let {
                        onSelected(HVAvailabilityTime(it, true, viewModel.availableDateTimeZone), this.first, this.second)
                    }
                }
                // After 1500 ms endless scrolling is re-enabled, but only if isFragmentValid still
                // holds, so a fragment that is gone is not touched.
                fst_available_date_pv.postDelayed({
                    if (isFragmentValid()) {
                        endlessScrollListener.setIsloadingMore(false)
                        endlessScrollListener.setEndData(false)
                    }
                }, 1500)
                // Clearing the value makes this observer run again with null. That pass skips the
                // batch and only applies the visibility below, and it stops the same batch being
                // added twice on a later observe.
                viewModel.newAddedAvailableDaysLiveData.value = null
            }

            // hasData is true if any day was added since the last reset; otherwise the no-provider
            // view replaces the pager and the bottom bar.
            if (hasData) {
                fst_available_date_pv.visibility = View.VISIBLE
                ll_bottom.visibility = View.VISIBLE
                view_no_provider_group.visibility = View.GONE
            } else {
                setupNoProviderGroup()
            }
        })
    }

    private fun trackContinueButtonClicked() {
        // Logs the Continue_Btn_Clicked event with the default tracker parameters.
        getAppTrackerBuilderWithDefaultParams().build().logEvent("Continue_Btn_Clicked")
    }

    private fun setupNoProviderGroup() {
        fst_available_date_pv.visibility = View.GONE
        ll_bottom.visibility = View.GONE
        view_no_provider_group.visibility = View.VISIBLE
    }

    private fun onCallToHotlineClicked() {
        val hotLine: String = JioGlobalVariables.INSTANCE.getConfigurationSettingResponse().data.hotLineNumber
        // A blank hotline does nothing; otherwise the call goes through the permission check
        // generated from the NeedsPermission annotation.
        if (hotLine.isNotBlank()) {
            callPhoneWithPermissionCheck(hotLine)
        }
    }


    /**
     * Called by PermissionsDispatcher only once CALL_PHONE is granted.
     */
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun callPhone(supportPhoneNumber: String) {
        // Calls out only when the host activity is a BaseActivity.
        if (requireActivity() is BaseActivity) {
            Utils.callPhone(activity as BaseActivity, supportPhoneNumber)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the generated dispatcher so that a granted permission goes on to
        // callPhone.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On RESULT_OK for request code 6, the phone verification is checked again and the booking
        // flow goes on to patient choice.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            if (JioGlobalVariables.INSTANCE.userProfile.phoneVerified) {
                viewModel.bookingFlowEventLiveData.postValue(BookingViewModel.BookingFlowEvent.SmartClinicChoosePatient)
            }
        }
    }
}
