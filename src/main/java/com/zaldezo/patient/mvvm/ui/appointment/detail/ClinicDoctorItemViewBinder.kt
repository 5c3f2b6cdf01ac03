/*
 * Inflates one doctor row into the given parent as soon as the object is constructed. It fills the
 * name and specialty from the ECP and hides the bottom divider when isEnd is set. Tapping the card
 * opens that user's profile fragment.
 */
package com.zaldezo.patient.mvvm.ui.appointment.detail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.appointment.ECP
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.doctor_profile.ClinicDoctorProfileFragment

class ClinicDoctorItemViewBinder(
    fragment: BaseLifeCycleFragment<*>,
    parentView: ViewGroup,
    ecp: ECP,
    isEnd: Boolean = false
) {

    init {
        val view =
            fragment.activity?.layoutInflater?.inflate(R.layout.item_clinic_doctor, parentView, false)
        view?.findViewById<TextView>(R.id.doctor_name_tv)?.text =
            ecp.getFullNameWithFallbackBasedOnRole(fragment.context)
        view?.findViewById<TextView>(R.id.fca_service_tv)?.text = ecp.specialty
        view?.findViewById<View>(R.id.process_card)?.setOnClickListener {
            // Lab technicians have no profile to open, so the tap is ignored.
            if(ecp.roleType == "LAB_TECHNICIAN"){return@setOnClickListener}
            // A missing userID counts as 0, so only positive IDs open a profile. For example, a
            // userID of null or 0 does nothing.
            if ((ecp.userID ?: 0L) > 0L) {
                ecp.userID?.let { userID ->
                    fragment.switchFragment(
                        ClinicDoctorProfileFragment.newInstance(
                            userID
                        )
                    )
                }
            }
        }
        view?.findViewById<View>(R.id.divider_bottom)?.visibility = if (isEnd) View.GONE else View.VISIBLE
        parentView.addView(view)
    }
}
