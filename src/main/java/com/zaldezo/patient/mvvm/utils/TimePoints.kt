package com.zaldezo.patient.mvvm.utils

object TimePoints {

    /**
     * All values are Int milliseconds but the Long MONTHS_MILLIS, for example DAY_MILLIS =
     * 86,400,000 and WEEKS_MILLIS = 604,800,000.
     */
    val SECOND_MILLIS = 1000
    val MINUTE_MILLIS = 60 * SECOND_MILLIS
    val HOUR_MILLIS = 60 * MINUTE_MILLIS
    val DAY_MILLIS = 24 * HOUR_MILLIS
    val WEEKS_MILLIS = 7 * DAY_MILLIS
    val MONTHS_MILLIS = 4L * WEEKS_MILLIS

}
