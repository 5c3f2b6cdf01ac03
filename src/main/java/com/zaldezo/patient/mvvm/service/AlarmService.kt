/*
 * Handles alarm broadcasts. When the intent's KEY_BUNDLE bundle names the upcoming-appointment
 * type, it reads the serialized appointment from that bundle and passes it on with the context to
 * the notification method.
 */
package com.zaldezo.patient.mvvm.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zaldezo.patient.mvvm.model.appointment.AppointmentAlarm
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

class AlarmService : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val alarmType = intent?.getBundleExtra("KEY_BUNDLE")?.getString("KEY_TYPE")
        // Kotlin's nullable equals treats a missing intent, bundle or type as unequal, so such
        // broadcasts do nothing.
        if (alarmType.equals("TYPE_NOFITY_UPCOMMING_APPT")) {
            val alarmAppt = intent?.getBundleExtra("KEY_BUNDLE")?.getSerializable("KEY_UPCOMMING_APPT_DETAIL")
            // The cast throws if the extra is missing or is not an AppointmentAlarm.
            createNotificationUpcommingAppt(alarmAppt as AppointmentAlarm, context)
        }
    }

    private fun createNotificationUpcommingAppt(appt: AppointmentAlarm, context: Context) {
        // Reads the stored list of upcoming-appointment alarms from app preferences.
        val upcommingApptList = JioAppPreferences.INSTANCE.alarmUpcommingApointment.listUpcommingAppointmentAlarm
        for (apptItem in upcommingApptList) {
        }
    }
}
