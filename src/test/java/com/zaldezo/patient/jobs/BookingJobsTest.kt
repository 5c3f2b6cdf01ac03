package com.zaldezo.patient.jobs

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.zaldezo.patient.R
import com.zaldezo.patient.start.AppRunner
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class BookingJobsTest {
    private lateinit var server: StandInServer

    @Before fun start() { server = StandInServer.start() }
    @After fun stop() { server.close() }

    /** Robolectric runs an AutoCompleteTextView's filter on the main thread, where the Places task can't be awaited: filter on a worker as Android does. */
    private fun searchPlaces(view: android.widget.AutoCompleteTextView, text: String) {
        val filter = (view.adapter as android.widget.Filterable).filter
        val perform = android.widget.Filter::class.java.getDeclaredMethod("performFiltering", CharSequence::class.java).apply { isAccessible = true }
        val publish = android.widget.Filter::class.java.getDeclaredMethod("publishResults", CharSequence::class.java, Class.forName("android.widget.Filter\$FilterResults")).apply { isAccessible = true }
        var results: Any? = null
        val worker = Thread { results = perform.invoke(filter, text) }
        worker.start()
        while (worker.isAlive) AppRunner.settle(100)
        publish.invoke(filter, text, results)
        AppRunner.settle(500)
    }

    private fun <T : View> view(a: Activity, id: Int): T = a.findViewById<T>(id)!!
    private fun tap(a: Activity, id: Int, ms: Long = 4000) { view<View>(a, id).performClick(); AppRunner.settle(ms) }

    /** J6: a home visit from the dashboard's card, through every step, paid in cash, for a dependent. */
    @Test fun bookHomeVisitFromHome() {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        home.findViewById<View>(R.id.fhtd_card_home_visit).performClick()
        val booking = AppRunner.follow(home)!!
        AppRunner.click(booking, "General check-up")
        AppRunner.click(booking, "Book time")
        // the address comes from the Places search
        val place = view<android.widget.AutoCompleteTextView>(booking, R.id.fsl_autocomplete_places_tv)
        place.setText("Landmark 81")
        searchPlaces(place, "Landmark 81")
        place.onItemClickListener.onItemClick(null, place, 0, 0); AppRunner.settle(3000)
        tap(booking, R.id.fsl_next_btn)   // the stand-in validates the area, then lists the doctors
        AppRunner.click(booking, "Dr. Minh Tran")
        tap(booking, R.id.fdp_continue_btn)
        AppRunner.click(booking, "08:00 AM")
        tap(booking, R.id.fsa_continue_btn)
        AppRunner.click(booking, "Binh Nguyen")
        view<android.widget.EditText>(booking, R.id.frfa_reason_edt).setText("Fever for two days")
        tap(booking, R.id.frfa_continue_btn)
        // a wrong promotion code is refused with the screen's own message
        tap(booking, R.id.fsp_promo_code_tv)
        val code = view<android.widget.EditText>(booking, R.id.fsr_reward_input_edt)
        code.setText("NOSUCHCODE")
        code.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH); AppRunner.settle(3000)
        assertTrue(AppRunner.visibleTexts(booking).toString(), booking.getString(R.string.no_data_reward) in AppRunner.visibleTexts(booking))
        booking.onBackPressed(); AppRunner.settle(2000)
        AppRunner.click(booking, booking.getString(R.string.fragment_hv_payment_info_cash))
        tap(booking, R.id.fsp_continue_btn)
        val confirm = AppRunner.visibleTexts(booking)
        assertTrue(confirm.toString(), confirm.containsAll(listOf("Dr. Minh Tran", "Binh Nguyen", "Fever for two days")))
        tap(booking, R.id.fca_confirm_appointment_btn, 5000)
        assertTrue(AppRunner.visibleTexts(booking).toString(), booking.getString(R.string.confirm_appointment_home_visit_dialog_title) in AppRunner.visibleTexts(booking))
        val booked = server.state().table("appointments").all().last()
        assertEquals("HOMEVISIT", booked.get("appointmentType").asString)
        assertEquals(1002L, booked.get("patientID").asLong)
        assertEquals("Fever for two days", booked.get("apptReason").asString)
        assertEquals("CASH", booked.get("paymentType").asString)
    }

    /** The view [id] of the screen on top (fragments of the flow share ids such as btn_continue). */
    private fun onTop(a: Activity, id: Int): View =
        (a as FragmentActivity).supportFragmentManager.fragments.last { it.view != null }.requireView().findViewById(id)!!

    /** J7: a smart-clinic visit from the clinic card on home: detail, service, a time, the patient, confirm. */
    @Test fun bookSmartClinicFromHome() {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        AppRunner.click(home, "Le Loi")
        val booking = AppRunner.follow(home)!!
        assertTrue(AppRunner.visibleTexts(booking).containsAll(listOf("Clinic Le Loi", "Bao Viet Insurance")))
        AppRunner.click(booking, "Book time")
        AppRunner.click(booking, "General check-up")
        AppRunner.click(booking, "Book a time")
        AppRunner.click(booking, "09:00 AM")
        onTop(booking, R.id.btn_continue).performClick(); AppRunner.settle(4000)
        AppRunner.click(booking, "An Nguyen")
        assertTrue(AppRunner.visibleTexts(booking).containsAll(listOf("Clinic Le Loi", "General check-up", "An Nguyen")))
        onTop(booking, R.id.btn_continue).performClick(); AppRunner.settle(5000)
        assertTrue(AppRunner.visibleTexts(booking).toString(), booking.getString(R.string.confirm_appointment_clinic_dialog_title) in AppRunner.visibleTexts(booking))
        val booked = server.state().table("appointments").all().last()
        assertEquals("CLINIC", booked.get("appointmentType").asString)
        assertEquals(1L, booked.get("clinicID").asLong)
        assertEquals(1001L, booked.get("patientID").asLong)
    }
}
