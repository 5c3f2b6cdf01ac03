/*
 * Shows a dialog with three appointment actions (join the meeting, view details, cancel), each
 * running a callback supplied by the caller and then closing the dialog. The callbacks are
 * assigned in newInstance before the dialog is shown. Every dismissal, however triggered, runs the
 * optional onDismiss callback and then sets AppointmentDetailActivity.showingPopupActions to -1.
 */
package com.zaldezo.patient.mvvm.ui.appointment.detail.v433

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseDialogFragment
import com.zaldezo.patient.mvvm.ui.widgets.CustomMaterialButton

class AppointmentTeleMedQuickActionsFragment : BaseDialogFragment() {

    /**
     * These three callbacks must be assigned before any button is tapped, because reading an
     * unassigned lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var onGotoMeeting: () -> Unit
    lateinit var onGotoApptDetail: () -> Unit
    lateinit var onCancelAppt: () -> Unit
    var onDismiss: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_fragment_appointment_meeting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each action button runs its callback first and then dismisses, so the action always runs
        // before onDismiss fires.
        this.view!!.findViewById<CustomMaterialButton>(R.id.dfam_join_mb).setOnClickListener {
            onGotoMeeting.invoke()
            dismiss()
        }

        this.view!!.findViewById<CustomMaterialButton>(R.id.dfam_view_appt_mb).setOnClickListener {
            onGotoApptDetail.invoke()
            dismiss()
        }

        this.view!!.findViewById<CustomMaterialButton>(R.id.dfam_cancel_mb).setOnClickListener {
            onCancelAppt.invoke()
            dismiss()
        }

        // The close icon only dismisses and runs no action callback.
        this.view!!.findViewById<AppCompatImageView>(R.id.dfam_close_iv).setOnClickListener {
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        onDismiss?.invoke()

        // This reset runs after the caller's onDismiss callback, whichever control closed the
        // dialog.
        AppointmentDetailActivity.showingPopupActions = -1L
    }

    companion object {

        var hasShowingInstance = false

        /**
         * onDismissParam goes into the nullable field, so instances built here always have a
         * dismiss callback.
         */
        fun newInstance(
            onGotoMeetingParam: () -> Unit,
            onGotoApptDetailParam: () -> Unit,
            onCancelApptParam: () -> Unit,
            onDismissParam: () -> Unit
        ): AppointmentTeleMedQuickActionsFragment {
            return AppointmentTeleMedQuickActionsFragment().also {
                it.onGotoMeeting = onGotoMeetingParam
                it.onGotoApptDetail = onGotoApptDetailParam
                it.onCancelAppt = onCancelApptParam
                it.onDismiss = onDismissParam
            }
        }
    }
}
