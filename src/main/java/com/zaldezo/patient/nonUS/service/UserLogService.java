/*
 * Sends user action logs to the server from an IntentService worker thread. `sendActionLog` packs
 * the token, user id and action into an intent and starts the service, in the foreground from Oreo
 * on. `onHandleIntent` unpacks them for `handleActionLog`. Actions are dropped when no user is
 * logged in. Actions that cannot be sent, because the device is offline or a single-action request
 * fails, join a backlog kept in JioAppPreferences. When a backlog exists, the new action is
 * appended and the whole batch goes out in one JSON request. All timestamps are whole seconds.
 */
package com.zaldezo.patient.nonUS.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.base.util.NetworkUtils;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.models.log.UserActivitiesItem;
import com.zaldezo.patient.share.entity.models.log.UserLogObject;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.service.Simplified2Callback;
import com.zaldezo.patient.share.service.gcm.NotificationHelper;

import java.util.Calendar;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class UserLogService extends IntentService {
    /**
     * Also serves as the notification channel id and the worker thread name.
     */
    static final String TAG = "UserLogService";
    private static final String ACTION_SEND_LOG = "service.action.sendSignedInLog";
    private static final String ACTION_BAZ = "com.zaldezo.patient.nonUS.service.action.BAZ";

    /**
     * Extra keys shared by `sendActionLog`, which writes them, and `onHandleIntent`, which reads
     * them back.
     */
    private static final String PARAM_ACTION = "user.action.action";
    private static final String PARAM_TOKEN = "user.action.token";
    private static final String PARAM_USER_ID = "user.action.userid";
    /**
     * Divisor that turns milliseconds into whole seconds. For example, 12,345 ms gives 12 because
     * the remainder is dropped.
     */
    public static final int MILISEC = 1000;

    public UserLogService() {
        super("UserLogService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // sendActionLog starts this service with startForegroundService from Oreo on, so it must
        // run in the foreground, which takes a notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            // The channel uses minimum importance, so the required foreground notification stays
            // as unobtrusive as the platform allows.
            manager.createNotificationChannel(new NotificationChannel(TAG, getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            // Foreground id 1 is paired with a notification that sets only an icon.
            startForeground(1, new NotificationCompat.Builder(this, TAG).setSmallIcon(NotificationHelper.getNotificationIcon()).build());
        }
    }

    public static void sendActionLog(Context context, String token, long userId, String action) {
        Intent intent = new Intent(context, UserLogService.class);
        intent.setAction(ACTION_SEND_LOG);
        intent.putExtra(PARAM_TOKEN, token);
        intent.putExtra(PARAM_USER_ID, userId);
        intent.putExtra(PARAM_ACTION, action);
        /**
         * From Oreo on, a background service can't be started. Must start foreground service.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, intent);
        } else { // Start Service
            context.startService(intent);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (intent != null) {
                final String action = intent.getAction();
                // Intents with any other action are ignored.
                if (ACTION_SEND_LOG.equals(action)) {
                    final String token = intent.getStringExtra(PARAM_TOKEN);
                    // A missing user id is read as 0.
                    final long userId = intent.getLongExtra(PARAM_USER_ID, 0);
                    final String log = intent.getStringExtra(PARAM_ACTION);
                    handleActionLog(token, userId, log);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Sends the user action log, together with any stored failed logs, or stores it
     * when there is no connection or the request fails.
     */
    private void handleActionLog(String token, long userId, String action) {
        // While logged out, actions are neither sent nor stored.
        if (!JioAppPreferences.INSTANCE.isLogin()) {
            return;
        }
        if (NetworkUtils.hasConnection(this)) {
            // The timestamp is taken once, so an action stored after a failure keeps the time the
            // action happened, not the time of the failure.
            long timeStamp = Calendar.getInstance().getTimeInMillis() / MILISEC;
            UserLogObject logJSON = JioAppPreferences.INSTANCE.getLogData();
            // With no backlog, the action goes out alone in a single-action request.
            if (logJSON == null) {
                ServiceManager
                        .INSTANCE2()
                        .sendUserLog(token, userId, timeStamp, action)
                        .enqueue(new Simplified2Callback<ResultResponse>() {
                            @Override
                            public void success(ResultResponse data, String message) {
                                // Any exception while building the debug line, such as one caused
                                // by a null response, is ignored.
                                try {
                                    Log.d(TAG, data.toString() + " message : " + message);
                                } catch (Exception ex) {
                                }
                            }

                            @Override
                            public void failure(Throwable throwable) {
                                Log.d(TAG, throwable.getMessage());
                                // A failed single send starts a backlog, or extends one stored
                                // meanwhile, with this action.
                                storeFailedLog(action, timeStamp);
                            }
                        });
            } else {
                // The new action is appended last, so the batch stays in the order the actions
                // happened.
                logJSON.getUserActivities().add(new UserActivitiesItem(action, timeStamp));
                // The batch is taken out of the store while it is in flight, so actions stored
                // meanwhile start a new backlog.
                JioAppPreferences.INSTANCE.saveLogData(null);
                ServiceManager
                        .INSTANCE2()
                        .sendJsonUserLog(token, userId, logJSON)
                        .enqueue(new Simplified2Callback<ResultResponse>() {
                            @Override
                            public void success(ResultResponse data, String message) {
                                try {
                                    Log.d(TAG, data.toString() + " message : " + message);
                                } catch (Exception ex) {
                                }
                            }

                            @Override
                            public void failure(Throwable throwable) {
                                Log.d(TAG, throwable.getMessage());
                                // On failure, the whole batch, including the new action, is put
                                // back ahead of anything stored meanwhile.
                                UserLogObject stored = JioAppPreferences.INSTANCE.getLogData();
                                if (stored != null) {
                                    // The batch in flight is placed before entries stored
                                    // meanwhile. For example, a batch [a, b, new] with [c] stored
                                    // meanwhile is saved as [a, b, new, c].
                                    logJSON.getUserActivities().addAll(stored.getUserActivities());
                                }
                                JioAppPreferences.INSTANCE.saveLogData(logJSON);
                            }
                        });
            }
        } else {
            // Offline, nothing is sent, and the action joins the backlog with the current time.
            storeFailedLog(action, Calendar.getInstance().getTimeInMillis() / MILISEC);
        }
    }

    /**
     * Reads the backlog, or starts an empty one, then appends the action and writes the backlog
     * back. It is package-private so the anonymous failure callback above can call it.
     */
    void storeFailedLog(String action, long timeStamp) {
        UserLogObject logJSON = JioAppPreferences.INSTANCE.getLogData();
        if (logJSON == null) {
            logJSON = new UserLogObject();
        }
        logJSON.getUserActivities().add(new UserActivitiesItem(action, timeStamp));
        JioAppPreferences.INSTANCE.saveLogData(logJSON);
    }

    private void handleActionBaz(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
