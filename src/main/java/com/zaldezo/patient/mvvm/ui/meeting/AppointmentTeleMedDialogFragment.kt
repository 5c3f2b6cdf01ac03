/*
 * Shows a dialog that offers to join a telemedicine meeting or to open the appointment's details,
 * and hands each choice back to the caller through callbacks. newInstance stores the three
 * callbacks on a fresh instance before it is shown. Each button runs its callback and then
 * dismisses. Every way out, including the close icon, ends in onDismiss, which runs the optional
 * dismiss callback and resets AppointmentDetailActivity.showingPopupActions to -1.
 */
package com.zaldezo.patient.mvvm.ui.meeting

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseDialogFragment
import com.zaldezo.patient.mvvm.ui.appointment.detail.v433.AppointmentDetailActivity
import com.zaldezo.patient.mvvm.ui.widgets.CustomMaterialButton

class AppointmentTeleMedDialogFragment : BaseDialogFragment() {

    /**
     * Set through newInstance; if a join click happens before it is assigned, reading this
     * lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var onGotoMeeting: () -> Unit
    lateinit var onGotoApptDetail: () -> Unit
    var onDismiss: (() -> Unit)? = null

    companion object {

        fun newInstance(
            onMakeCall: () -> Unit,
            onViewDetails: () -> Unit,
            onDialogDismiss: () -> Unit
        ): AppointmentTeleMedDialogFragment {

            val dialogFragment = AppointmentTeleMedDialogFragment()
            with(dialogFragment) {
                onGotoMeeting = onMakeCall
                onGotoApptDetail = onViewDetails
                onDismiss = onDialogDismiss
            }

            return dialogFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(
            R.layout.dialog_fragment_telemed_started,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback runs before dismiss(), so the dismiss callback always fires after the
        // chosen action.
        requireView().findViewById<CustomMaterialButton>(R.id.dfts_join)
            .setOnClickListener {
                onGotoMeeting()
                dismiss()
            }

        requireView().findViewById<CustomMaterialButton>(R.id.dfts_view_details)
            .setOnClickListener {
                onGotoApptDetail()
                dismiss()
            }

        requireView().findViewById<AppCompatImageView>(R.id.dfts_close)
            .setOnClickListener {
                dismiss()
            }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
        // Reset on every dismissal, whichever button or gesture closed the dialog.
        AppointmentDetailActivity.showingPopupActions = -1L
    }
}
