package com.zaldezo.patient.mvvm.viewModel.meeting

import us.zoom.sdk.MeetingStatus

/**
 * Pairs a Zoom SDK meeting status with its error and internal error codes.
 */
data class ZoomMeetingStatus(
	val meetingStatus: MeetingStatus,
	val errorCode: Int,
	val internalErrorCode: Int
)
