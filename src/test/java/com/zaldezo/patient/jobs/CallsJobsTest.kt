package com.zaldezo.patient.jobs

import android.app.Activity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.meeting.MeetingFragment
import com.zaldezo.patient.mvvm.ui.meeting.ZoomMeetingActivity
import com.zaldezo.patient.start.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.server.Json
import standin.server.StandInServer
import standin.server.areas.AppointmentsArea
import standin.server.areas.CallArea
import android.widget.RatingBar
import com.zaldezo.patient._US.fragments.home.physician.call.CallCompleteFragment
import com.zaldezo.patient.nonUS.activities.CallingActivity
import org.robolectric.shadows.ShadowToast
import com.zaldezo.patient.share.webrtc.jio.JioCallSession
import com.zaldezo.patient.share.webrtc.jio.JioPhoneCallManager

/** J9: the video consultation of an appointment (Zoom), the alive-call check of the home screen. */
@RunWith(RobolectricTestRunner::class)
class CallsJobsTest {

    private val server = StandInServer.start()

    @After
    fun close() = server.close()

    @org.junit.Before
    fun freshProcess() {
        // the JVM keeps the app's static call state between tests; a new app process starts without one
        ZoomMeetingActivity.currentMeetingID = null
    }

    /** The windows the app added beside its activities (the call popup), their views. */
    @Suppress("UNCHECKED_CAST")
    private fun windowViews(): List<android.view.View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        return ArrayList(field.get(instance) as List<android.view.View>)
    }

    /** The incoming-call question (an AlertDialog; other dialogs may show beside it). */
    private fun incomingDialog(): android.app.AlertDialog {
        val shown = ShadowDialog.getShownDialogs()
        return shown.filterIsInstance<android.app.AlertDialog>().lastOrNull { it.isShowing }
            ?: throw AssertionError("no incoming call: " + shown.map { it.javaClass.name + " " + it.isShowing })
    }

    /** A confirmed video consultation of the seed user starting [minutes] from now. */
    private fun videoVisit(minutes: Int): JsonObject {
        val v = JsonObject()
        v.addProperty("userID", 1001); v.addProperty("patientID", 1001); v.addProperty("ecpID", 501)
        v.addProperty("serviceCountryID", 1); v.addProperty("kind", "TELEMED")
        v.addProperty("minutesFromNow", minutes); v.addProperty("status", "CONFIRMED")
        v.addProperty("reason", "Sore throat"); v.addProperty("paymentType", "CASH")
        return AppointmentsArea.addVisit(server.state(), v)
    }

    private fun meetingRow(apptID: Long) = server.state().table("messagingCalls").all().single { Json.num(it, "apptID") == apptID }

    /** In the meeting: the meeting screen is up; ending the call closes it. */
    private fun inMeetingThenLeave(meeting: Activity) {
        assertTrue(meeting is ZoomMeetingActivity)
        val fragments = (meeting as ZoomMeetingActivity).supportFragmentManager.fragments
        assertTrue(fragments.toString(), fragments.any { it is MeetingFragment })
        AppRunner.click(meeting, meeting.getString(R.string.call_end))
        AppRunner.settle(2000)
        assertTrue(meeting.isFinishing)
    }

    @Test
    fun joiningTheVideoConsultationFromTheAppointmentList() {
        val appt = videoVisit(5)
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        home.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.profile
        AppRunner.settle(2000)
        AppRunner.click(home, home.getString(R.string.home_appointments))
        val list = AppRunner.follow(home)!!
        AppRunner.click(list, list.getString(R.string.appt_join))
        val meeting = AppRunner.follow(list)!!
        assertTrue(AppRunner.visibleTexts(meeting).contains("Dr. Minh Tran"))
        // the meeting's steps went to the server as tracing of the appointment's call
        assertTrue(meetingRow(Json.num(appt, "id")).getAsJsonArray("tracing").size() > 0)
        inMeetingThenLeave(meeting)
    }

    @Test
    fun homeBringsTheUserBackToTheRunningConsultation() {
        val appt = videoVisit(2)
        CallArea.meetingFor(server.state(), appt)
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        // the alive call of the home screen opens the appointment with its quick actions
        val detail = AppRunner.follow(home)!!
        assertTrue(AppRunner.visibleTexts(detail).toString(), AppRunner.visibleTexts(detail).contains(detail.getString(R.string.appt_meeting_started)))
        AppRunner.click(detail, detail.getString(R.string.appt_join))
        val meeting = AppRunner.follow(detail)!!
        assertEquals(Json.num(meetingRow(Json.num(appt, "id")), "id"), ZoomMeetingActivity.currentMeetingID)
        inMeetingThenLeave(meeting)
    }

    @Test
    fun doctorsVoiceCallIsAnsweredHungUpAndRated() {
        val call = CallArea.ring(server.state(), 501, 1001, "VOICE", 0)
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        // the alive-call check finds the ringing call and opens the calling screen
        val calling = AppRunner.follow(home)!!
        AppRunner.settle(3000)
        val dialog = incomingDialog()
        assertTrue(AppRunner.visibleTexts(calling).toString(), dialog.isShowing)
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.settle(6000)
        assertEquals("CONNECTED", Json.str(call, "status"))
        assertTrue(call.has("lastHeartBeat")) // the connected call's heartbeat reached the server

        val end = windowViews().mapNotNull { it.findViewById<android.view.View>(R.id.endCallButton) }.first()
        val session = JioPhoneCallManager.getInstance().currentSession!!
        end.performClick()
        AppRunner.settle(4000)
        assertEquals("ENDED", Json.str(call, "status"))

        // The call summary (CallCompleteFragment) has no creator left in the tree (its in-call screen
        // is missing): it is shown as that screen showed it, on a call host, with the ended session.
        val host = AppRunner.launch(CallingActivity::class.java)
        host.fragmentBackStack.switchFragment(CallCompleteFragment.newInstance(0, session))
        AppRunner.settle(3000)
        AppRunner.tap(host, R.id.tv_rate_call_quality)
        // nothing changed yet: the screen's back arrow leaves it for the summary, which opens it again
        AppRunner.tap(host, R.id.fmas_back_iv)
        assertTrue(host.findViewById<android.view.View>(R.id.rating_bar) == null)
        AppRunner.tap(host, R.id.tv_rate_call_quality)
        AppRunner.tap(host, R.id.btn_submit_review)
        assertEquals(host.getString(R.string.frag_appointment_rating_error_empty_star), ShadowToast.getTextOfLatestToast())
        assertTrue(call.get("review") == null)
        host.findViewById<RatingBar>(R.id.rating_bar).rating = 4f
        assertTrue(AppRunner.visibleTexts(host).contains(host.getString(R.string.good)))
        AppRunner.type(host, R.id.edt_review, "Clear sound")
        AppRunner.tap(host, R.id.btn_submit_review, 4000)
        val review = call.getAsJsonObject("review")
        assertEquals(4L, Json.num(review, "rating"))
        assertEquals("Clear sound", Json.str(review, "comment"))
        // back on the summary
        assertTrue(host.findViewById<android.view.View>(R.id.rating_bar) == null)
    }

    @Test
    fun declinedVideoCallIsCancelledOnTheServer() {
        val call = CallArea.ring(server.state(), 501, 1001, "VIDEO", 0)
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        val calling = AppRunner.follow(home)!!
        AppRunner.settle(3000)
        val dialog = incomingDialog()
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        AppRunner.settle(3000)
        assertEquals("CANCELLED", Json.str(call, "status"))
        assertTrue(calling.isFinishing)
    }

    @Test
    fun unansweredCallExpiresAndEndsOnTheServer() {
        val call = CallArea.ring(server.state(), 501, 1001, "VOICE", 0)
        call.addProperty("doctorAway", true)
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        val calling = AppRunner.follow(home)!!
        AppRunner.settle(3000)
        incomingDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.settle(4000)
        assertEquals("RINGING", Json.str(call, "status"))
        // The connect wait is a java.util.Timer of 30 s (its own thread, not the looper's clock): its
        // pending task is run now, as the timer would run it when the doctor has not answered.
        val session = JioPhoneCallManager.getInstance().currentSession
        val wait = JioCallSession::class.java.getDeclaredField("waitingTimer").apply { isAccessible = true }.get(session) as java.util.TimerTask
        wait.run()
        AppRunner.settle(4000)
        assertEquals("ENDED", Json.str(call, "status"))
        assertEquals("NO_ANSWER", Json.str(call, "endReason"))
        assertTrue(calling.isFinishing)
        val alert = ShadowDialog.getLatestDialog()
        assertTrue(alert.isShowing)
        assertTrue(AppRunner.find(alert.window!!.decorView, calling.getString(R.string.server_unavailable_message_error)) != null)
    }
}
