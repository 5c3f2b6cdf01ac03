package com.zaldezo.patient.jobs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.pharmacy.learnmore.PharmacyLearnMoreActivity
import com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.district_selection.PartnerPharmacyDistrictSelectionDialogFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.PharmacyShopActivity
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PrescriptionCreationViewModel
import com.zaldezo.patient.share.activity.ParseDeepLinkActivity
import com.zaldezo.patient.start.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import java.io.File
import java.util.Base64

/** J11 (order by prescription, history, partner pharmacies) and J12 (shop and checkout). */
@RunWith(RobolectricTestRunner::class)
class PharmacyJobsTest {
    /**
     * JUnit creates a new instance of the class for each test method, so every test gets its own
     * server; close() shuts it after the test.
     */
    private val server = StandInServer.start()

    @After
    fun close() = server.close()

    /**
     * The visible texts serve both as the thing asserted on and as the failure message, so a
     * failed check shows what the screen held.
     */
    private fun texts(a: Activity) = AppRunner.visibleTexts(a)

    /** The list row (a RecyclerView child) that shows [text]. */
    private fun rowOf(a: Activity, text: String): View {
        // When no view shows the text, this fails with the visible texts in the message, not with
        // a null pointer later on.
        var v: View = AppRunner.find(a.window.decorView, text) ?: throw AssertionError("no \"$text\": ${texts(a)}")
        // Climbs from the matched view to the direct child of a RecyclerView, which is the whole
        // row, so that row's buttons can be found by id. The text must sit inside a RecyclerView;
        // otherwise the climb reaches a parent that is not a View and the cast fails.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** Home → the shop: a box of paracetamol in the cart, delivered to 12 Le Loi, up to the payment screen. */
    private fun paracetamolToPayment(): Activity {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        AppRunner.click(home, "Pharmacy shop")
        val shop = AppRunner.follow(home)!!
        // The row's add control is tapped, and the settle waits for what it loads before the
        // add-to-cart button is used.
        rowOf(shop, "Paracetamol 500 mg - box of 100").findViewById<View>(R.id.ipp_add_touchable).performClick()
        AppRunner.settle(2500)
        AppRunner.tap(shop, R.id.fps_add_to_cart_btn)
        AppRunner.tap(shop, R.id.fpcl_cart_iv)
        AppRunner.tap(shop, R.id.fpsc_payment_btn)
        // The location reaches the form through the view model, not through the map (see
        // pickOnMap).
        pickOnMap(shop, "12 Le Loi, District 1", 10.7725, 106.6980)
        AppRunner.tap(shop, R.id.btn_next)
        // Returns on the payment screen; callers go on from there with the payment option ids.
        pickFirstSlot(shop)
        return shop
    }

    /** The delivery-time screen: the first slot's label tapped, which enables Continue, then Continue. */
    private fun pickFirstSlot(a: Activity) {
        // The label is read from the first tvTime view in the activity and then clicked by its
        // text, so whichever slot the server offers first is chosen without fixing a time in the
        // test.
        AppRunner.click(a, a.findViewById<TextView>(R.id.tvTime).text.toString())
        // Continue is enabled only once a slot is picked, so this checks that the pick took effect
        // before moving on.
        assertTrue(a.findViewById<View>(R.id.fdt_btn_continue).isEnabled)
        AppRunner.tap(a, R.id.fdt_btn_continue)
    }

    /** The map can't be driven on the JVM: the pick lands in the activity's view model as the map's own callback does. */
    private fun pickOnMap(a: Activity, address: String, lat: Double, lng: Double) {
        // ViewModelProvider on the same activity returns the instance the screen already uses, so
        // updateLocation reaches the live form. The cast requires the activity to be a
        // FragmentActivity.
        ViewModelProvider(a as FragmentActivity).get(PrescriptionCreationViewModel::class.java).updateLocation(address, lat, lng)
        AppRunner.settle(500)
    }

    /** Home → order by prescription, up to the photo picked; the camera is a device: the gallery thumbnail beside the shutter. */
    private fun prescriptionPhotoPicked(): Pair<Activity, File> {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        AppRunner.click(home, "Order by prescription")
        val rx = AppRunner.follow(home)!!
        AppRunner.tap(rx, R.id.fopi_start_order_btn)
        // The preview must be shown, because the next step taps it to open the picker.
        assertTrue(rx.findViewById<View>(R.id.preview).isShown)
        AppRunner.tap(rx, R.id.preview)
        // Robolectric records the picker intent instead of opening anything; it is kept so the
        // result can be answered against it.
        val pick = shadowOf(rx).nextStartedActivityForResult
        // Any fixed, non-empty content would do here; the test only compares it byte for byte with
        // what the server received.
        val photo = File(rx.cacheDir, "rx.jpg").apply { writeBytes(ByteArray(4096) { (it * 7).toByte() }) }
        // The file's URI comes back as the picker's OK result, which is how the screen learns of
        // the photo.
        shadowOf(rx).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        return rx to photo
    }

    @Test
    fun orderByPrescription_photoLocationDependent_placesOrderAndShowsIt() {
        val (rx, photo) = prescriptionPhotoPicked()
        AppRunner.settle(3000)
        AppRunner.tap(rx, R.id.btnContinue)
        // single() fails if no upload row carries bytes, or if more than one does.
        val upload = server.state().table("pharmacyUploads").all().single { it.has("bytes") }
        // The stored body is Base64 text; decoded, it must equal the photo file's bytes exactly.
        assertTrue(photo.readBytes().contentEquals(Base64.getDecoder().decode(upload.get("bytes").asString)))

        // an address out of the delivery area is refused with the code's message
        pickOnMap(rx, "1 Trang Tien, Ha Noi", 21.0245, 105.8412)
        // With this location, Next must bring up the distance error string instead of moving on.
        AppRunner.tap(rx, R.id.btn_next)
        assertTrue(texts(rx).toString(), rx.getString(R.string.pharmacy_delivery_distance_error) in texts(rx))
        // The error dialog is closed with its OK button before a second location is tried.
        AppRunner.click(rx, rx.getString(R.string.alert_ok_button))

        pickOnMap(rx, "12 Le Loi, District 1", 10.7725, 106.6980)
        AppRunner.tap(rx, R.id.btn_next)
        AppRunner.click(rx, "Binh Nguyen") // the patient is a dependent
        // The summary shows both the chosen patient and the delivery address before submitting.
        assertTrue(texts(rx).containsAll(listOf("Binh Nguyen", "12 Le Loi, District 1")))
        AppRunner.tap(rx, R.id.btnSubmit)
        assertTrue(texts(rx).toString(), rx.getString(R.string.pharmacy_view_orders_label) in texts(rx))
        // Patient 1002 is the dependent chosen above, not the seed user; the order is the one row
        // with a prescription for that patient.
        val order = server.state().table("pharmacyOrders").all().single { it.has("prescriptionID") && it.get("patientID").asLong == 1002L }
        assertEquals("12 Le Loi, District 1", order.get("deliveryAddress").asString)
        // The last path segment of the order's first image equals the upload's guid, which ties
        // the order to the uploaded photo.
        assertEquals(upload.get("guid").asString, order.getAsJsonArray("images")[0].asString.substringAfterLast('/'))

        // the order's detail with its tracking status
        AppRunner.click(rx, rx.getString(R.string.pharmacy_view_orders_label))
        val history = AppRunner.follow(rx)!!
        // The history screen shows the order code the server gave, together with its tracking
        // status text.
        assertTrue(texts(history).toString(), texts(history).containsAll(listOf(order.get("orderCode").asString, "Order received")))
    }

    @Test
    fun orderByPrescription_photoUploadRefused_showsTheError() {
        // Only the activity is needed here; the photo file is not compared in this test.
        val rx = prescriptionPhotoPicked().first
        // the upload addresses are handed out, then the storage refuses them before the photo is sent
        val uploads = server.state().table("pharmacyUploads")
        // Polls in 20 ms steps until the app has asked for upload addresses, so that rows exist to
        // be removed.
        while (uploads.all().isEmpty()) AppRunner.settle(20)
        uploads.removeIf { true }
        AppRunner.settle(3000)
        // The router log holds one entry per request; at least one of them must be a PUT that
        // ended in 404.
        assertTrue(server.router().log().toString(), server.router().log().any { it.startsWith("PUT") && it.endsWith("404") })
        // The error is detected through its dialog's OK button being on screen.
        assertTrue(texts(rx).toString(), texts(rx).contains(rx.getString(R.string.alert_ok_button)))
    }

    @Test
    fun shop_addToCart_changeQuantity_payCash_placesOrder() {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        AppRunner.click(home, "Pharmacy shop")
        val shop = AppRunner.follow(home)!!
        // The landing screen shows the catalogue's categories and the hot-product heading.
        assertTrue(texts(shop).containsAll(listOf("Pain & fever", "Vitamins & supplements", shop.getString(R.string.hot_product))))
        rowOf(shop, "Paracetamol 500 mg - box of 100").findViewById<View>(R.id.ipp_add_touchable).performClick()
        AppRunner.settle(2500)
        AppRunner.tap(shop, R.id.fps_add_to_cart_btn)
        AppRunner.tap(shop, R.id.fpcl_cart_iv)
        AppRunner.tap(shop, R.id.lqa_counter_plus_iv) // quantity 2 in the cart
        // At quantity 2, the cart total reads 110,000₫.
        assertTrue(texts(shop).toString(), "110,000₫" in texts(shop))
        AppRunner.tap(shop, R.id.fpsc_payment_btn)
        pickOnMap(shop, "12 Le Loi, District 1", 10.7725, 106.6980)
        AppRunner.tap(shop, R.id.btn_next)
        pickFirstSlot(shop)
        AppRunner.tap(shop, R.id.fpp_payment_option_cash)
        AppRunner.tap(shop, R.id.fpp_continue_btn)
        // The confirmation shows the address, the cash payment and the same total as the cart.
        assertTrue(texts(shop).containsAll(listOf("12 Le Loi, District 1", shop.getString(R.string.payment_infor_cash), "110,000₫")))
        AppRunner.tap(shop, R.id.fpc_btn_pay)
        assertTrue(texts(shop).toString(), "Your order has been placed" in texts(shop))
        // single() also checks that paying placed exactly one order.
        val order = server.state().table("pharmacyOrders").all().single()
        assertEquals("CASH", order.get("paymentType").asString)
        // The quantity changed in the cart carries through to the order's first item.
        assertEquals(2, order.getAsJsonArray("items")[0].asJsonObject.get("quantity").asInt)
    }

    @Test
    fun pharmacyTab_warehouse_prescriptions_partnerPharmaciesByDistrict() {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        AppRunner.click(home, "Pharmacy")
        // The warehouse choice is saved on the server as the user's pharmacyWarehouse setting,
        // with the code HCM.
        AppRunner.click(home, "Ho Chi Minh City") // the warehouse picker (pharmacy/location)
        assertEquals("HCM", server.state().table("users").byId(1001).getAsJsonObject("setting").get("pharmacyWarehouse").asString)

        AppRunner.tap(home, R.id.fph_learn_more_btn)
        val learnMore = AppRunner.follow(home)!!
        // The learn-more screen loads its content by site code; the log entry shows that this
        // request was made.
        assertTrue(texts(learnMore).toString(), learnMore is PharmacyLearnMoreActivity && server.router().log().any { "siteCode=MOBILE_PHARMACY_ABOUT" in it })

        val services = home.findViewById<RecyclerView>(R.id.recycler_services)
        // RecyclerView creates views only for rows near the visible area, so scrolling makes the
        // prescriptions row exist before it is clicked by text.
        services.scrollToPosition(2)
        AppRunner.settle(500)
        AppRunner.click(home, home.getString(R.string.pharmacy_view_prescriptions_label))
        val history = AppRunner.follow(home)!!
        // A prescription in the history is opened by the doctor name shown on its row.
        AppRunner.click(history, "Dr. Thanh Do")
        val detail = AppRunner.follow(history)!!
        assertTrue(texts(detail).toString(), texts(detail).containsAll(listOf("Acute bronchitis", "Amoxicillin 500 mg (20 capsules)")))

        services.scrollToPosition(4)
        AppRunner.settle(500)
        AppRunner.click(home, home.getString(R.string.title_find_nearest_pharmacy))
        val intro = AppRunner.follow(home)!!
        AppRunner.click(intro, home.getString(R.string.title_find_nearest_pharmacy))
        val nearest = AppRunner.follow(intro)!!
        // Opens the district selection dialog over the partner list.
        AppRunner.tap(nearest, R.id.frame_district_selection)
        AppRunner.click(nearest, "Thu Duc City")
        // After the district pick, only that district's pharmacies are listed: one expected name
        // shows and one from elsewhere does not.
        assertTrue(texts(nearest).toString(), "Pharmacy Thao Dien" in texts(nearest) && "Pharmacy Ben Thanh" !in texts(nearest))
        // The learn-more control in that pharmacy's row loads its detail, which shows its address.
        rowOf(nearest, "Pharmacy Thao Dien").findViewById<View>(R.id.btn_learn_more).performClick()
        AppRunner.settle(2000)
        assertTrue(texts(nearest).toString(), "25 Xuan Thuy, Thao Dien, Thu Duc City" in texts(nearest))
    }

    // the district list closed before its answer is in leaves the partner pharmacies' screen as it was
    @Test
    fun partnerPharmacies_districtListClosedBeforeItLoads() {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        AppRunner.click(home, "Pharmacy")
        AppRunner.click(home, "Ho Chi Minh City")
        // Scrolls the services list so the nearest-pharmacy row exists before it is clicked by
        // text.
        home.findViewById<RecyclerView>(R.id.recycler_services).scrollToPosition(4)
        AppRunner.settle(500)
        AppRunner.click(home, home.getString(R.string.title_find_nearest_pharmacy))
        val intro = AppRunner.follow(home)!!
        AppRunner.click(intro, home.getString(R.string.title_find_nearest_pharmacy))
        val nearest = AppRunner.follow(intro) as FragmentActivity
        // The click is made without a settle, so the district request is still pending when the
        // dialog is closed.
        nearest.findViewById<View>(R.id.frame_district_selection).performClick()
        // Runs the pending show transaction now, so the dialog fragment and its view exist for the
        // lookup below.
        nearest.supportFragmentManager.executePendingTransactions()
        // closed at once: the main thread has not taken in the district list yet
        val dialog = nearest.supportFragmentManager.fragments.single { it is PartnerPharmacyDistrictSelectionDialogFragment }
        // The dialog's toolbar; its navigation button is found below as the first ImageButton
        // among its children, not by id.
        val bar = dialog.requireView().findViewById<Toolbar>(R.id.toolbar_partner_pharmacy_districts)
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is ImageButton }.performClick()
        // The settle lets the district answer arrive after the dialog is gone; the screen has to
        // survive it.
        AppRunner.settle(2000)
        // The activity keeps running and no district dialog is left.
        assertTrue(!nearest.isFinishing && nearest.supportFragmentManager.fragments.none { it is PartnerPharmacyDistrictSelectionDialogFragment })
    }

