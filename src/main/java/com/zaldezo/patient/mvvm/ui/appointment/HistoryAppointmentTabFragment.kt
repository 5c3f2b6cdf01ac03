/*
 * Shows one patient's past appointments in a scrolling list, backed by a view model shared with
 * the parent fragment. A swipe-to-refresh or a call to onUpdate reloads the list. The reload
 * clears it, then either adds one item per appointment or shows an empty layout with booking
 * buttons. Scrolling near the end appends the next page through handleLoadMore. The scroll
 * listener's loading flag gates paging and is cleared when a refresh starts or a page arrives.
 */
package com.zaldezo.patient.mvvm.ui.appointment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.base.widget.scroll.EndlessScrollRecyclListener
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoBooking
import com.zaldezo.patient.goToAppointmentDetail
import com.zaldezo.patient.gotoFollowUpAppointmentDetailWithId
import com.zaldezo.patient.mvvm.model.appointment.FollowUpAppointmentV2
import com.zaldezo.patient.mvvm.ui.BaseTabFragment
import com.zaldezo.patient.mvvm.viewModel.appointment.AppointmentViewModel
import com.zaldezo.patient.mvvm.viewModel.appointment.AppointmentViewModel.AppointmentType
import com.mindorks.placeholderview.PlaceHolderView
import kotlinx.android.synthetic.main.fragment_history_appointments.*

class HistoryAppointmentTabFragment : BaseTabFragment<AppointmentViewModel>(){

    internal var endlessScrollRecyclListener =
            object : EndlessScrollRecyclListener() {
                // current_page is not passed on, since loadMoreHistories receives only the patient
                // ID and the appointment type.
                override fun onLoadMore(current_page: Int) {

                    launch {
                        handleLoadMore()
                    }
                }
            }

    // A missing arguments bundle yields 0 through the elvis operator.
    private val patientID : Long
        get() = arguments?.getLong("patientID")?:0

    companion object{
        fun newInstance(
                patientID : Long,
                parentFragment: BaseFragment
        ) : HistoryAppointmentTabFragment {
            val f = HistoryAppointmentTabFragment()

            val args = Bundle()
            args.putLong("patientID",patientID)
            f.arguments = args
            // Setting the parent here lets initViewModel scope the view model to it, so tabs
            // created with the same parent share one instance.
            f.parentFragment = parentFragment

            return f
        }
    }

    override fun getViewModelClass(): Class<AppointmentViewModel> = AppointmentViewModel::class.java

    override fun initViewModel(): AppointmentViewModel {
        // Without a parent, the view model is scoped to this fragment alone.
        return ViewModelProvider(parentFragment ?: this).get(getViewModelClass())
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_history_appointments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            launch {
                loadNew()
                view.findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
            }
            // Clearing the flag lets the scroll listener ask for pages again against the rebuilt
            // list.
            endlessScrollRecyclListener.setIsloadingMore(false)
        }

        view.findViewById<PlaceHolderView>(R.id.placeHolderView).addOnScrollListener(endlessScrollRecyclListener)
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {

    }

    override fun onUpdate() {
        super.onUpdate()

        // Each update discards the shown items and loads the first page again.
        loadNew()
    }

    private fun loadNew() {
        viewModel.loadNew(patientID, AppointmentType.PastAppointment()) {
            it?.let { list ->
                placeHolderView.removeAllViews()
                if (list.isNotEmpty()) {
                    list.forEach { v ->
                        placeHolderView.addView(PastAppointmentItemView(v, onItemClickedListener))
                    }
                    emptyLayout.visibility = View.GONE
                } else {
                    emptyLayout.visibility = View.VISIBLE
                    // Each button opens booking with its own service kind, and the listeners are
                    // set again on every empty result.
                    btnBookSmartClinic.setOnClickListener { gotoBooking("CLINIC") }
                    btnBookHV.setOnClickListener { gotoBooking("HOMEVISIT") }
                    btnBookTeleMed.setOnClickListener { gotoBooking("TELEMEDICINE") }
                }
            }
        }
    }

    private fun handleLoadMore() {
        viewModel.loadMoreHistories(patientID,AppointmentType.PastAppointment()) {
            it?.let { list ->
                list.forEach { v ->
                    placeHolderView.addView(PastAppointmentItemView(v, onItemClickedListener))
                }

                // The flag is cleared only when a non-null list arrives. After a null result, no
                // more pages are requested until the next refresh.
                endlessScrollRecyclListener.setIsloadingMore(false)
            }
        }
    }

    val onItemClickedListener : (appt: FollowUpAppointmentV2, pos: Int) -> Unit =
        { appt: FollowUpAppointmentV2, pos: Int ->
            if(appt.followUpID != null){
                // The -1 fallback only satisfies the nullable type, because the branch has already
                // checked that followUpID is not null.
                gotoFollowUpAppointmentDetailWithId(appt.followUpID?:-1)
            } else{
                goToAppointmentDetail(appt.appointmentID,appt.apptType)
            }
        }
}
