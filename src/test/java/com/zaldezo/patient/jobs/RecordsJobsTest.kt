package com.zaldezo.patient.jobs

import android.app.Activity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.document.clinicalNotes.ClinicalNoteDetailActivity
import com.zaldezo.patient.mvvm.ui.document.clinicalNotes.MedRecordsActivity
import com.zaldezo.patient.mvvm.ui.document.medical_test_result.MedicalTestResultDetailActivity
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

/** J13: medical records from the profile tab: clinical notes, investigations, exams and vitals, test results. */
@RunWith(RobolectricTestRunner::class)
class RecordsJobsTest {
    private lateinit var server: StandInServer

    @Before fun start() { server = StandInServer.start() }
    @After fun stop() { server.close() }

    private fun note(id: Long): JsonObject = server.state().table("clinicalNotes").byId(id)!!
    private fun test(id: Long): JsonObject = server.state().table("medicalTests").byId(id)!!

    /** Home, the profile tab, one of its record buttons: the medical records screen. */
    private fun records(button: String): Pair<Activity, Activity> {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        home.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.profile
        AppRunner.settle(3000)
        AppRunner.click(home, button)
        val records = AppRunner.follow(home)!!
        assertTrue(records is MedRecordsActivity)
        return home to records
    }

    private fun assertShows(activity: Activity, vararg texts: String) {
        val shown = AppRunner.visibleTexts(activity)
        for (t in texts) assertTrue("\"$t\" not in $shown", shown.contains(t))
    }

    @Test
    fun aClinicalNoteOpensFromTheListIsMarkedSeenAndOpensItsInvestigation() {
        assertFalse(note(1501).get("seen").asBoolean)
        val (_, records) = records("Medical records")
        // the patient's notes of each type, newest first; another patient's note is not listed
        assertShows(records, "Home visit follow-up", "Annual health check 2024", "Vital signs")
        assertFalse(AppRunner.visibleTexts(records).contains("Video consultation"))

        AppRunner.click(records, "Home visit follow-up")
        val detail = AppRunner.follow(records)!!
        assertTrue(detail is ClinicalNoteDetailActivity)
        assertShows(detail, "Dr. Minh Tran", "Z88.0 - Penicillin", "Father: asthma", "J30.2 - Seasonal allergic rhinitis")
        assertTrue(note(1501).get("seen").asBoolean)

        AppRunner.click(detail, "Blood tests")
        assertShows(detail, "Haemoglobin", "Total IgE", "Chest X-ray")
    }

    @Test
    fun testResultsExamsAndVitalsOpenAndAreMarkedSeen() {
        assertFalse(test(1701).get("seen").asBoolean || note(1502).get("seen").asBoolean)
        val (_, records) = records("Test results")
        assertShows(records, "Complete blood count", "Total IgE")
        assertFalse(AppRunner.visibleTexts(records).contains("Throat swab"))
        AppRunner.click(records, "Complete blood count")
        val result = AppRunner.follow(records)!!
        assertTrue(result is MedicalTestResultDetailActivity)
        assertShows(result, "All values within normal range")
        assertTrue(test(1701).get("seen").asBoolean)

        AppRunner.click(records, "Annual health check 2024")
        val exam = AppRunner.follow(records)!!
        assertShows(exam, "General examination")
        assertTrue(note(1502).get("seen").asBoolean)
    }

    @Test
    fun aNoteTheServerDoesNotHaveShowsItsMessage() {
        // a note link (a push, the notifications) whose note is gone
        val (home, _) = records("Medical records")
        ActivityNavigator.goToClinicalNoteDetail(home as com.zaldezo.base.activity.base.BaseActivity, 9999L)
        val detail = AppRunner.follow(home)!!
        assertShows(detail, "This record was not found")
    }
}