    @Test
    fun shop_searchWithSuggestions_results_productDetailWithReviews() {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        AppRunner.click(home, "Pharmacy shop")
        val shop = AppRunner.follow(home)!!
        AppRunner.tap(shop, R.id.lpps_search_med_container_cv)
        // Setting the text fires the field's text watchers, as typing a query would; the settle
        // lets the suggestions load.
        shop.findViewById<TextView>(R.id.fpss_search_edt).text = "vitamin"
        AppRunner.settle(3000)
        assertTrue(texts(shop).toString(), texts(shop).containsAll(listOf("Vitamin C 1000 mg - tube of 20", "Daily multivitamin - bottle of 60")))
        // The search icon runs the full search, whose results leave out the unrelated product.
        AppRunner.tap(shop, R.id.fpss_search_icon_iv)
        assertTrue(texts(shop).toString(), "Paracetamol 500 mg - box of 100" !in texts(shop))
        // Tapping the product image opens its detail, which shows the brand and a review with its
        // author and text.
        rowOf(shop, "Vitamin C 1000 mg - tube of 20").findViewById<View>(R.id.ipp_product_image_container_cv).performClick()
        AppRunner.settle(2500)
        assertTrue(texts(shop).toString(), texts(shop).containsAll(listOf("VitaLife", "Hoa Pham", "Tastes good, my kids like it.")))

        // filter by brand from the shop's landing screen
        repeat(2) { shop.onBackPressed(); AppRunner.settle(1500) }
        // The brand filter on the landing screen: one brand is picked and applied, then one of its
        // products shows and an unrelated one does not.
        AppRunner.tap(shop, R.id.lpps_search_brand_container_cv)
        AppRunner.click(shop, "Derma+")
        AppRunner.tap(shop, R.id.ff_apply_btn)
        assertTrue(texts(shop).toString(), "Gentle face cleanser - 200 ml" in texts(shop) && "Paracetamol 500 mg - box of 100" !in texts(shop))
    }

