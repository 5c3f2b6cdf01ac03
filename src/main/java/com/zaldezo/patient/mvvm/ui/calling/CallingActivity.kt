package com.zaldezo.patient.mvvm.ui.calling

/**
 * The incoming-call screen is nonUS.activities.CallingActivity; CallingService and the navigator
 * reach it under this name.
 */
typealias CallingActivity = com.zaldezo.patient.nonUS.activities.CallingActivity
