/*
 * Drives the appointment screens end to end against a StandInServer. visit() writes an appointment
 * row into the server's state, and appointments() opens home for the seed user and follows the
 * profile tab's Appointments button to the list. Each test then taps rows, follows the activity
 * each tap starts and reads visible texts or dialog views. Results are checked both on screen and
 * in the server's tables, after AppRunner.settle has given the requests time to finish.
 */
package com.zaldezo.patient.jobs

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.zaldezo.patient.R
import com.zaldezo.patient.start.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.server.Json
import standin.server.StandInServer
import standin.server.areas.AppointmentsArea

/** J8: the appointment lists, an appointment's detail per type, cancel, follow-ups, rating the doctor. */
@RunWith(RobolectricTestRunner::class)
class AppointmentsJobsTest {

    /**
     * JUnit makes a new instance of the class for each test, so every test gets its own server.
     */
    private val server = StandInServer.start()

    @After
    fun close() = server.close()

    /** A visit of the seed user booked on the stand-in (as booking leaves it), [days] from today at 10:00. */
    private fun visit(kind: String, days: Int, status: String = "CONFIRMED"): JsonObject {
        val v = JsonObject()
        v.addProperty("userID", 1001); v.addProperty("patientID", 1001); v.addProperty("ecpID", 501)
        // HOME visits get serviceCountryID 2 and every other kind gets 1. A negative days value
        // places the visit in the past.
        v.addProperty("serviceCountryID", if (kind == "HOME") 2 else 1); v.addProperty("kind", kind)
        v.addProperty("daysFromNow", days); v.addProperty("hour", 10); v.addProperty("status", status)
        v.addProperty("reason", "Headache for a week"); v.addProperty("paymentType", "CASH")
        // The row this returns carries the "id" that row() and the assertions look up.
        return AppointmentsArea.addVisit(server.state(), v)
    }

    /** Home, the profile tab, its Appointments button: the appointments screen. */
    private fun appointments(): Activity {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        home.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.profile
        // The profile tab must finish loading before its Appointments button can be clicked.
        AppRunner.settle(2000)
        AppRunner.click(home, home.getString(R.string.home_appointments))
        // follow gives the activity the click started. The !! fails the test if no activity was
        // started.
        return AppRunner.follow(home)!!
    }

    /**
     * The !! throws if the server has no appointment with that id.
     */
    private fun row(id: Long) = server.state().table("appointments").byId(id)!!

    @Test
    fun telemedVisitIsListedShownAndCancelledWithAReason() {
        val appt = visit("TELEMED", 2)
        val list = appointments()
        assertTrue(AppRunner.visibleTexts(list).contains(list.getString(R.string.tele_consult)))
        AppRunner.click(list, list.getString(R.string.tele_consult))
        val detail = AppRunner.follow(list)!!
        val texts = AppRunner.visibleTexts(detail)
        assertTrue(texts.toString(), texts.contains("Headache for a week") && texts.contains("Dr. Minh Tran"))

        AppRunner.click(detail, detail.getString(R.string.appt_cancel))
        val dialog = ShadowDialog.getLatestDialog()
        val submit = dialog.findViewById<android.view.View>(R.id.btnSubmit)
        // The submit button stays disabled until the reason field holds text.
        assertFalse("an empty reason cannot be sent", submit.isEnabled)
        dialog.findViewById<EditText>(R.id.reason_input).setText("I feel better now")
        assertTrue(submit.isEnabled)
        submit.performClick()
        AppRunner.settle(3000)

        // The cancel is checked on the server row itself, under currentStatus.
        assertEquals("CANCELLED", Json.str(row(Json.num(appt, "id")), "currentStatus"))
        assertTrue(AppRunner.visibleTexts(detail).toString(), AppRunner.visibleTexts(detail).contains(detail.getString(R.string.frag_appointment_list_cancel)))
        // Once cancelled, the detail shows the cancelled label and no longer offers the cancel
        // action.
        assertFalse(AppRunner.visibleTexts(detail).contains(detail.getString(R.string.appt_cancel)))
    }

