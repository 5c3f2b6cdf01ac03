/*
 * Shows a patient's upcoming appointments in a tab by filling a PlaceHolderView with follow-up
 * items and regular appointment items from AppointmentViewModel. loadNew is the one reload path:
 * it runs on attach, on onUpdate and on swipe-to-refresh. Each run clears the list, then either
 * shows an empty layout with booking buttons or adds one item view per entry. newInstance stores
 * the patient id in the arguments bundle and sets the parent fragment that scopes the view model.
 * A scroll listener appends further pages of regular appointments.
 */
package com.zaldezo.patient.mvvm.ui.appointment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.base.widget.scroll.EndlessScrollRecyclListener
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoBooking
import com.zaldezo.patient.gotoFollowUpAppointmentDetailWithId
import com.zaldezo.patient.gotoMeeting
import com.zaldezo.patient.goToAppointmentDetail
import com.zaldezo.patient.mvvm.model.appointment.Appointment
import com.zaldezo.patient.mvvm.model.appointment.FollowUpAppointment
import com.zaldezo.patient.mvvm.ui.BaseTabFragment
import com.zaldezo.patient.mvvm.ui.home_v4.MainTabsActivity
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.viewModel.appointment.AppointmentViewModel
import com.mindorks.placeholderview.PlaceHolderView

class UpcomingAppointmentTabFragment  : BaseTabFragment<AppointmentViewModel>(){
    override fun onViewCreated(pView: View, arguments: Bundle?) {
        super.onViewCreated(pView, arguments)
        (requireView().findViewById<View>(R.id.swipe) as SwipeRefreshLayout).setOnRefreshListener {
            launch {
                loadNew()
                (requireView().findViewById<View>(R.id.swipe) as SwipeRefreshLayout).isRefreshing = false
            }
        }

        // The end flag is set to true before the listener is attached to the list.
        endlessScrollRecyclListener.setEndData(true)
        requireView().findViewById<PlaceHolderView>( R.id.placeHolderView).addOnScrollListener(endlessScrollRecyclListener)

    }
    override fun initViewModel(): AppointmentViewModel {
        // When a parent fragment is set, the view model is scoped to it, so every tab created with
        // the same parent shares one AppointmentViewModel; otherwise it is scoped to this
        // fragment.
        return ViewModelProvider(parentFragment ?: this).get(getViewModelClass())
    }
    override fun onCreateView(pInflater: LayoutInflater, pContainer: ViewGroup?, pBundle: Bundle?): View? {
        return pInflater.inflate(R.layout.fragment_upcoming_appointments, pContainer, false)
    }

    override fun getViewModelClass(): Class<AppointmentViewModel> {
        return AppointmentViewModel::class.java
    }


    override fun onAttach(pContext: Context) {
        super.onAttach(pContext)
        // The first load starts at attach time, before onCreateView.
        loadNew()
    }

    override fun onUpdate() {
        super.onUpdate()
        loadNew()
    }

