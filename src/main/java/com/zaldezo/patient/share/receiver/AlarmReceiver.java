/*
 * Starts AlarmService when a broadcast carries a true "timer" extra, as the reminder
 * PendingIntents from MedicationAlarmManager do; any other broadcast is ignored.
 */
package com.zaldezo.patient.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
    private static String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = intent.getExtras();
        if (extras != null) {
            // getBoolean returns false for a missing key, so a broadcast without "timer" starts
            // nothing.
            boolean alarm = extras.getBoolean("timer");
            if (alarm) {

                Intent lIntent = new Intent(context, AlarmService.class);
                // From Android 8.0 on, a started service must call startForeground soon after
                // startForegroundService, which AlarmService does.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    context.startForegroundService(new Intent(lIntent));
                } else {
                    context.startService(lIntent);
                }

                Log.e(TAG, "Alarm onReceive");
            }
        }


    }
}
