/*
 * Tests the home dashboard, its tabs, the home and marketing pop-ups, notifications and the
 * screens that pushes open, under Robolectric. A server starts when the class is instantiated,
 * which JUnit does once per test method, and is closed after each test. Tests change or seed
 * server tables before AppRunner.home loads the dashboard, since the app reads them only while
 * loading, then drive the UI. They check both the intents queued on the shadow activity and the
 * rows the app wrote back to the server.
 */
package com.zaldezo.patient.jobs

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.google.gson.JsonParser
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.home.popup.HomePopup
import com.zaldezo.patient.mvvm.model.marketing.MarketingCampaign
import com.zaldezo.patient.mvvm.ui.booking.BookingActivity
import com.zaldezo.patient.mvvm.ui.chat.ChatActivity
import com.zaldezo.patient.mvvm.ui.home_v4.HomeDialogFragment
import com.zaldezo.patient.mvvm.ui.home_v4.notification.NotificationMarketingActivity
import com.zaldezo.patient.mvvm.ui.home_v4.notification.cta_campaign.CTACampaignInfoActivity
import com.zaldezo.patient.mvvm.ui.javascript.MarketingJavaScriptInterface
import com.zaldezo.patient.mvvm.ui.marketing.MarketingDialogFragment
import com.zaldezo.patient.mvvm.ui.splash.SplashScreenActivity
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.start.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.Json
import standin.server.StandInServer

