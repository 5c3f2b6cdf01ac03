/*
 * Schedules an exact wake-up alarm one minute before an appointment. The alarm is a broadcast
 * pending intent keyed by the appointment ID, and it carries the appointment in a bundle. By
 * default the appointment is also recorded in a stored list. cancelAlarm walks that stored list
 * and rebuilds the same pending intent for each entry to cancel its alarm.
 */
package com.zaldezo.patient.mvvm.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.AlarmManagerCompat
import com.zaldezo.patient.mvvm.model.appointment.AppointmentAlarm
import com.zaldezo.patient.mvvm.service.AlarmService
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import java.util.Calendar

object AlarmUtil {

    @JvmStatic
    fun createAlarmNotifyUpCommingAppt(context: Context?, appt: AppointmentAlarm, isAddNew: Boolean = true) {
        if (context == null) return
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        if (appt.date == null || null == alarmManager) return
        val intent = Intent(context, AlarmService::class.java)
        val bundle = Bundle()
        bundle.putString("KEY_TYPE", "TYPE_NOFITY_UPCOMMING_APPT")
        bundle.putSerializable("KEY_UPCOMMING_APPT_DETAIL", appt)
        intent.putExtra("KEY_BUNDLE", bundle)
        // The appointment ID is the request code, so each ID gets its own pending intent; setting
        // an alarm again for the same ID replaces the earlier one and updates its extras.
        val pendingIntent = PendingIntent.getBroadcast(context, appt.apptID.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val calendar = Calendar.getInstance()
        calendar.time = appt.date
        // remind 1 minute before the appointment date
        calendar.add(Calendar.MINUTE, -1)
        AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
        // Pass false to schedule without appending another copy of the appointment to the stored
        // list.
        if (isAddNew) {
            val alarmUpcommingApointment = JioAppPreferences.INSTANCE.alarmUpcommingApointment
            (alarmUpcommingApointment.listUpcommingAppointmentAlarm as MutableList<AppointmentAlarm>).add(appt)
            JioAppPreferences.INSTANCE.saveAlarmUpcommingApointment(alarmUpcommingApointment)
        }
    }

    fun cancelAlarm(context: Context) {
        // Extras are ignored when pending intents are matched, so this bare intent with the same
        // component and request code finds the alarm; the stored list itself is not cleared.
        for (appt in JioAppPreferences.INSTANCE.alarmUpcommingApointment.listUpcommingAppointmentAlarm) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            val intent = Intent(context, AlarmService::class.java)
            val pendingIntent = PendingIntent.getBroadcast(context, appt.apptID.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            alarmManager?.cancel(pendingIntent)
        }
    }
}