    @Test
    fun shop_wrongVoucherRefused_onePayLeftUnpaid() {
        val shop = paracetamolToPayment()
        AppRunner.tap(shop, R.id.fpp_tv_addReward)
        val code = shop.findViewById<TextView>(R.id.fsr_reward_input_edt)
        code.text = "NOSUCHCODE"
        // The editor action with IME_ACTION_SEARCH submits the code, as the keyboard's search key
        // would.
        code.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        AppRunner.settle(2500)
        assertTrue(texts(shop).toString(), "This code is not valid" in texts(shop))
        AppRunner.click(shop, shop.getString(R.string.alert_ok_button))
        // Back leaves the reward screen and returns to the payment screen.
        shop.onBackPressed()
        AppRunner.settle(1500)

        AppRunner.tap(shop, R.id.fpp_payment_option_atm)
        AppRunner.tap(shop, R.id.fpp_continue_btn)
        AppRunner.tap(shop, R.id.fpc_btn_pay)
        // Robolectric records the payment gateway's activity-for-result instead of running it.
        val gateway = shadowOf(shop).nextStartedActivityForResult
        // the person leaves the gateway page without paying
        shadowOf(shop).receiveResult(gateway.intent, Activity.RESULT_CANCELED, null)
        AppRunner.settle(2500)
        // A cancelled gateway shows the payment-failed message; the single payment row stays
        // UNPAID and no pharmacy order is created.
        assertTrue(texts(shop).toString(), shop.getString(R.string.pharmacy_payment_failed_message) in texts(shop))
        assertEquals("UNPAID", server.state().table("payments").all().single().get("status").asString)
        assertTrue(server.state().table("pharmacyOrders").all().isEmpty())
    }

