/*
 * Schedules daily medication reminders with AlarmManager and keeps their list as JSON in
 * SharedPreferences. setMedicationAlarmManager turns active medications into AlarmModel entries
 * (id, hour, minute), saves them and schedules one repeating broadcast per entry to AlarmReceiver.
 * A saved on/off flag, switched by enableMedicationAlarmManager and disableMedicationAlarmManager,
 * decides whether setMedicationReminder schedules anything. The mAlarms field is shared state:
 * cancelAlarms cancels whatever it currently holds, so callers load the stored list into it before
 * cancelling.
 */
package com.zaldezo.patient.share.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldezo.patient.share.entity.models.medication.ActiveMedication;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MedicationAlarmManager {
    public static final String MyPREFERENCES = "AlarmMedicationPrefs";
    public static final String MEDICATION_ALARM = "medicationAlarm";
    public static final String MEDICATION_IS_ALARM = "medicationIsAlarm";
    public static final String TONE = "alarmTone";
    public static final String ID = "id";
    public static final String TIME_HOUR = "timeHour";
    public static final String TIME_MINUTE = "timeMinute";
    private SharedPreferences preferences;
    private Context mContext;
    private List<ActiveMedication> mActiveMedications;
    /**
     * The list last loaded from preferences or last built; cancelAlarms and saveMedicationAlarm
     * both act on it.
     */
    private List<AlarmModel> mAlarms;

    public MedicationAlarmManager(Context context) {
        mContext = context;
        mAlarms = new ArrayList<>();
        preferences = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Only medications with getTakeAsNeeded() == 0 and a non-empty time get an alarm. A time that
     * fails to parse is skipped. The stored alarms are cancelled first and mAlarms is rebuilt on
     * each call.
     */
    public void setMedicationAlarmManager(List<ActiveMedication> activeMedications) {
        mActiveMedications = activeMedications;
        // Loads the stored list into mAlarms so the next line cancels the alarms set earlier, even
        // in a fresh instance such as one made after reboot.
        getMedicationAlarm();
        cancelAlarms();
        mAlarms = new ArrayList<>();
        if (mActiveMedications != null && mActiveMedications.size() > 0) {
            for (ActiveMedication item : mActiveMedications) {
                if (item.getTakeAsNeeded() == 0) {
                    try {
                        String medicationTime = item.getMedicationTime();
                        if (!TextUtils.isEmpty(medicationTime)) {
                            // Only hour and minute are kept from the parsed time, read in the
                            // device's default time zone; the date part is dropped.
                            Date date = JioDateUtils.PROCESS_MEDICATION_TIME_TYPE.parse(medicationTime);
                            int timeHour = 0;
                            int timeMinute = 0;
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            timeHour = calendar.get(Calendar.HOUR_OF_DAY);
                            timeMinute = calendar.get(Calendar.MINUTE);

                            AlarmModel alarmModel = new AlarmModel(item.getMedicationID(), timeHour, timeMinute);
                            mAlarms.add(alarmModel);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Saved even when every item was skipped, so the stored list then becomes an empty
            // JSON array.
            saveMedicationAlarm();

            if (mAlarms != null && mAlarms.size() > 0) {
                setMedicationReminder(mAlarms);
            }

        } else {
            // With a null or empty input, the empty list is saved, so a later
            // enableMedicationAlarmManager has nothing to schedule.
            saveMedicationAlarm();
        }
    }

    private void saveMedicationAlarm() {
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String medicationAlarm = gson.toJson(mAlarms);
        editor.putString(MEDICATION_ALARM, medicationAlarm);
        editor.commit();
    }

    public void saveMedicationReminderStatus(boolean isMedicationReminder) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(MEDICATION_IS_ALARM, isMedicationReminder);
        editor.commit();
    }

    public List<AlarmModel> getMedicationAlarm() {
        // On an empty stored string, mAlarms is left as it was and returned unchanged.
        String medicationAlarm = preferences.getString(MEDICATION_ALARM, "");
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(medicationAlarm)) {
            mAlarms = gson.fromJson(medicationAlarm, new TypeToken<List<AlarmModel>>() {
            }.getType());
        }
        return mAlarms;
    }

    private boolean getMedicationReminderStatus() {
        // Reminders count as enabled until saveMedicationReminderStatus(false) has been called.
        return preferences.getBoolean(MEDICATION_IS_ALARM, true);
    }

    public void setMedicationReminder(List<AlarmModel> alarmModelList) {
        // Cancels what mAlarms holds, not alarmModelList; callers keep the two the same.
        cancelAlarms();

        if (getMedicationReminderStatus() && alarmModelList != null && alarmModelList.size() > 0) {
            for (AlarmModel item : alarmModelList) {
                // Starts from the current date and time and replaces hour, minute and second;
                // milliseconds keep the current value.
                Calendar calendar = Calendar.getInstance();

                calendar.set(Calendar.HOUR_OF_DAY, item.getTimeHour());
                calendar.set(Calendar.MINUTE, item.getTimeMinute());
                calendar.set(Calendar.SECOND, 0);

                PendingIntent pendingIntent = createPendingIntent(item);

                setAlarm(mContext, calendar, pendingIntent);
            }
        }
    }


    private void setAlarm(Context context, Calendar calendar, PendingIntent pendingIntent) {
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra("timer", true);

            // Move a time already passed today to tomorrow
            if (calendar.before(Calendar.getInstance())) {
                calendar.add(Calendar.DATE, 1);
            }

            // Repeats once a day; being inexact, the system may shift delivery to batch it with
            // other alarms.
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private PendingIntent createPendingIntent(AlarmModel item) {
        Intent intent = new Intent(mContext, AlarmReceiver.class);
        intent.putExtra("timer", true);
        intent.putExtra(ID, item.id);
        intent.putExtra(TIME_HOUR, item.timeHour);
        intent.putExtra(TIME_MINUTE, item.timeMinute);
        // The medication id cast to int is the request code, so each medication gets its own
        // PendingIntent; ids equal after the cast share one.
        return PendingIntent.getBroadcast(mContext, (int) item.id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }


    public void cancelAlarms() {

        if (mAlarms != null) {
            for (AlarmModel item : mAlarms) {
                PendingIntent lPendingIntent = createPendingIntent(item);
                AlarmManager lAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                lAlarmManager.cancel(lPendingIntent);
            }
        }
    }


    public void disableMedicationAlarmManager() {
        // Loads the stored list into mAlarms first, because cancelAlarms only cancels what that
        // field holds.
        List<AlarmModel> storedAlarms = getMedicationAlarm();
        saveMedicationReminderStatus(false);
        if (storedAlarms != null && storedAlarms.size() > 0) {
            cancelAlarms();
        }
    }

    public void enableMedicationAlarmManager() {
        List<AlarmModel> storedAlarms = getMedicationAlarm();
        // The flag is saved before scheduling because setMedicationReminder checks it and
        // schedules nothing while it is false.
        saveMedicationReminderStatus(true);
        if (storedAlarms != null && storedAlarms.size() > 0) {
            setMedicationReminder(storedAlarms);
        }
    }
}