    private fun loadNew(){
        // The pair carries follow-up appointments in first and regular appointments in second. The
        // callback clears all item views first, so a reload replaces the list instead of adding to
        // it.
        viewModel.getUpcomingFollowUpAppointment(patientID) {appointment ->
            requireView().findViewById<PlaceHolderView>( R.id.placeHolderView).removeAllViews()
            // The empty state needs both lists to be non-null and empty. For example, first = []
            // with second = null goes to the else branch, which hides the empty layout and adds
            // nothing.
            if(appointment?.first?.isEmpty()  == true && appointment?.second?.isEmpty()  == true)
            {
                Log.d("devtest1", "1111")

                endlessScrollRecyclListener.setEndData(true)
                requireView().findViewById<LinearLayout>( R.id.emptyLayout).visibility=View.VISIBLE

                // The click listeners are set again on every empty load, and each new listener
                // replaces the previous one.
                val buttonSmart: AppCompatButton = requireView().findViewById(R.id.btnBookSmartClinic)
                buttonSmart.setOnClickListener {

                    val title = ""
                    val message = getString(R.string.home_choose_clinic_message)
                    val noBtnTitle = getString(R.string.dialog_no)
                    val yesBtnTitle = getString(R.string.dialog_yes)

                    // The no button gets a null action. The trailing lambda calls gotoHomePage.
                    val simpleChoiceDialog = DialogFactory.createSimpleChoiceDialog(requireContext(), title, message, noBtnTitle, null, yesBtnTitle) {
                        gotoHomePage()
                    }
                    simpleChoiceDialog.show()

                }

                val buttonHV: AppCompatButton = requireView().findViewById(R.id.btnBookHV)
                buttonHV.setOnClickListener {

                    // The string passed to gotoBooking selects the kind of booking to open.
                    gotoBooking("HOMEVISIT")
                }

                val buttonTeleMed: AppCompatButton = requireView().findViewById(R.id.btnBookTeleMed)
                buttonTeleMed.setOnClickListener {

                    gotoBooking("TELEMEDICINE")
                }

            }else
            {
                requireView().findViewById<LinearLayout>( R.id.emptyLayout).visibility=View.GONE
                // Follow-up items are added before regular ones, so they appear at the top of the
                // list.
                appointment?.first?.let {
                    if(it.isNotEmpty())
                    {
                        for(meta in it)
                        {
                            requireView().findViewById<PlaceHolderView>( R.id.placeHolderView).addView(FollowUpAppointmentItemView(meta, onItemFollowUpClickedListener))
                        }
                        endlessScrollRecyclListener.setEndData(true)


                    }
                }
                appointment?.second?.let {
                    if(it.isNotEmpty())
                    {
                        for(meta in it)
                        {
                            requireView().findViewById<PlaceHolderView>( R.id.placeHolderView).addView(UpcomingAppointmentItemView(meta, onItemClickedListener, onItemJoinMeetingListener))
                        }
                        endlessScrollRecyclListener.setEndData(true)
                    }
                }

            }
        }
    }

    /**
     * When the arguments are missing, or the key is absent, the id falls back to 0.
     */
    private val patientID: Long
        get() {
            return arguments?.getLong("patientID") ?: 0
        }

    // Outside the main tabs screen, close the hosting activity with an OK result
    private fun gotoHomePage(){
        // Inside MainTabsActivity this does nothing.
        if (requireActivity() !is MainTabsActivity)
        {
            requireActivity().setResult(Activity.RESULT_OK)
            finishActivity()
        }
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {

    }

    /**
     * onLoadMore ignores current_page; the view model receives only the patient id and the
     * appointment type. Pages it returns are appended as regular appointment items only, and a
     * null result adds nothing.
     */
    internal var endlessScrollRecyclListener: EndlessScrollRecyclListener = object : EndlessScrollRecyclListener() {
        override fun onLoadMore(current_page: Int) {
            launch {

                viewModel.loadMore(patientID, AppointmentViewModel.AppointmentType.UpcomingAppointment()) {
                    if (it != null) {
                        for(meta in it)
                        {
                            requireView().findViewById<PlaceHolderView>( R.id.placeHolderView).addView(UpcomingAppointmentItemView(meta, onItemClickedListener, onItemJoinMeetingListener))
                        }
                    }
                }
            }
        }
    }

    /**
     * The item position is ignored; only the appointment's id and type go to the detail screen.
     */
    val onItemClickedListener: ((Appointment, Int)->Unit) = {appointment, _->
        goToAppointmentDetail(appointment.appointmentID, appointment.appointmentType)
    }

    /**
     * If messagingCall is null, nothing happens.
     */
    val onItemJoinMeetingListener: ((Appointment, Int)->Unit) = {appointment, _->
        appointment.messagingCall?.let {
            gotoMeeting(it)
        }

    }
    /**
     * A null follow-up id is passed on as -1L.
     */
    val onItemFollowUpClickedListener: ((FollowUpAppointment, Int)->Unit) = {followUpAppt, _->
        gotoFollowUpAppointmentDetailWithId(followUpAppt.followUpApptID ?: -1L)
    }

    companion object {
        /**
         * The id is stored under the same "patientID" key that the patientID getter reads. The
         * parent fragment set here is the scope used by initViewModel.
         */
        fun newInstance(pPatientID: Long, pParentFragment: BaseFragment): UpcomingAppointmentTabFragment {
            val fragment = UpcomingAppointmentTabFragment()

            val bundle = Bundle()
            bundle.putLong("patientID", pPatientID)
            fragment.arguments = bundle

            fragment.parentFragment = pParentFragment
            return fragment
        }
    }

}