/** J4 home and its tabs, J5 notifications and marketing campaigns. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    private val server = StandInServer.start()

    @After
    fun stop() = server.close()

    /**
     * The request log is used only as a failure message, to show which calls were made.
     */
    private fun calls() = server.router().log()

    @Test
    fun dashboardPopUpIsActedOnAndPremiumTermsConfirmed() {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        val texts = AppRunner.visibleTexts(home)
        assertTrue(texts.toString(), texts.contains("Video consultation"))
        // the home pop-up: its button is logged on the server and routes its internal action (care chat)
        AppRunner.click(home, "Chat now")
        // single fails unless exactly one pop-up action was logged by the click.
        val action = server.state().table("popupActions").all().single()
        assertEquals("VIEW_DETAIL", Json.str(action, "action"))
        // generateSequence drains the started-intent queue until it returns null, so the chat
        // screen is found among all activities the click started.
        val started = generateSequence { shadowOf(home).nextStartedActivity }.toList()
        assertTrue(started.toString(), started.any { it.component?.className == ChatActivity::class.java.name })
        // a booking entry point of the dashboard
        AppRunner.click(home, "Video consultation")
        // The queue was emptied above, so only intents from this click remain; first skips any
        // without a component.
        val booking = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component != null }
        assertEquals(BookingActivity::class.java.name, booking.component!!.className)
        // The intent's action carries the booking type.
        assertEquals("TELEMEDICINE", booking.action)
        // leaving the premium terms asks first; Cancel keeps them open
        home.findViewById<android.view.View>(R.id.ftac_back_iv).performClick()
        AppRunner.settle(1000)
        assertTrue(AppRunner.visibleTexts(home).contains(home.getString(R.string.term_and_condition_close_message)))
        AppRunner.click(home, home.getString(R.string.dialog_cancel))
        assertTrue(AppRunner.visibleTexts(home).contains("Continue"))
        AppRunner.click(home, "Continue")
        // The seeded user's row records that the terms were accepted once Continue is pressed.
        val state = server.state().table("homeUserState").first { Json.num(it, "userID") == AppRunner.SEED_USER }.get()
        assertTrue(state.get("premiumTermsAccepted").asBoolean)
        assertFalse(AppRunner.visibleTexts(home).contains("Continue"))
    }

    // a home pop-up whose internal action is a telemedicine service opens the booking on that service
    @Test
    fun dashboardPopUpOpensTheTelemedicineServiceItNames() {
        // Pop-up 1's action is replaced before the home loads, so the pop-up shown carries this
        // internal path with id 2.
        server.state().table("homePopups").byId(1)
            .add("action", JsonParser.parseString("""{"type":"INTERNAL","path":"home/telemedicine","params":{"id":2}}"""))
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        AppRunner.click(home, "Chat now")
        val booking = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component != null }
        assertEquals(BookingActivity::class.java.name, booking.component!!.className)
        assertEquals("TELEMEDICINE", booking.action)
        // The params id 2 must come through as the booking's selected service.
        assertEquals("the pop-up's service", 2, BundleBuilder.getSelectedServiceCountryId(booking.extras))
    }

    @Test
    fun tabsShowTheirContentAndTheNotificationsTabReadsOneAndOpensItsCampaign() {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        // Tabs are clicked by their label strings.
        AppRunner.click(home, home.getString(R.string.home_tab_chat))
        assertTrue(AppRunner.visibleTexts(home).contains("Chat with a doctor"))
        AppRunner.click(home, home.getString(R.string.home_tab_profile))
        assertTrue(AppRunner.visibleTexts(home).containsAll(listOf("An Nguyen", "Medical records")))
        AppRunner.click(home, home.getString(R.string.home_tab_notification))
        AppRunner.settle(3000)
        val texts = AppRunner.visibleTexts(home)
        val seen = server.state().table("homeUserState").first { Json.num(it, "userID") == AppRunner.SEED_USER }.get()
        // Opening the notifications tab stamps the badge as cleared on the server; any value above
        // zero passes.
        assertTrue(calls().toString(), Json.num(seen, "notificationBadgeClearedAt") > 0)
        assertTrue(texts.toString(), texts.contains("Welcome to ZaldeZo") && texts.contains("Free blood pressure check"))
        AppRunner.click(home, "Free blood pressure check")
        // Clicking the call-to-action notification marks that row seen.
        val cta = server.state().table("notifications").first { Json.str(it, "notificationType") == "CTA_CAMPAIGN" }.get()
        assertTrue(cta.get("seen").asBoolean)
        val info = AppRunner.follow(home) as CTACampaignInfoActivity
        assertTrue(AppRunner.visibleTexts(info).contains("Find out more"))
        AppRunner.click(info, "Find out more")
        // Find out more starts a view intent whose data is the campaign's link.
        val link = shadowOf(info).nextStartedActivity
        assertEquals("https://www.zaldezo.example/campaigns/bp-check", link.dataString)
    }

    @Test
    fun marketingCampaignButtonIsTrackedAndOpensItsLink() {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        // The marketing dialog is shown when the home opens; first throws if it is not there.
        val dialog = home.supportFragmentManager.fragments.filterIsInstance<MarketingDialogFragment>().first()
        val web = dialog.requireView().findViewById<WebView>(R.id.dfm_webview)
        val bridge = shadowOf(web).getJavascriptInterface("mobileAppInterface") as MarketingJavaScriptInterface
        // Called as the page's continue button would call it; the method name is spelled as the
        // bridge declares it.
        bridge.onMaketingPopupContinue()
        AppRunner.settle(2000)
        val action = server.state().table("campaignActions").all().single()
        assertEquals("EXTERNAL_LINK", Json.str(action, "action"))
        // Only the first view intent is checked, so other intents started on the way are skipped.
        val link = generateSequence { shadowOf(home).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals("https://www.zaldezo.example/campaigns/health-check", link.dataString)
        assertTrue(home.supportFragmentManager.fragments.none { it is MarketingDialogFragment })
    }

    // the home and the marketing pop-ups shown through the fragment manager open once, without a crash
    @Test
    fun popUpsShownThroughTheFragmentManagerOpen() {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        // A pop-up with only a button text and a campaign with every field null, both shown at
        // once, must still open.
        val popup = HomeDialogFragment.newInstance(HomePopup(textCTA = "Got it"), {}, {})
        val campaign = MarketingDialogFragment(MarketingCampaign(null, null, null, null, null, null, null))
        popup.show(home.supportFragmentManager, "popup")
        campaign.show(home.supportFragmentManager, "campaign")
        AppRunner.settle(1000)
        assertTrue(popup.dialog!!.isShowing && campaign.dialog!!.isShowing)
    }

    @Test
    fun marketingCampaignMessageShowsBeforeTheCampaign() {
        // The campaign carries a message and a time window around now; it is inserted before the
        // home loads so the app picks it up.
        server.state().table("marketingCampaigns").insert(JsonParser.parseString("""{"id":12,"campaignID":12,
            "timeStart":1700000001000,"timeEnd":4102444800000,"action":"CARE_CHAT","params":{"type":"DOCTOR"},
            "url":"https://www.zaldezo.example/campaigns/night-doctors/popup","message":{"code":"INFO","message":"Doctors now chat at night"}}""").asJsonObject)
        // the home pop-up, closed on an earlier start, is not shown over it
        server.state().table("popupActions").insert(JsonParser.parseString("""{"userID":${AppRunner.SEED_USER},"mobilePopupID":1,"action":"CLOSE"}""").asJsonObject)
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        assertTrue(AppRunner.visibleTexts(home).contains("Doctors now chat at night"))
        // The campaign dialog stays off screen until the message is acknowledged with OK.
        assertTrue(home.supportFragmentManager.fragments.none { it is MarketingDialogFragment })
        AppRunner.click(home, home.getString(R.string.button_ok))
        assertTrue(home.supportFragmentManager.fragments.any { it is MarketingDialogFragment })
    }

    @Test
    fun pushAlertsOpenTheirScreens() {
        // The push's alert code selects the screen the home opens after the splash.
        val push = Intent().putExtra("ALERT", 1209).putExtra("title", "Summer check-up").putExtra("message", "<p>20% off</p>")
        AppRunner.home(server, AppRunner.SEED_USER)
        val splash = AppRunner.launch(SplashScreenActivity::class.java, push)
        // Each follow returns the next activity started: the splash starts the home, and the home
        // starts the push's screen.
        val home = AppRunner.follow(splash)!!
        val page = AppRunner.follow(home) as NotificationMarketingActivity
        assertEquals("Summer check-up", page.findViewById<TextView>(R.id.tv_toolbar_title).text.toString())
        // a call-to-action push for a campaign the server no longer has: its answer is shown
        val ctaPush = Intent().putExtra("ALERT", 1218).putExtra("campaignID", "999")
        val info = AppRunner.follow(AppRunner.follow(AppRunner.launch(SplashScreenActivity::class.java, ctaPush))!!)
        assertTrue(info is CTACampaignInfoActivity)
        assertTrue(AppRunner.visibleTexts(info!!).toString(), AppRunner.visibleTexts(info).contains("This campaign was not found"))
        // a referral reward push that names no voucher: the user's rewards
        val rewards = AppRunner.follow(AppRunner.launch(SplashScreenActivity::class.java, Intent().putExtra("ALERT", 1207)))!!
        assertTrue(AppRunner.visibleTexts(rewards).toString(), AppRunner.visibleTexts(rewards).contains(rewards.getString(R.string.referral_reward)))
    }
}
