/*
 * Shows the medication reminder notification each time AlarmReceiver starts this service. The
 * notification opens SplashScreenActivity with extras marking it as a medication alarm. The
 * service posts it once under NOTIFICATION_ID, then reuses it to enter the foreground.
 * IntentService handles the intent on a worker thread and stops itself when onHandleIntent
 * returns.
 */
package com.zaldezo.patient.share.receiver;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zaldezo.patient.JioConstants;
import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.ui.splash.SplashScreenActivity;
import com.zaldezo.patient.share.service.gcm.NotificationHelper;

public class AlarmService extends IntentService {
    private NotificationManager mNotificationManager;
    /**
     * Never assigned in this class, so it stays 0 and each reminder replaces the previous one
     * posted under that id.
     */
    private static int NOTIFICATION_ID;

    private static String TAG = AlarmReceiver.class.getSimpleName();

    /**
     * The same id is used for the builder and the channel, so on Android 8.0+ notifications take
     * this channel's importance and vibration.
     */
    private static final String CHANNEL_ID = "medication_reminder";

    /**
     * startForeground refuses id 0, so the copy shown while the service runs has its own id.
     */
    private static final int FOREGROUND_ID = 1;

    public AlarmService() {
        super("AlarmService");
    }


    /**
     * IntentService is deprecated, hence the suppression; the intent's contents are not read, so
     * every start shows the same notification.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onHandleIntent(Intent intent) {
        displayNotification(this);
    }

    private void displayNotification(final Context context) {

        final Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent lIntent = new Intent(this, SplashScreenActivity.class);
        lIntent.putExtra("IsNotification", true);
        lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        lIntent.putExtra("ALERT", JioConstants.typeNotification.CODE_ALARM_MEDICATION);

        // The fixed request code 1150 with FLAG_UPDATE_CURRENT makes every reminder reuse one
        // PendingIntent, updated with these extras. FLAG_IMMUTABLE is required for PendingIntents
        // on Android 12+.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1150, lIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_alarm_acive_medication))
                .setSmallIcon(NotificationHelper.getNotificationIcon())
                .setColor(getResources().getColor(R.color.green))
                .setContentIntent(contentIntent);
        Notification notification = builder.build();

        mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Channels only exist from Android 8.0; the channel must be created before notify, or the
        // notification is not shown there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(true);
            mNotificationManager.createNotificationChannel(channel);
        }

        // Sound and default vibration are set on the built notification; from Android 8.0 on the
        // channel's own settings govern these instead.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.sound = alarmSound;
        mNotificationManager.notify(NOTIFICATION_ID, notification);
        // AlarmReceiver starts this service with startForegroundService from Android 8.0 on, so it
        // must run in the foreground. That copy goes when the service stops; the one above stays.
        startForeground(FOREGROUND_ID, notification);

        Log.e(TAG, "Alarm Service Show Notification");

    }

    private void clearNotification() {
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
    }
}
