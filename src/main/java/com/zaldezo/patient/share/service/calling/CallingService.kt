/*
 * Foreground service that rings for an incoming call. The start action plays the ringtone and
 * posts a high-priority full-screen call notification that opens CallingActivity with the caller's
 * extras. It then marks the shared isRunning flag and starts a two-minute expiry timer. The stop
 * action or the timer's expiry runs stopCalling, which silences audio, removes the notification
 * and stops the service after a short delay. attachBaseContext applies the stored language and
 * country so the notification strings come out in that locale.
 */
package com.zaldezo.patient.share.service.calling

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.zaldezo.patient.ContextWrapper
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.calling.CallingActivity
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.utils.date.JioDateUtils
import com.zaldezo.patient.share.webrtc.jio.AudioPlayer

import java.util.Locale

class CallingService : Service() {
    companion object {
        const val INCOMING_NOTIFICATION_ID = 101

        val channelId = "INCOMING_CALL"
        val channelName = "Incoming call"

        val STOPFOREGROUND_ACTION = "STOPFOREGROUND_ACTION"
        val STARTFOREGROUND_ACTION = "STARTFOREGROUND_ACTION"

        /**
         * Process-wide flag read by stopCallingService to decide whether a stop intent is worth
         * sending. It is set after startForeground and cleared by stopCalling.
         */
        var isRunning = false
    }

    /**
     * Kept so a repeated start action cancels the earlier countdown instead of leaving two
     * running.
     */
    private var timer: CountDownTimer? = null

    override fun attachBaseContext(newBase: Context) {
        // The locale is built before super is called, so every resource lookup from this service
        // uses it.
        val currentLanguage = JioAppPreferences.INSTANCE.language
        val countryCode = JioAppPreferences.INSTANCE.countryOnDemand
        val locale = Locale(currentLanguage, countryCode)
        val contextWrapper = ContextWrapper.wrap(newBase, locale)
        JioDateUtils.reload()
        super.attachBaseContext(contextWrapper)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, such as a sticky restart, gives a null action, so neither branch runs and
        // the service just stays started.
        if (intent?.action.equals(STARTFOREGROUND_ACTION)) {
            AudioPlayer.getInstance().play(this, R.raw.ring)

            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val channelId = createNotificationChannel(notificationManager)

            val notifyIntent = Intent(this, CallingActivity::class.java)

            // The caller's extras are forwarded so CallingActivity gets the call data.
            // ON_NOTIFICATION marks that it was opened from here.
            intent?.extras?.let { bundle ->
                notifyIntent.putExtras(bundle)
            }

            notifyIntent.putExtra("ON_NOTIFICATION", true)

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras with those of the latest call.
            val pendingIntent = PendingIntent.getActivity(
                this, 0, notifyIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

                    // From API 31 the standard title and text are used. Older versions get the
                    // custom collapsed layout.
                    val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        val builder = NotificationCompat.Builder(
                            this,
                            channelId
                        )
                            .setSmallIcon(R.drawable.ic_jio_logo)
                            .setColor(getColor(R.color.sea_foam_blue))
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setCategory(NotificationCompat.CATEGORY_CALL)
                            .setContentTitle(resources.getString(R.string.incoming_call))
                            .setContentText(resources.getString(R.string.incoming_call_description))
                            .setFullScreenIntent(pendingIntent, true)

                        builder.build()

                    } else {
                        val builder = NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.ic_jio_logo)
                            .setColor(getColor(R.color.sea_foam_blue))
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setCategory(NotificationCompat.CATEGORY_CALL)
                            .setFullScreenIntent(pendingIntent, true)

                        val collapsedView = RemoteViews(packageName,R.layout.view_custom_notification)
                        collapsedView.setTextViewText(com.zaldezo.calling.R.id.tv_title, resources.getString(R.string.incoming_call))
                        collapsedView.setTextViewText(R.id.tv_message, resources.getString(R.string.incoming_call_description))
                        collapsedView.setTextViewText(R.id.btn_action, resources.getString(R.string.see_more))

                        builder.setCustomContentView(collapsedView)
                        builder.build()
                    }


            startForeground(INCOMING_NOTIFICATION_ID, notification)
            isRunning = true

            // Stop ringing when the incoming call is not answered in time
            timer?.cancel()
            // Interval equals the total, so only onFinish matters: it fires 120000 ms after start.
            timer = object : CountDownTimer(120000, 120000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    Log.i("CALLING", "Incoming call expired after 5s")
                    stopCalling()
                }
            }
            timer?.start()

        } else if (intent?.action.equals(STOPFOREGROUND_ACTION)) {
            stopCalling()
        }
        return START_STICKY
    }

    private fun stopCalling() {
        // The flag drops at once, so stopCallingService sends no further stop intents during the
        // 300 ms before teardown.
        if (isRunning) {
            isRunning = false
        }
        // The no-argument Handler posts to the calling thread's looper, which is the main thread
        // for both onStartCommand and the timer callback.
        Handler().postDelayed({
            Log.i("CALLING", "Received Stop Foreground Intent")
            AudioPlayer.getInstance().stop()
            stopForeground(true)
            stopSelf()
            // Cancelling here keeps a stop by action from triggering a second stopCalling when the
            // countdown would have ended.
            timer?.cancel()
        }, 300)
    }

    /**
     * Binding is not supported. The service is driven only through start commands.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private fun createNotificationChannel(
        notificationManager: NotificationManager
    ): String {
        // Channels exist only from API 26. Below that, the ID is returned unchanged for the
        // builder. Creating a channel whose ID already exists keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId, channelName,
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(channel)
        }
        return channelId
    }
}