    @Test
    fun finishedHomeVisitAsksForARatingAndSendsTheReview() {
        val appt = visit("HOME", -1, "COMPLETED")
        val list = appointments()
        // history, newest first: the home visit of yesterday
        AppRunner.click(list, list.getString(R.string.frag_appointment_list_completed))
        val detail = AppRunner.follow(list)!!
        assertTrue(AppRunner.visibleTexts(detail).contains(detail.getString(R.string.frag_get_care_home_visit_title_text)))

        // the rating dialog opens by itself; no stars, no submit
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val submit = dialog.findViewById<android.view.View>(R.id.drp_submit_btn)
        // With no stars set, the rating dialog's submit is disabled. A rating of 4 and a comment
        // enable it.
        assertFalse(submit.isEnabled)
        dialog.findViewById<RatingBar>(R.id.drp_rating_bar).rating = 4f
        dialog.findViewById<EditText>(R.id.drp_comment_edt).setText("Kind and on time")
        assertTrue(submit.isEnabled)
        submit.performClick()
        AppRunner.settle(3000)

        assertFalse(dialog.isShowing)
        // the detail is loaded again and shows the feedback
        assertTrue(AppRunner.visibleTexts(detail).toString(), AppRunner.visibleTexts(detail).contains("Kind and on time"))
        // single() fails unless exactly one review was stored. Its referenceID must match the
        // appointment's id.
        val review = server.state().table("providerReviews").all().single()
        assertEquals(4L, Json.num(review, "rating"))
        assertEquals(Json.num(appt, "id"), Json.num(review, "referenceID"))
    }

    @Test
    fun ratingTheSameVisitTwiceShowsTheServersRefusal() {
        val appt = visit("HOME", -1, "COMPLETED")
        val list = appointments()
        AppRunner.click(list, list.getString(R.string.frag_appointment_list_completed))
        val detail = AppRunner.follow(list)!!
        val dialog = ShadowDialog.getLatestDialog()
        // meanwhile the visit was rated from another device
        row(Json.num(appt, "id")).addProperty("rated", true)
        dialog.findViewById<RatingBar>(R.id.drp_rating_bar).rating = 3f
        dialog.findViewById<android.view.View>(R.id.drp_submit_btn).performClick()
        AppRunner.settle(3000)

        // the refusal keeps the dialog open; nothing is recorded
        assertTrue(dialog.isShowing)
        assertTrue(server.state().table("providerReviews").all().isEmpty())
        // The request is in the router's log, so the empty review table comes from the server's
        // refusal, not from a request that was never sent.
        assertTrue(server.router().log().any { it.contains("/jio/addPhysicianReview") })
    }

    @Test
    fun followUpIsListedAndItsDetailShowsTheDoctorsNote() {
        val list = appointments()
        // No visit is added in this test, so the follow-up row and its note come from what
        // StandInServer.start() already holds.
        AppRunner.click(list, list.getString(R.string.follow_up_appointment))
        val detail = AppRunner.follow(list)!!
        val texts = AppRunner.visibleTexts(detail)
        assertTrue(texts.toString(), texts.contains("Check the cough again after the antibiotics course"))
    }

    // the follow-up row of the list names the doctor in the doctor's field and the patient in the patient's
    @Test
    fun followUpRowShowsTheDoctorAndThePatientEachInTheirOwnPlace() {
        val list = appointments()
        val label = AppRunner.find(list.window.decorView, list.getString(R.string.follow_up_appointment))
            ?: throw AssertionError("no follow-up row: ${AppRunner.visibleTexts(list)}")
        var row: View = label
        // Climbs from the label through its parents to the view whose id is ia_root, so both names
        // are read from the same row.
        while (row.id != R.id.ia_root) row = row.parent as View
        val doctor = row.findViewById<TextView>(R.id.ia_doctor_name_tv).text.toString()
        val patient = row.findViewById<TextView>(R.id.ia_patient_name_tv).text.toString()
        assertEquals("the doctor's name on the follow-up row", "Dr. Minh Tran", doctor)
        assertEquals("the patient's name on the follow-up row", "An Nguyen", patient)
    }
}
