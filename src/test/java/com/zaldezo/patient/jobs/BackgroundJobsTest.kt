package com.zaldezo.patient.jobs

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.google.firebase.messaging.RemoteMessage
import com.zaldezo.patient.R
import com.zaldezo.patient.ZaldeZoApplication
import com.zaldezo.patient.mvvm.model.appointment.AppointmentAlarm
import com.zaldezo.patient.mvvm.ui.home_v4.MainTabsActivity
import com.zaldezo.patient.mvvm.utils.AlarmUtil
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.receiver.AlarmModel
import com.zaldezo.patient.share.receiver.AlarmReceiver
import com.zaldezo.patient.share.receiver.AlarmService
import com.zaldezo.patient.share.receiver.MedicationAlarmManager
import com.zaldezo.patient.share.receiver.ReBootReceiver
import com.zaldezo.patient.share.service.gcm.AppFirebaseMessagingService
import com.zaldezo.patient.share.service.gcm.RegistrationIntentService
import com.zaldezo.patient.start.AppRunner
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import com.zaldezo.patient.nonUS.service.UserLogWorker
import kotlinx.coroutines.runBlocking
import standin.server.areas.AccountArea
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import java.util.Date

/** J19: what runs in the background once the app has started (push, alarms, the user-action log). */
@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest {
    private lateinit var server: StandInServer
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before fun start() { server = StandInServer.start() }
    @After fun stop() { server.close() }

    @Test
    fun pushTokenIsUploadedAndAPushBecomesANotificationThatOpensItsScreen() {
        AppRunner.home(server, AppRunner.SEED_USER)
        // the FCM token itself comes from Google's servers (not on the JVM): the service's upload step runs with one
        val service = Robolectric.buildService(RegistrationIntentService::class.java).create().get()
        RegistrationIntentService::class.java.getDeclaredMethod("sendRegistrationToServer", String::class.java)
                .apply { isAccessible = true }.invoke(service, "fcm-token-1")
        AppRunner.settle(2000)
        val saved = server.state().table("deviceTokens").all().single()
        assertEquals("fcm-token-1", saved["phoneToken"].asString)
        assertEquals(AppRunner.SEED_USER, saved["userID"].asLong)

        // a push while the app is in the background: a status-bar notification whose tap routes by ALERT
        // (the user left the app: no activity of it is started any more)
        ZaldeZoApplication::class.java.getDeclaredField("startedActivities").apply { isAccessible = true }.setInt(app, 0)
        val messaging = Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get()
        messaging.onMessageReceived(RemoteMessage.Builder("patient@fcm")
                .addData("ALERT", "1201").addData("type", "APPOINTMENT").addData("title", "Visit booked")
                .addData("message", "Your visit is tomorrow at 9:00").addData("appointmentID", "7").build())
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Visit booked", shadowOf(shown).contentTitle.toString())
        assertEquals("Your visit is tomorrow at 9:00", shadowOf(shown).contentText.toString())
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MainTabsActivity::class.java.name, tap.component!!.className)
        assertEquals(1201, tap.getIntExtra("ALERT", 0))
        assertEquals("7", tap.getStringExtra("appointmentID"))
    }

    @Test
    fun medicationAndAppointmentAlarmsFireAndComeBackAfterReboot() {
        // a daily medication reminder stored as the medication screen stores it, reminders switched on in the account
        app.getSharedPreferences(MedicationAlarmManager.MyPREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(MedicationAlarmManager.MEDICATION_ALARM, com.google.gson.Gson().toJson(listOf(AlarmModel(5, 8, 30)))).commit()
        AccountArea.settingsOf(server.state(), server.state().table("users").byId(AppRunner.SEED_USER)).addProperty("medicationReminder", 1)
        AppRunner.home(server, AppRunner.SEED_USER)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // the app start set the medication alarm
        assertEquals(listOf(AlarmReceiver::class.java.name), alarms.scheduledAlarms.map { shadowOf(it.operation).savedIntent.component!!.className })
        // an appointment reminder, one minute before the visit, kept for re-scheduling
        val visit = AppointmentAlarm(42, Date(System.currentTimeMillis() + 86_400_000L))
        AlarmUtil.createAlarmNotifyUpCommingAppt(app, visit)
        assertEquals(2, alarms.scheduledAlarms.size)
        assertTrue(alarms.scheduledAlarms.any { it.triggerAtTime == visit.date!!.time - 60_000L })

        // after a reboot the alarms are gone; BOOT_COMPLETED re-creates both
        alarms.scheduledAlarms.toList().forEach { app.getSystemService(AlarmManager::class.java).cancel(it.operation!!) }
        assertEquals(0, alarms.scheduledAlarms.size)
        ReBootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(2, alarms.scheduledAlarms.size)
        assertEquals(1, JioAppPreferences.INSTANCE.alarmUpcommingApointment.listUpcommingAppointmentAlarm.size)

        // the medication alarm goes off: AlarmReceiver starts AlarmService, which shows the reminder
        val fired = alarms.scheduledAlarms.map { shadowOf(it.operation).savedIntent }.first { it.component?.className == AlarmReceiver::class.java.name }
        AlarmReceiver().onReceive(app, fired)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(AlarmService::class.java.name, started.component!!.className)
        val service = Robolectric.buildIntentService(AlarmService::class.java, started).create()
        service.get().onHandleIntent(started)
        // started through startForegroundService, it runs in the foreground until it stops, and
        // the system then takes the foreground copy away (IntentService.onDestroy skips Service's)
        assertNotNull(shadowOf(service.get()).lastForegroundNotification)
        service.get().stopForeground(android.app.Service.STOP_FOREGROUND_REMOVE)
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(app.getString(R.string.notification_alarm_acive_medication), shadowOf(shown).contentText.toString())
        assertEquals(1150, shadowOf(shown.contentIntent).savedIntent.getIntExtra("ALERT", 0))
    }

    /** sendUserAction enqueues UserLogWorker; WorkManager's job scheduler does not run on the JVM, so its doWork runs here. */
    private fun runLogWorker(action: String) {
        ZaldeZoApplication.sendUserAction(action)
        val info = WorkManager.getInstance(app).getWorkInfosByTag(UserLogWorker::class.java.name).get().last()
        val params = WorkerParameters(info.id, workDataOf(UserLogWorker.PARAM_ACTION to action), info.tags, WorkerParameters.RuntimeExtras(), 0,
                Executors.newSingleThreadExecutor(), WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()), WorkerFactory.getDefaultWorkerFactory(),
                androidx.work.ProgressUpdater { _, _, _ -> androidx.work.impl.utils.futures.SettableFuture.create<Void>() },
                androidx.work.ForegroundUpdater { _, _, _ -> androidx.work.impl.utils.futures.SettableFuture.create<Void>() })
        assertEquals(ListenableWorker.Result.success(), runBlocking { UserLogWorker(app, params).doWork() })
        AppRunner.settle(2000)
    }

    @Test
    fun userActionsAreLoggedOnTheServerAndKeptWhileOffline() {
        AppRunner.home(server, AppRunner.SEED_USER)
        // offline: the action is stored, nothing is sent
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        val before = server.state().table("userActivityLogs").all().size
        runLogWorker("OPEN_TRACKING")
        assertEquals(listOf("OPEN_TRACKING"), JioAppPreferences.INSTANCE.getLogData()!!.userActivities.map { it.userActivityAction })
        assertEquals(before, server.state().table("userActivityLogs").all().size)
        // online again: the next action is sent with the stored one
        connectivity.setActiveNetworkInfo(network)
        runLogWorker("SIGNOUT")
        val sent = server.state().table("userActivityLogs").all().drop(before)
        assertEquals(listOf("OPEN_TRACKING", "SIGNOUT"), sent.map { it["action"].asString })
        assertTrue(sent.all { it["userID"].asLong == AppRunner.SEED_USER })
    }
}
