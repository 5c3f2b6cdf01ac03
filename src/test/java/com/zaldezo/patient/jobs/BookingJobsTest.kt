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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowDialog
import android.content.Intent
import android.webkit.WebView
import com.google.gson.JsonParser
import com.zaldezo.patient.mvvm.ui.payment.paygate.OpPaymentActivity
import java.net.URL
import standin.server.areas.GatewayPayments
import android.os.Bundle
import com.zaldezo.patient.gotoBookingTelemed
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.patient.mvvm.ui.booking.BookingActivity
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.PaymentParams
import androidx.lifecycle.ViewModelProvider
import com.google.maps.android.PolyUtil
import com.zaldezo.patient.gotoCSBooking
import com.zaldezo.patient.mvvm.model.google.direction.Directions
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.detail.ClinicMapDirectionFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.map.MapDirectionsController
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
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

    /** J6: a home visit from the dashboard's card, through every step, paid in cash, for a dependent. */
    @Test fun bookHomeVisitFromHome() {
        val booking = homeVisitTimeStep()
        pickLastTime(booking)
        AppRunner.tap(booking, R.id.fsa_continue_btn, 4000)
        AppRunner.click(booking, "Binh Nguyen")
        AppRunner.type(booking, R.id.frfa_reason_edt, "Fever for two days")
        AppRunner.tap(booking, R.id.frfa_continue_btn, 4000)
        // a wrong promotion code is refused with the screen's own message
        AppRunner.tap(booking, R.id.fsp_promo_code_tv, 4000)
        val code = booking.findViewById<android.widget.EditText>(R.id.fsr_reward_input_edt)
        code.setText("NOSUCHCODE")
        code.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH); AppRunner.settle(3000)
        assertTrue(AppRunner.visibleTexts(booking).toString(), booking.getString(R.string.no_data_reward) in AppRunner.visibleTexts(booking))
        booking.onBackPressed(); AppRunner.settle(2000)
        AppRunner.click(booking, booking.getString(R.string.fragment_hv_payment_info_cash))
        AppRunner.tap(booking, R.id.fsp_continue_btn, 4000)
        val confirm = AppRunner.visibleTexts(booking)
        assertTrue(confirm.toString(), confirm.containsAll(listOf("Dr. Minh Tran", "Binh Nguyen", "Fever for two days")))
        AppRunner.tap(booking, R.id.fca_confirm_appointment_btn, 5000)
        assertTrue(AppRunner.visibleTexts(booking).toString(), booking.getString(R.string.confirm_appointment_home_visit_dialog_title) in AppRunner.visibleTexts(booking))
        val booked = server.state().table("appointments").all().last()
        assertEquals("HOMEVISIT", booked.get("appointmentType").asString)
        assertEquals(1002L, booked.get("patientID").asLong)
        assertEquals("Fever for two days", booked.get("apptReason").asString)
        assertEquals("CASH", booked.get("paymentType").asString)
    }

    /** A home visit from the dashboard's card up to its time step: service, address, doctor. */
    private fun homeVisitTimeStep(): Activity {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        home.findViewById<View>(R.id.fhtd_card_home_visit).performClick()
        val booking = AppRunner.follow(home)!!
        AppRunner.click(booking, "General check-up")
        AppRunner.click(booking, booking.getString(R.string.book_time))
        // the address comes from the Places search
        val place = booking.findViewById<android.widget.AutoCompleteTextView>(R.id.fsl_autocomplete_places_tv)
        place.setText("Landmark 81")
        searchPlaces(place, "Landmark 81")
        place.onItemClickListener.onItemClick(null, place, 0, 0); AppRunner.settle(3000)
        AppRunner.tap(booking, R.id.fsl_next_btn, 4000)   // the stand-in validates the area, then lists the doctors
        AppRunner.click(booking, "Dr. Minh Tran")
        AppRunner.tap(booking, R.id.fdp_continue_btn, 4000)
        return booking
    }

    /** J6: on the home visit's time step, a quick double tap on the calendar icon opens the day picker once, without a crash. */
    @Test fun homeVisitCalendarDoubleTapOpensOneDayPicker() {
        val booking = homeVisitTimeStep()
        val calendar = booking.findViewById<View>(R.id.fsa_calendar_iv)
        assertTrue("the calendar icon is shown", calendar.isShown)
        calendar.performClick()
        calendar.performClick()   // the second tap comes before the picker is up
        AppRunner.settle(2000)
        val pickers = ShadowDialog.getShownDialogs().filter { it.isShowing && it.findViewById<View>(R.id.calendarView) != null }
        assertEquals("day pickers showing", 1, pickers.size)
    }

    /**
     * The last time shown (which times are left today depends on when the test runs), tapped; its
     * text. Not the first: the server books a time only an hour or more ahead, and the first time
     * shown may drop below that while the test runs.
     */
    private fun pickLastTime(booking: Activity): String {
        val time = AppRunner.visibleTexts(booking).last { it.matches(Regex("\\d\\d:\\d\\d [AP]M")) }
        AppRunner.click(booking, time)
        return time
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
        AppRunner.click(booking, booking.getString(R.string.book_time))
        AppRunner.click(booking, "General check-up")
        AppRunner.click(booking, "Book a time")
        pickLastTime(booking)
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

    /** J7: a smart-clinic visit with a picked doctor ("Book a doctor"): the doctor's profile, a time of hers; the visit is hers. */
    @Test fun bookSmartClinicDoctorFromHome() {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        AppRunner.click(home, "Le Loi")
        val booking = AppRunner.follow(home)!!
        AppRunner.click(booking, booking.getString(R.string.book_time))
        AppRunner.click(booking, "General check-up")
        AppRunner.click(booking, "Book a doctor")
        AppRunner.click(booking, "Dr. Lan Pham")
        onTop(booking, R.id.btn_continue).performClick(); AppRunner.settle(4000)
        pickLastTime(booking)
        onTop(booking, R.id.btn_continue).performClick(); AppRunner.settle(4000)
        AppRunner.click(booking, "An Nguyen")
        onTop(booking, R.id.btn_continue).performClick(); AppRunner.settle(5000)
        assertEquals(502L, server.state().table("appointments").all().last().get("ecpID").asLong)
    }

    /**
     * The stand-in gateway's page for the payment [pay] opened, then its redirect to the return URL,
     * handed to the payment screen's web view as the page would; the result goes back to [booking].
     */
    private fun payAtGateway(booking: Activity, pay: Intent) {
        val gateway = AppRunner.launch(OpPaymentActivity::class.java, pay)
        val page = JsonParser.parseString(URL(pay.getStringExtra("KEY_URL")).readText()).asJsonObject
        val web = gateway.findViewById<WebView>(R.id.ap_webview_container)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, page.get("returnUrl").asString)
        AppRunner.settle(1000)
        assertTrue(gateway.isFinishing)
        shadowOf(booking).receiveResult(pay, shadowOf(gateway).resultCode, null)
        AppRunner.settle(4000)
    }

    /** J6: a video consultation from the dashboard's card: OnePay answers unpaid (the code's failure message, no visit), then MoMo paid (the visit is booked). */
    @Test fun bookVideoConsultationPayingOnePayThenMomo() {
        // the confirm button asks for camera and microphone (a video call): the user grants them
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.MODIFY_AUDIO_SETTINGS)
        ShadowSettings.setCanDrawOverlays(true)
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        AppRunner.tap(home, R.id.fhtd_card_telemed)
        val booking = AppRunner.follow(home)!!
        AppRunner.click(booking, "General check-up")
        AppRunner.click(booking, "Dr. Minh Tran")
        AppRunner.click(booking, booking.getString(R.string.continue_text))
        val time = pickLastTime(booking)
        onTop(booking, R.id.btn_continue).performClick(); AppRunner.settle(4000)
        AppRunner.click(booking, "An Nguyen")
        AppRunner.tap(booking, R.id.fpp_payment_option_atm)
        AppRunner.tap(booking, R.id.fsp_continue_btn, 4000)
        val confirm = AppRunner.visibleTexts(booking)
        assertTrue(confirm.toString(), confirm.containsAll(listOf("General check-up", "An Nguyen")) && confirm.any { it.endsWith("| $time") })
        onTop(booking, R.id.btn_continue).performClick(); AppRunner.settle(5000)
        val unpaid = shadowOf(booking).nextStartedActivityForResult.intent
        payAtGateway(booking, unpaid)
        assertTrue(booking.getString(R.string.telemed_payment_failed_message) in AppRunner.visibleTexts(booking))
        assertTrue(server.state().table("appointments").all().none { it.has("paymentRequestID") })
        ShadowDialog.getLatestDialog().dismiss()

        // then MoMo: the app hands the payment to the MoMo app; the user pays there
        booking.onBackPressed(); AppRunner.settle(2000)
        AppRunner.tap(booking, R.id.fpp_payment_option_momo)
        AppRunner.tap(booking, R.id.fsp_continue_btn, 4000)
        onTop(booking, R.id.btn_continue).performClick(); AppRunner.settle(5000)
        val momo = shadowOf(booking).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, momo.action)
        val requestID = momo.data!!.lastPathSegment!!
        GatewayPayments.markPaid(server.state(), requestID)
        // back from MoMo the booking screen is brought up with the payment (as gotoBookingTelemed builds it)
        (booking as BaseActivity).gotoBookingTelemed(BookingActivity.StartingScreen.TELEMED_MOMO_PAYMENT, Bundle().apply { putString(PaymentParams.REQUEST_ID, requestID) })
        val back = shadowOf(booking).nextStartedActivity
        Activity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }.invoke(booking, back)
        AppRunner.settle(4000)
        assertTrue(AppRunner.visibleTexts(booking).toString(), booking.getString(R.string.confirm_appointment_telemed_dialog_title) in AppRunner.visibleTexts(booking))
        val visit = server.state().table("appointments").all().single { it.has("paymentRequestID") }
        assertEquals("TELEMEDICINE", visit.get("appointmentType").asString)
        assertEquals(501L, visit.get("ecpID").asLong)
        assertEquals("MOMO", visit.get("paymentType").asString)
        assertEquals(requestID, visit.get("paymentRequestID").asString)
    }

    /** J6: the customer-service request form with its district: a district nobody serves, an empty name, then a request sent. */
    @Test fun customerServiceRequestWithDistrict() {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        home.gotoCSBooking(1, null)
        val cs = AppRunner.follow(home)!!
        AppRunner.tap(cs, R.id.fcbf_district_tv)
        AppRunner.click(cs, "Cu Chi")
        AppRunner.type(cs, R.id.fcbf_message_tv, "Please call after 5 pm")
        AppRunner.tap(cs, R.id.fcbf_send_request_btn, 3000)
        assertTrue(cs.getString(R.string.confirm_appointment_location_not_support) in AppRunner.visibleTexts(cs))
        ShadowDialog.getLatestDialog().dismiss()
        AppRunner.tap(cs, R.id.fcbf_district_tv)
        AppRunner.click(cs, "District 1")
        AppRunner.type(cs, R.id.fcbf_full_name_edt, "")
        AppRunner.tap(cs, R.id.fcbf_send_request_btn, 3000)
        // the server refuses an empty name: its message is shown
        assertTrue("Please enter your name and phone number" in AppRunner.visibleTexts(cs))
        ShadowDialog.getLatestDialog().dismiss()
        assertTrue(server.state().table("bookingRequests").all().isEmpty())
        AppRunner.type(cs, R.id.fcbf_full_name_edt, "An Nguyen")
        AppRunner.tap(cs, R.id.fcbf_send_request_btn, 3000)
        assertTrue(cs.getString(R.string.confirm_appointment_sent) in AppRunner.visibleTexts(cs))
        val request = server.state().table("bookingRequests").all().single()
        assertEquals("760", request.get("divisionCode").asString)
        assertEquals("Please call after 5 pm", request.get("message").asString)
        assertEquals(1, request.get("serviceCountryID").asInt)
    }

    /** A telemedicine offer naming several services (as a home panel opens it) lists them with the telemedicine texts: no home-visit description. */
    @Test fun telemedicineServiceSubListShowsTelemedicineTexts() {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        val booking = AppRunner.launch(BookingActivity::class.java, Intent(home, BookingActivity::class.java).apply {
            action = "TELEMEDICINE"
            putExtras(BundleBuilder.createBookingBundle(selectedServiceCountryID = null, serviceCountryIDList = listOf(1, 2), promotionCode = null))
        })
        val texts = AppRunner.visibleTexts(booking)
        assertTrue(texts.toString(), "General check-up" in texts)
        assertFalse(texts.toString(), "45 minutes with a general practitioner" in texts)
    }

    /** J7: the route to a clinic: the directions call reaches the stand-in, which answers from the two points given. */
    @Test fun directionsToClinic() {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        AppRunner.click(home, "Le Loi")
        val booking = AppRunner.follow(home)!!
        val model = ViewModelProvider(booking as FragmentActivity).get(BookingViewModel::class.java)
        val clinic = model.syncBookPhysicianModel!!.smartClinic!!
        // the map can't render on the JVM: post what its direction button posts
        model.bookingFlowEventLiveData.postValue(BookingViewModel.BookingFlowEvent.SmartClinicMapDirection(clinic))
        AppRunner.settle(3000)
        val screen = booking.supportFragmentManager.fragments.filterIsInstance<ClinicMapDirectionFragment>().single()
        // the device's location fix can't come on the JVM: ask for the route the way the fix's callback does
        val controller = ClinicMapDirectionFragment::class.java.getDeclaredField("mapDirectionsController").apply { isAccessible = true }.get(screen)
        val getDirections = MapDirectionsController::class.java.getDeclaredMethod("getDirections", String::class.java, String::class.java, Function1::class.java).apply { isAccessible = true }
        val routes = mutableListOf<Directions>()
        val office = clinic.office!!
        getDirections.invoke(controller, "10.7769,106.7009", "${office.latitude},${office.longitude}", { d: Directions -> routes += d; Unit })
        // a place the service can't find answers NOT_FOUND: the code draws nothing
        getDirections.invoke(controller, "10.7769,106.7009", "nowhere", { d: Directions -> routes += d; Unit })
        AppRunner.settle(2000)
        assertEquals(2, server.router().log().count { it.startsWith("GET /maps/api/directions/json") })
        val route = routes.single().routes.single()
        val points = PolyUtil.decode(route.overviewPolyline.points)
        val round = { x: Double -> Math.round(x * 1e4) / 1e4 }
        assertEquals(listOf(10.7769 to 106.7009, round(office.latitude!!.toDouble()) to round(office.longitude!!.toDouble())),
            points.map { round(it.latitude) to round(it.longitude) })
    }
}
