/*
 * Drives the medical-records screens under Robolectric against a StandInServer started before each
 * test and closed after it. Each test opens the seed user's profile tab, taps a record button to
 * reach MedRecordsActivity, then clicks rows by their visible text and follows the activity each
 * click starts. Assertions check what the screens show and also the server's tables, so opening a
 * detail is verified together with the "seen" flag it writes back. One test edits server rows
 * before any screen loads, to choose which person has unread records.
 */
package com.zaldezo.patient.jobs

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.document.clinicalNotes.ClinicalNoteDetailActivity
import com.zaldezo.patient.mvvm.ui.document.clinicalNotes.MedRecordsActivity
import com.zaldezo.patient.mvvm.ui.document.medical_test_result.MedicalTestResultDetailActivity
import com.zaldezo.patient.mvvm.ui.pharmacy.review.prescription.PrescriptionDetailActivity
import com.zaldezo.patient.start.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer

/** J13: medical records from the profile tab: clinical notes, investigations, exams and vitals, test results, prescriptions, badges. */
@RunWith(RobolectricTestRunner::class)
class RecordsJobsTest {
    /**
     * Assigned in start() before every test, so no test sees rows another test changed.
     */
    private lateinit var server: StandInServer

    @Before fun start() { server = StandInServer.start() }
    @After fun stop() { server.close() }

    /**
     * byId returning null fails here with a NullPointerException, so a missing seed row fails at
     * the lookup instead of at a later assertion.
     */
    private fun note(id: Long): JsonObject = server.state().table("clinicalNotes").byId(id)!!
    private fun test(id: Long): JsonObject = server.state().table("medicalTests").byId(id)!!

    /** Home, the profile tab, one of its record buttons: the medical records screen. */
    private fun records(button: String): Pair<Activity, Activity> {
        // Signs in as SEED_USER and lands on the profile tab. open() then taps the button and
        // returns the screen it started, which must be the records list.
        val home = AppRunner.homeTab(server, AppRunner.SEED_USER, R.id.profile)
        val records = AppRunner.open(home, button)
        assertTrue(records is MedRecordsActivity)
        return home to records
    }

    private fun assertShows(activity: Activity, vararg texts: String) {
        val shown = AppRunner.visibleTexts(activity)
        for (t in texts) assertTrue("\"$t\" not in $shown", shown.contains(t))
    }

    @Test
    fun aClinicalNoteOpensFromTheListIsMarkedSeenAndOpensItsInvestigation() {
        // Precondition: the note starts unread, otherwise the check after opening it would pass
        // without the detail screen writing anything.
        assertFalse(note(1501).get("seen").asBoolean)
        val (_, records) = records("Medical records")
        // the patient's notes of each type, newest first; another patient's note is not listed
        assertShows(records, "Home visit follow-up", "Annual health check 2024", "Vital signs")
        assertFalse(AppRunner.visibleTexts(records).contains("Video consultation"))

        AppRunner.click(records, "Home visit follow-up")
        // follow() gives the activity the click started; !! fails the test if nothing was started.
        val detail = AppRunner.follow(records)!!
        assertTrue(detail is ClinicalNoteDetailActivity)
        assertShows(detail, "Dr. Minh Tran", "Z88.0 - Penicillin", "Father: asthma", "J30.2 - Seasonal allergic rhinitis")
        // The same row read again after the detail opened: its flag is now true on the server.
        assertTrue(note(1501).get("seen").asBoolean)

        // The click stays on the detail activity. The investigation's results are asserted on that
        // same screen, with no new activity followed.
        AppRunner.click(detail, "Blood tests")
        assertShows(detail, "Haemoglobin", "Total IgE", "Chest X-ray")
    }

    @Test
    fun testResultsExamsAndVitalsOpenAndAreMarkedSeen() {
        // Both rows must start unread; the assertion fails if either one is already seen.
        assertFalse(test(1701).get("seen").asBoolean || note(1502).get("seen").asBoolean)
        val (_, records) = records("Test results")
        assertShows(records, "Complete blood count", "Total IgE")
        // A test of the other person in the seed (listed for the child at the end of the last
        // test), so it must not appear here.
        assertFalse(AppRunner.visibleTexts(records).contains("Throat swab"))
        AppRunner.click(records, "Complete blood count")
        val result = AppRunner.follow(records)!!
        assertTrue(result is MedicalTestResultDetailActivity)
        assertShows(result, "All values within normal range")
        assertTrue(test(1701).get("seen").asBoolean)

        // The exam is clicked on the Test results list too. It is clinical note 1502, so its flag,
        // not a test's, flips.
        AppRunner.click(records, "Annual health check 2024")
        val exam = AppRunner.follow(records)!!
        assertShows(exam, "General examination")
        assertTrue(note(1502).get("seen").asBoolean)
    }

    @Test
    fun aNoteTheServerDoesNotHaveShowsItsMessage() {
        // a note link (a push, the notifications) whose note is gone
        val (home, _) = records("Medical records")
        // 9999 is no seeded note id, so the server finds no note and the detail screen shows its
        // not-found text.
        ActivityNavigator.goToClinicalNoteDetail(home as com.zaldezo.base.activity.base.BaseActivity, 9999L)
        val detail = AppRunner.follow(home)!!
        assertShows(detail, "This record was not found")
    }

    @Test
    fun theBadgesMarkWhoHasUnreadRecordsAndTheTabsFollowThePersonChosen() {
        // the child has read everything, the user has not
        for (t in listOf("clinicalNotes", "medicalTests", "prescriptions"))
            // Marks every note, test and prescription of patient 1002 read, leaving only the
            // signed-in user with unread records.
            server.state().table(t).all().filter { it.get("patientID").asLong == 1002L }.forEach { it.addProperty("seen", true) }
        val (_, records) = records("Medical records")
        // The dependents strip shows because the user has someone to switch to.
        assertEquals(View.VISIBLE, records.findViewById<View>(R.id.layoutDependents).visibility)
        val people = records.findViewById<RecyclerView>(R.id.fmr_dependent_list_rv)
        // Two rows: the user at position 0 and the one dependent at position 1.
        assertEquals(2, people.adapter!!.itemCount)
        // The view holder exists only once the row is laid out; !! fails otherwise.
        fun dot(i: Int) = people.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.icnd_unread_v).visibility
        assertEquals(View.VISIBLE, dot(0))
        assertEquals(View.GONE, dot(1))

        // the prescriptions tab: the user's prescription opens and is read
        AppRunner.click(records, records.getString(R.string.prescriptions_title))
        // Clicks the row with this doctor's name and returns the screen it opens.
        val rx = AppRunner.open(records, "Dr. Thanh Do")
        assertTrue(rx is PrescriptionDetailActivity)
        assertShows(rx, "Acute bronchitis", "Amoxicillin 500 mg (20 capsules)")
        assertTrue(server.state().table("prescriptions").byId(7001L)!!.get("seen").asBoolean)

        // the child chosen: the child's records, none of the user's
        people.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Switching person reloads the lists from the server; settle waits for that before reading
        // the screen.
        AppRunner.settle(3000)
        assertShows(records, "Video consultation", "Throat swab")
        assertFalse(AppRunner.visibleTexts(records).let { it.contains("Dr. Thanh Do") || it.contains("Home visit follow-up") })
    }
}
