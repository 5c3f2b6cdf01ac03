/*
 * A mutable record of one status change: its time, status, icon link and description.
 */
package com.zaldezo.patient.mvvm.model.appointment

class StatusHistory {
    var timeStamp: Long = 0
    var status: String = ""
    var iconURL: String = ""
    var description: String = ""
}