    @Test
    fun shop_rewardCreditPaysTheOrder() {
        val shop = paracetamolToPayment()
        AppRunner.tap(shop, R.id.fpp_tv_useCredit) // the reward credit (150,000) covers the whole order
        // The credit line shows the whole order total as a discount, and the amount left to pay is
        // zero.
        assertTrue(texts(shop).toString(), texts(shop).containsAll(listOf("-65,000₫", "0₫")))
        AppRunner.tap(shop, R.id.fpp_payment_option_cash)
        AppRunner.tap(shop, R.id.fpp_continue_btn)
        AppRunner.tap(shop, R.id.fpc_btn_pay)
        assertTrue(texts(shop).toString(), "Your order has been placed" in texts(shop))
        val order = server.state().table("pharmacyOrders").all().single()
        // The order records the full 65,000 as paid by credit.
        assertEquals(65000.0, order.get("creditAmount").asDouble, 0.0)
        // The user's credit drops from 150,000 to 85,000, that is 150,000 − 65,000.
        assertEquals(85000.0, server.state().table("users").byId(1001).get("rewardsCredit").asDouble, 0.0)
    }

    @Test
    fun subBrandLinkWithoutABrandOpensTheShopInsteadOfCrashing() {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        shadowOf(home.application).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS) // allowed before
        // a shop link to category 1 and its sub-category 11 ("sb-<category>-<sub-category>"), with no brand after them
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://zaldezo.example/app?action=sb-1-11"))
        // ParseDeepLinkActivity gets the link as its starting intent.
        val parse = AppRunner.launch(ParseDeepLinkActivity::class.java, link)
        // Three hand-offs are followed from the link parser to the shop; each follow takes the
        // activity the previous one started, and !! fails the test if a step starts nothing.
        val shop = AppRunner.follow(AppRunner.follow(AppRunner.follow(parse)!!)!!)!!
        // The activity reached must be the shop, and it must still be running.
        assertTrue(shop is PharmacyShopActivity && !shop.isFinishing)
        assertTrue(texts(shop).toString(), texts(shop).containsAll(listOf("Pain & fever", "Vitamins & supplements")))
    }
}
