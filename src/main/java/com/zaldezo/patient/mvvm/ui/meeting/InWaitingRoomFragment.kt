/*
 * Shows the waiting-room screen of a Zoom call, with the other participant's name and avatar and
 * an end-call button. Its ViewModel is scoped to the host activity, so this fragment shares
 * ZoomMeetingViewModel state with that activity. observeLiveData redraws the participant whenever
 * call info changes. The end-call button asks the ViewModel to leave, then finishes the activity
 * and leaves the current Zoom meeting.
 */
package com.zaldezo.patient.mvvm.ui.meeting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.meeting.ParticipantInfo
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.utils.loadCircleDoctorAvatar
import com.zaldezo.patient.mvvm.viewModel.meeting.ZoomMeetingViewModel

import us.zoom.sdk.ZoomSDK

class InWaitingRoomFragment : BaseLifeCycleFragment<ZoomMeetingViewModel>() {

    companion object {
        private val TAG = "Zoom MeetingFragment"
    }

    override fun initViewModel(): ZoomMeetingViewModel {
        // With requireActivity() as the owner, this returns the activity's existing instance
        // rather than a new one for each fragment.
        return ViewModelProvider(requireActivity()).get(getViewModelClass())
    }

    override fun getViewModelClass(): Class<ZoomMeetingViewModel> {
        return ZoomMeetingViewModel::class.java
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_meeting_in_wait_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.btn_end_call).setOnClickListener {
            // The activity is finished and the SDK meeting is left only inside the callback passed
            // to leaveCall, so nothing closes until the ViewModel invokes it.
            viewModel.leaveCall {
                requireActivity().finish()
                // The safe call skips the leave when inMeetingService is null.
                ZoomSDK.getInstance().inMeetingService?.leaveCurrentMeeting(true)
            }
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // The SDK loading status is only shown outside the production flavor
        if ("prod" != "prod") {
            viewModel.meetingStatusLiveData.observe(this) { meetingResponse ->
                requireView().findViewById<TextView>(R.id.tv_initializing_status)?.text =
                    "Loading status : ${meetingResponse.meetingStatus?.name}"
            }
        }

        // The emitted value is unused. The participant is read from viewModel.getPartnerUserInfo() each
        // time call info changes.
        viewModel.meetingCallInfoLiveData.observe(this) {
            showParticipantInfo(viewModel.getPartnerUserInfo())
        }
    }

    private fun showParticipantInfo(participantInfo: ParticipantInfo?) {
        // A null participant leaves the name and picture unchanged. A missing avatar passes a null
        // URL alongside the gender.
        participantInfo?.let {
            requireView().findViewById<TextView>(R.id.text_doctor_name)?.text = it.fullName
            requireView().findViewById<ImageView>(R.id.img_doctor_pic)?.loadCircleDoctorAvatar(
                it.avatar?.fileURL, it.gender
            )
        }

    }
}
