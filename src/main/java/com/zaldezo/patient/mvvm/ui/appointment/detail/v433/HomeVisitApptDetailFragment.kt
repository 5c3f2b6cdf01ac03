/*
 * Shows the detail screen for a home-visit appointment. It reads the appointment ID from its
 * arguments and asks an activity-scoped ApptDetailViewModel to load that appointment, then redraws
 * the footer, header, tabs and bottom buttons each time appointmentLiveData emits. Header, button
 * and rating-dialog work goes to an ApptDetailDelegate that holds both view models. A rating
 * submitted through ProviderRatingViewModel reloads the same appointment, and a clinical note ID
 * from the detail view model switches to that note's detail screen.
 */
package com.zaldezo.patient.mvvm.ui.appointment.detail.v433

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.appointment.v433.Appointment
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.appointment.detail.AppointmentInfoPagerAdapter
import com.zaldezo.patient.mvvm.ui.document.clinicalNotes.ClinicalNoteDetailFragment
import com.zaldezo.patient.mvvm.ui.widgets.DynamicHeightViewPager
import com.zaldezo.patient.mvvm.ui.widgets.JioTabLayout
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.viewModel.appointment.v433.ApptDetailViewModel
import com.zaldezo.patient.mvvm.viewModel.appointment.v433.ProviderRatingViewModel

class HomeVisitApptDetailFragment : BaseLifeCycleFragment<ApptDetailViewModel>() {

    /**
     * Scoped to the activity, so any fragment of the same activity that asks for this class gets
     * this instance; only its submit event is observed here.
     */
    private val ratingDialogViewModel: ProviderRatingViewModel by activityViewModels()

    /**
     * Created on first access, which happens inside bindData, rather than when the fragment is
     * constructed.
     */
    private val delegate by lazy {
        ApptDetailDelegate(viewModel, ratingDialogViewModel)
    }

    companion object {
        fun newInstance(appointmentID: Long?): HomeVisitApptDetailFragment {
            val fragment = HomeVisitApptDetailFragment()
            fragment.arguments =
                BundleBuilder.createAppointmentDetailBundle(appointmentID, null)
            return fragment
        }
    }

    override fun initViewModel(): ApptDetailViewModel {
        // Taken from the activity's ViewModelProvider, not the fragment's, so the loaded
        // appointment and its LiveData outlive this fragment and are shared with other users of
        // this class in the same activity.
        return ViewModelProvider(requireActivity()).get(getViewModelClass())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_appt_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatImageView>(R.id.lch_back_iv).setOnClickListener {
            finishFragment()
        }

        // Runs on every view creation, so the appointment is fetched again when the view is
        // rebuilt, for example after returning from the back stack.
        viewModel.getAppointmentDetail(BundleBuilder.getAppointmentID(arguments))
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Tied to viewLifecycleOwner, so observers stop when the view is destroyed and bindData's
        // requireView calls only run while a view exists.
        viewModel.appointmentLiveData.observe(viewLifecycleOwner) {
            bindData(it)
        }
        viewModel.clinicalNoteIDLiveData.observe(viewLifecycleOwner) {
            switchFragment(ClinicalNoteDetailFragment.newInstance(it))
        }

        ratingDialogViewModel.onRatingSubmittedSuccessfullyEvent.observe(viewLifecycleOwner) {
            // Reloads with the same argument ID, so a new rating shows up in the redrawn screen.
            viewModel.getAppointmentDetail(BundleBuilder.getAppointmentID(arguments))
        }
    }

    private fun bindData(data: Appointment) {
        val timeline = data.appointmentBasic.timeline
        // The footer is hidden only when a timeline exists and its validActions is a non-null
        // empty list; a null timeline or null validActions keeps it visible.
        if (timeline != null && timeline.validActions?.isEmpty() == true) {
            requireView().findViewById<LinearLayout>(R.id.fad_ll_footer).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.fad_ll_footer).visibility = View.VISIBLE
        }

        delegate.bindHeaderData(
            requireContext(),
            data,
            requireView().findViewById(R.id.lch_type_tv),
            requireView().findViewById(R.id.lch_time_tv),
            requireView().findViewById(R.id.lch_status_tv)
        )

        // Runs on every appointment emission, so each refresh builds a new pager adapter.
        initViewPager()

        // set up the bottom buttons of the screen
        delegate.setUpBottomButton(
            data,
            this@HomeVisitApptDetailFragment,
            requireView().findViewById(R.id.fad_cancel_btn),
            requireView().findViewById(R.id.fad_book_another_button_group),
            requireView().findViewById(R.id.fad_book_another_btn),
            requireView().findViewById(R.id.fad_join_btn)
        )

        delegate.showRatingDialogIfPossible(data, childFragmentManager)
    }

    private fun initViewPager() {
        val tabNameList = mutableListOf<String>()
        tabNameList.add(resources.getString(R.string.details_tab))
        tabNameList.add(resources.getString(R.string.timeline_tab))
        // Two titles, details then timeline; this order must match the two icons passed to
        // initData below.
        requireView().findViewById<DynamicHeightViewPager>(R.id.fad_view_pager).adapter =
            AppointmentInfoPagerAdapter(childFragmentManager, tabNameList)

        requireView().findViewById<JioTabLayout>(R.id.fad_tab_layout).visibility = View.VISIBLE

        requireView().findViewById<JioTabLayout>(R.id.fad_tab_layout).initData(
            listOf(
                R.drawable.ic_details,
                R.drawable.ic_clock_icon
            ),
            requireView().findViewById(R.id.fad_view_pager)
        )

        // Refreshes the adapter just set, after the tab layout is linked to the pager.
        requireView().findViewById<DynamicHeightViewPager>(R.id.fad_view_pager)
            ?.adapter?.notifyDataSetChanged()
    }


    /**
     * Used by initViewModel to fetch the activity-scoped instance.
     */
    override fun getViewModelClass(): Class<ApptDetailViewModel> {
        return ApptDetailViewModel::class.java
    }
}
