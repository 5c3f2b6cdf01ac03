/*
 * Shows an appointment's change history as a timeline grouped by day. It uses the activity's
 * ApptDetailViewModel, so each appointment emitted on appointmentLiveData rebuilds the list. A tap
 * on a step writes a clinical note ID back to that view model. updateData needs the fragment's
 * view to exist, because it looks up the placeholder view on each step.
 */
package com.zaldezo.patient.mvvm.ui.appointment.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.appointment.v433.Appointment
import com.zaldezo.patient.mvvm.model.prescription.Order
import com.zaldezo.patient.mvvm.ui.BaseTabFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.review.order.PharmacyTrackingDateItemView
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.viewModel.appointment.v433.ApptDetailViewModel
import com.mindorks.placeholderview.PlaceHolderView

class AppointmentInfoTabTrackingFragment : BaseTabFragment<ApptDetailViewModel>() {

    var order: Order? = null

    override fun getViewModelClass(): Class<ApptDetailViewModel> {
        return ApptDetailViewModel::class.java
    }

    override fun initViewModel(): ApptDetailViewModel {
        // The instance is scoped to the host activity, so any fragment of that activity that asks
        // for the same class gets this same view model.
        return ViewModelProvider(requireActivity()).get(getViewModelClass())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_pharmacy_tracking_tab, container, false)
    }

    override fun observeLiveData() {
        super.observeLiveData()

        viewModel.appointmentLiveData.observe(this) {
            it?.let { data -> updateData(data) }
        }
    }

    internal fun updateData(appointment: Appointment) {
        // groupBy keeps keys in first-seen order, so days appear in history order. Entries without
        // updateAt fall under a null key and get a blank date header.
        appointment.appointmentBasic?.timeline?.historyOfChange?.groupBy {
            it.updateAt?.let { time ->
                DateUtil.formatDateWithoutYearForCurrentLocale(time)
            }
        }?.let { list ->
            requireView().findViewById<PlaceHolderView>(R.id.placeHolderView).removeAllViews()
            list.entries.forEach {
                requireView().findViewById<PlaceHolderView>(R.id.placeHolderView)
                    .addView(PharmacyTrackingDateItemView(it.key.orEmpty()))

                it.value.forEachIndexed { index, orderHistory ->
                    requireView().findViewById<PlaceHolderView>(R.id.placeHolderView)
                        .addView(
                            AppointmentTrackingStepItemView(
                                orderHistory,
                                viewModel.appointmentLiveData.value!!,
                                when (index) {
                                    // Sets the position flag for each step: the last entry of a
                                    // day gets 1, the first gets -1 and the middle ones get 0. A
                                    // day with a single entry matches the first branch and gets 1.
                                    // For a day with three entries, the flags are -1, 0, 1.
                                    it.value.size - 1 -> 1
                                    0 -> -1
                                    else -> 0
                                }
                            ) { id ->
                                viewModel.clinicalNoteIDLiveData.value = id
                            }
                        )
                }
            }
        }
    }
}
