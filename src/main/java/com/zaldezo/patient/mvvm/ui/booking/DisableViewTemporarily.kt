package com.zaldezo.patient.mvvm.ui.booking

import android.text.format.DateUtils
import android.view.View
import kotlinx.coroutines.delay

// Blocks repeated clicks on the view for two seconds.
suspend fun View.disableViewTemporarily() {
    isEnabled = false
    delay(2 * DateUtils.SECOND_IN_MILLIS)
    // If the coroutine is cancelled during the delay, this line never runs and the view stays
    // disabled.
    isEnabled = true
}
