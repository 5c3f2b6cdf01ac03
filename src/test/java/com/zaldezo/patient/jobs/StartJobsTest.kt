/*
 * Drives the app's start-up under Robolectric against a test server, then checks both the screens
 * reached and the requests the server logged. Most tests enter through AppRunner.home, with or
 * without the seeded user. The upgrade and link tests instead save a session with storeSession,
 * launch the splash or link Activity directly, and walk on to home with AppRunner.follow.
 * Preferences and JioGlobalVariables are process-wide, so freshInstall empties the preferences
 * before each test. The server belongs to the test instance and is closed after each test.
 */
package com.zaldezo.patient.jobs

import android.content.Intent
import android.net.Uri
import android.view.View
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.booking.BookingActivity
import com.zaldezo.patient.mvvm.ui.home_v4.MainTabsActivity
import com.zaldezo.patient.mvvm.ui.splash.SplashScreenActivity
import com.zaldezo.patient.share.activity.ParseDeepLinkActivity
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.start.AppRunner
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.StandInServer
import java.util.TimeZone

/** J1: start-up from the launcher, the stored session, the force-update page and deep links. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    /**
     * JUnit creates a new instance of the class for each test method, so every test starts its own
     * server here and stop closes it afterwards.
     */
    private val server = StandInServer.start()

    @After
    fun stop() = server.close()

    /**
     * The router's request log holds one string per request, carrying the method and path, as the
     * startsWith("GET /patients/profiles") check relies on.
     */
    private fun calls() = server.router().log()

    /** The session a sign-in leaves (as AppRunner.home stores it), for starts that go through other Activities. */
    private fun storeSession() {
        val user = com.zaldezo.patient.share.entity.models.User()
        user.userId = AppRunner.SEED_USER
        // The token comes from the server's own openSession for the seeded user, so the stored
        // session carries a token the server itself issued; storeSession must run before the
        // Activity is launched.
        user.accessToken = server.state().openSession(AppRunner.SEED_USER)
        JioAppPreferences.INSTANCE.saveUserSession(user)
        JioAppPreferences.INSTANCE.setIsLogin()
    }

    // A late write of an earlier test's app can reach the preferences: each test starts from none.
    @Before
    fun freshInstall() {
        // commit writes synchronously, unlike apply, so every key is gone before the test body
        // runs.
        JioAppPreferences.INSTANCE.sharedPreferences.edit().clear().commit()
    }

    @Test
    fun freshInstallRegistersAnAnonymousSessionAndOpensHome() {
        // No user is passed, so start-up finds no stored session; this is the path expected to
        // register an anonymous account.
        val home = AppRunner.home(server)
        val texts = AppRunner.visibleTexts(home)
        assertTrue(texts.toString(), texts.contains(home.getString(R.string.home_tab_dashboard)))
        assertTrue(calls().any { it.contains("jio/registerAnonymousPatientAccount") })
        // The id the app saved after registering is looked up in the server's users table; the !!
        // fails the test if no such row was created.
        val userID = JioAppPreferences.INSTANCE.userId
        val user = server.state().table("users").byId(userID)!!
        assertTrue(user.get("anonymous").asBoolean)
        assertTrue(JioGlobalVariables.INSTANCE.userProfile.anonymous)
        // An empty unmatched list means every request made during start-up hit a route the server
        // knows.
        assertTrue(server.router().unmatched().toString(), server.router().unmatched().isEmpty())
    }

    @Test
    fun storedSessionLoadsTheAccountWithoutAnAnonymousOne() {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        assertTrue(calls().any { it.startsWith("GET /patients/profiles") })
        assertFalse(calls().any { it.contains("registerAnonymousPatientAccount") })
        assertEquals(AppRunner.SEED_USER, JioGlobalVariables.INSTANCE.userProfile.userID)
        assertFalse(JioGlobalVariables.INSTANCE.userProfile.anonymous)
        // With no link data stored, home selects the dashboard tab.
        assertEquals(R.id.dash, home.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId)
    }

    // Opening the app reports the phone's current time-zone offset (Vietnam today: UTC+7 = 420 minutes).
    @Test
    fun startReportsTheCurrentTimeZoneOffset() {
        val old = TimeZone.getDefault()
        // The default zone is replaced for the whole JVM, so the finally block restores the
        // previous one even when an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"))
        try {
            AppRunner.home(server, AppRunner.SEED_USER)
            // The client object is what the app reported on start; if it is absent, the elvis
            // throws with the full request log as the message.
            val client = server.state().table("users").byId(AppRunner.SEED_USER)!!.getAsJsonObject("client")
                ?: throw AssertionError(calls().joinToString("\n"))
            assertEquals(client.toString(), "Asia/Ho_Chi_Minh", client.get("timeZoneName").asString)
            assertEquals(client.toString(), "420", client.get("timeZoneOffsetMinutes").asString)
        } finally {
            TimeZone.setDefault(old)
        }
    }

    @Test
    fun aRequiredUpgradeShowsTheNewVersionPageWithNoWayPast() {
        val env = server.state().settings("environment")
        // A minimum version of 99.0 is what makes the update required in this test, so the later
        // button must be hidden.
        env.addProperty("minVersion", "99.0")
        env.addProperty("latestVersion", "99.0")
        env.addProperty("newFeaturesUrl", server.url() + "/whats-new")
        storeSession()
        val splash = AppRunner.launch(SplashScreenActivity::class.java)
        // Only a shown dialog that holds the update button counts, and the last such one is taken;
        // if there is none, the failure lists the requests and the splash's visible texts.
        val dialog = ShadowDialog.getShownDialogs().lastOrNull { it.findViewById<View>(R.id.dnvu_update_tv) != null }
            ?: throw AssertionError(calls().joinToString("\n") + AppRunner.visibleTexts(splash))
        assertTrue(dialog.isShowing)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.dnvu_later_tv).visibility)
        assertNull(shadowOf(splash).nextStartedActivity) // not home
        // Pressing update starts an ACTION_VIEW intent to the store page and closes the splash, so
        // there is no way into home.
        dialog.findViewById<View>(R.id.dnvu_update_tv).performClick()
        val store = shadowOf(splash).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.zaldezo.patient", store.dataString)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun referralLinkIsStoredAndOpensTheRewardScreenAfterStart() {
        storeSession()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://zaldezo.example/link/referral?code=X"))
        val parse = AppRunner.launch(ParseDeepLinkActivity::class.java, link)
        // ParseDeepLinkActivity stores the link data and finishes, so the values are checked in
        // preferences before the splash and home are reached.
        assertEquals("3", JioAppPreferences.INSTANCE.deeplinkData["REQUEST_NAVIGATE_PARAM"])
        assertEquals(null, JioAppPreferences.INSTANCE.deeplinkData["code"])
        assertTrue(parse.isFinishing)
        // follow steps from each Activity to the one it started: the link screen to the splash,
        // the splash to home, which must then show the referral reward text.
        val splash = AppRunner.follow(parse) as SplashScreenActivity
        val home = AppRunner.follow(splash) as MainTabsActivity
        assertTrue(AppRunner.visibleTexts(home).toString(), home.getString(R.string.referral_reward) in AppRunner.visibleTexts(home))
    }

    @Test
    fun bookingLinkOpensTelemedicineBookingAfterStart() {
        storeSession()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://zaldezo.example/app?action=BOOK_TELEMED&serviceCountryID=2"))
        val parse = AppRunner.launch(ParseDeepLinkActivity::class.java, link)
        val splash = AppRunner.follow(parse)!!
        val home = AppRunner.follow(splash) as MainTabsActivity
        // Home itself starts BookingActivity, read from its queue of started intents, with the
        // action TELEMEDICINE.
        val booking = shadowOf(home).nextStartedActivity
        assertEquals(BookingActivity::class.java.name, booking.component!!.className)
        assertEquals("TELEMEDICINE", booking.action)
        assertNull(JioAppPreferences.INSTANCE.deeplinkData["action"]) // handled once
    }

    @Test
    fun screenLinkOpensTheProfileTab() {
        // Link data is written straight into preferences before home starts, with no link
        // Activity; the appointments action must select the profile tab rather than the dashboard.
        JioAppPreferences.INSTANCE.deeplinkData = mapOf("action" to "appointments")
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        assertEquals(R.id.profile, home.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId)
    }
}
