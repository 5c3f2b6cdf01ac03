/*
 * Opens the detail screen for one appointment from its intent extras. An appointmentID extra of
 * zero or more is loaded through the view model. On success the returned appointment is shown in
 * AppointmentDetailFragment, and on failure an error dialog is shown whose dismissal closes the
 * activity. Without such an ID, a followUpApptID extra of zero or more shows the follow-up detail
 * fragment directly, with no load step here.
 */
package com.zaldezo.patient.mvvm.ui.appointment.detail

import com.zaldezo.patient.showErrorAPI
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.utils.TransferObjectCache
import com.zaldezo.patient.mvvm.viewModel.appointment.AppointmentDetailViewModel
import android.os.Bundle

@Deprecated(message = "migrate to v433/AppointmentDetailActivity.kt")
class AppointmentDetailsActivity : BaseLifecycleActivity<AppointmentDetailViewModel>() {

    override fun getViewModelClass(): Class<AppointmentDetailViewModel> {
        return AppointmentDetailViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent?.extras?.let {
            val appointmentID = it.getLong("appointmentID", -1L)
            if (appointmentID > -1) {
                viewModel.loadAppointmentDetails(appointmentID, {
                    // A successful call with null data switches no fragment, which leaves the
                    // screen without content.
                    it?.data?.let { appointment ->
                        backStack.switchFragment(
                            AppointmentDetailFragment.newInstance(
                                appointment,
                                false,
                                intent?.extras?.getBoolean(TransferObjectCache.KEYS.APPOINTMENT_VIEW.name) == true
                            )
                        )
                    }
                }, {
                    showErrorAPI(it)?.setOnDismissListener {
                        finish()
                    }
                })
            } else {
                val followUpApptID = it.getLong("followUpApptID", -1L)
                if (followUpApptID > -1L) {
                    backStack.switchFragment(FollowUpAppointmentDetailFragment.newInstance(followUpApptID))
                }
            }
        }
    }
}
