/*
 * Adds dialogs to MeetingFragment for Zoom meeting events: a failed join, a clash with a meeting
 * already in progress, and leaving. Both built dialogs are not cancelable, so back presses and
 * outside taps do not close them and only their buttons do. The join-failure OK button and the
 * Leave button finish the host activity.
 */
package com.zaldezo.patient.mvvm.ui.meeting

import android.app.AlertDialog
import android.content.DialogInterface

import com.zaldezo.patient.R

import us.zoom.sdk.InMeetingEventHandler

fun MeetingFragment.showJoinFailDialog(error: Int) {
    // The message shows the raw code, so error 5 reads as "Error:5".
    AlertDialog.Builder(requireContext())
        .setCancelable(java.lang.Boolean.FALSE)
        .setTitle("Meeting Fail")
        .setMessage("Error:" + error)
        .setPositiveButton("Ok", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                requireActivity().finish()
            }
        })
        .create()
        .show()
}

fun MeetingFragment.showPsswordDialog(
    needPassword: Boolean,
    needDisplayName: Boolean,
    handler: InMeetingEventHandler
) {
    TODO("Not expected  to do")
}

fun MeetingFragment.showEndOtherMeetingDialog(handler: InMeetingEventHandler) {

    AlertDialog.Builder(requireContext(), R.style.JioAppTheme)
        .setCancelable(java.lang.Boolean.FALSE)
        .setTitle("Meeting Alert")
        .setMessage("You have a meeting that is currently in-progress. Please end it to start a new meeting.")
        .setPositiveButton("End Other Meeting",
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    // Ending the other meeting is left to the handler supplied with the event;
                    // this dialog takes no further step.
                    handler.endOtherMeeting()
                }
            })
        .setNeutralButton("Leave",
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    // The activity is finished first, and the meeting is then left through
                    // mInMeetingService.
                    requireActivity().finish()
                    mInMeetingService.leaveCurrentMeeting(true)
                }
            })
        .create()
        .show()
}

/**
 * Leaves at once through leave(true) and shows no dialog.
 */
fun MeetingFragment.showLeaveMeetingDialog(){
    leave(true)

}
