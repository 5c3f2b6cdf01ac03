package com.zaldezo.patient.mvvm.utils

/**
 * Every call is a no-op, so nothing a caller passes ever reaches logcat.
 */
object Log {
    // Logging is disabled; the message is discarded.
    fun printLongMessage(TAG: String, message: String) {
    }
}
