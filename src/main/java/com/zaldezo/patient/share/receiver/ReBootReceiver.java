/*
 * Re-registers reminder alarms after the device boots, since AlarmManager drops all alarms on
 * reboot. Upcoming appointment alarms saved in JioAppPreferences are passed one by one to
 * AlarmUtil, then the stored medication alarms are read back and scheduled again through
 * MedicationAlarmManager, which still checks the saved on/off flag.
 */
package com.zaldezo.patient.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zaldezo.patient.mvvm.model.appointment.AppointmentAlarm;
import com.zaldezo.patient.mvvm.utils.AlarmUtil;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;

import java.util.ArrayList;
import java.util.List;

public class ReBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action comes before equals, so a broadcast with no action would throw here.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {

            // Iterates over a copy, so the loop does not depend on the saved list staying
            // unchanged while alarms are created.
            final List<AppointmentAlarm> lListAlarms = new ArrayList<>(JioAppPreferences.INSTANCE.getAlarmUpcommingApointment().getListUpcommingAppointmentAlarm());
            for (AppointmentAlarm item : lListAlarms){
                AlarmUtil.createAlarmNotifyUpCommingAppt(context, item, false);
            }



            MedicationAlarmManager medicationAlarmManager = new MedicationAlarmManager(context);
            List<AlarmModel> mAlarms = new ArrayList<>();
            // Replaces the empty list made above with the stored alarms, which can still be empty.
            mAlarms = medicationAlarmManager.getMedicationAlarm();
            if (mAlarms != null && mAlarms.size() > 0) {
                medicationAlarmManager.setMedicationReminder(mAlarms);
            }
            Log.e("Devuser", "ReBootReceiver");
        }
    }
}
