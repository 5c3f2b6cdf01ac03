/*
 * Defines millisecond durations from a second to a four-week month; the month is Long because
 * 2,419,200,000 exceeds Int.
 */
package com.zaldezo.messageuikit.util

object TimePoints {
  val SECOND_MILLIS = 1000
  val MINUTE_MILLIS = 60 * SECOND_MILLIS
  val HOUR_MILLIS = 60 * MINUTE_MILLIS
  val DAY_MILLIS = 24 * HOUR_MILLIS
  val WEEKS_MILLIS = 7 * DAY_MILLIS
  val MONTHS_MILLIS = 4L * WEEKS_MILLIS
}
