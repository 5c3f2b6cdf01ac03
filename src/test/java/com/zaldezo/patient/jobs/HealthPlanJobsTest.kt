/*
 * Drives the health plan, membership card and referral screens from the home profile tab under
 * Robolectric, against a fresh in-process server started before each test and closed after it.
 * Each test opens a screen through AppRunner, acts on it by clicks, editor actions or direct calls
 * on the page's JavaScript bridge, waits with AppRunner.settle, then checks both the visible texts
 * and the rows the server now holds. Pages are never really loaded: the shadow WebView only
 * records the last URL, and pageLoaded replays onPageFinished so the app's client pushes its data
 * as a javascript: URL the test can read. top picks the newest fragment of a type, so each check
 * follows whichever screen was pushed last.
 */
package com.zaldezo.patient.jobs

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.patient.R
import com.zaldezo.patient.goToCarePlan
import com.zaldezo.patient.mvvm.ui.healthplan.CarePlanActivity
import com.zaldezo.patient.mvvm.ui.healthplan.HealthPlanActivity
import com.zaldezo.patient.mvvm.ui.healthplan.HealthPlanDetailFragment
import com.zaldezo.patient.mvvm.ui.healthplan.HealthPlanListFragment
import com.zaldezo.patient.mvvm.ui.healthplan.MemberCarePlanFragment
import com.zaldezo.patient.mvvm.ui.healthplan.transaction.CoverageTransactionFragment
import com.zaldezo.patient.mvvm.ui.healthplan.transaction.RewardCreditTransactionFragment
import com.zaldezo.patient.mvvm.ui.javascript.HealthPlanJavaScriptInterface
import com.zaldezo.patient.mvvm.ui.widgets.GeneralWebPageContentFragment
import org.robolectric.Shadows.shadowOf
import com.zaldezo.patient.mvvm.ui.booking.SelectRewardActivity
import com.zaldezo.patient.mvvm.ui.home_v4.MainTabsActivity
import com.zaldezo.patient.mvvm.ui.membership.MembershipCardActivity
import com.zaldezo.patient.mvvm.ui.membership.MembershipCardFragment
import com.zaldezo.patient.start.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.Json
import standin.server.StandInServer

/** J16 health plans (page + JS bridge, care plans, transactions), membership card and rewards/referral, from the home profile tab against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class HealthPlanJobsTest {
    private lateinit var server: StandInServer

    @Before fun start() { server = StandInServer.start() }
    @After fun stop() { server.close() }

    /**
     * Every test starts here: the seeded user signed in, on the home screen with the profile tab
     * selected.
     */
    private fun profileTab(): MainTabsActivity = AppRunner.homeTab(server, AppRunner.SEED_USER, R.id.profile)

    /**
     * Stops at the first missing text; the failure message lists everything that was visible, so a
     * wrong screen is easy to spot.
     */
    private fun assertShows(activity: Activity, vararg texts: String) {
        val shown = AppRunner.visibleTexts(activity)
        for (t in texts) assertTrue("\"$t\" not in $shown", shown.contains(t))
    }

    /**
     * last() of the filtered list is the most recently added fragment of that type and throws if
     * there is none; with F = Fragment it is simply the top fragment of the activity's manager.
     */
    private inline fun <reified F : Fragment> top(activity: Activity): F =
        (activity as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<F>().last()

    /** The page's bridge object, as the page's JavaScript sees it. */
    private fun bridge(web: WebView) =
        shadowOf(web).getJavascriptInterface("mobileAppInterface") as HealthPlanJavaScriptInterface

    /** The page at [web]'s URL has loaded: the app's client hands it its data; returns that script call. */
    private fun pageLoaded(web: WebView): String {
        // Replaying onPageFinished makes the app's client load its data script, which replaces
        // lastLoadedUrl; reading the URL only after this call is what turns the page address into
        // the script call.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        return shadowOf(web).lastLoadedUrl
    }

    @Test
    fun membershipCardAddedOnlyWithAValidNumber() {
        val home = profileTab()
        val screen = AppRunner.open(home, home.getString(R.string.profile_item_membership_card))
        assertTrue(screen is MembershipCardActivity)
        val number = screen.findViewById<EditText>(R.id.famc_edt_memberShip)

        // The unknown number goes first; its error dialog must be dismissed with OK before the
        // second submit, or the dialog would still cover the screen.
        number.setText("ZDZ-999999")
        screen.findViewById<TextView>(R.id.famc_tv_submit).performClick()
        AppRunner.settle(3000)
        assertTrue(AppRunner.visibleTexts(screen).contains("This membership number is not valid"))
        AppRunner.click(screen, screen.getString(R.string.alert_ok_button))

        number.setText("ZDZ-100001")
        screen.findViewById<TextView>(R.id.famc_tv_submit).performClick()
        AppRunner.settle(3000)
        // single fails on zero or on more than one matching row, so this also proves the valid
        // number was stored exactly once.
        val row = server.state().table("memberships").all().single { Json.str(it, "membershipID") == "ZDZ-100001" }
        assertEquals(AppRunner.SEED_USER, Json.num(row, "userID"))
        assertEquals("ZDZ-100001", Json.str(server.state().table("users").byId(AppRunner.SEED_USER), "membershipID"))
        // The extra wait lets the card fragment take over from the form before its WebView is
        // looked up.
        AppRunner.settle(2000)
        // the card's page, then its data: the registered card of this user
        val card = top<MembershipCardFragment>(screen).requireView().findViewById<WebView>(R.id.fmc_webview)
        assertEquals("https://www.zaldezo.example/mobile/membership/card", shadowOf(card).lastLoadedUrl)
        val data = pageLoaded(card)
        assertTrue(data, data.startsWith("javascript:loadData(") && data.contains("\"membershipID\":\"ZDZ-100001\"")
                && data.contains("\"registered\":true"))
    }

    @Test
    fun friendsReferralCodeApplied() {
        val home = profileTab()
        val screen = AppRunner.open(home, home.getString(R.string.referral_reward))
        assertTrue(screen is SelectRewardActivity)
        val input = screen.findViewById<EditText>(R.id.fsr_reward_input_edt)
        // The input card is tapped before any text is typed, as a user would before using the
        // field.
        screen.findViewById<android.view.View>(R.id.fsr_cv_reward_input).performClick()

        input.setText("NOPE123")
        // The search editor action starts the code lookup the same way the keyboard's search key
        // would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppRunner.settle(3000)
        assertTrue(AppRunner.visibleTexts(screen).contains(screen.getString(R.string.no_data_reward)))

        input.setText("CHI2024")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppRunner.settle(3000)
        // The no-data text is gone once a known code is looked up; its result row is then clicked
        // by its title.
        assertFalse(AppRunner.visibleTexts(screen).contains(screen.getString(R.string.no_data_reward)))
        AppRunner.click(screen, "Referral from Chi")
        AppRunner.settle(2000)
        val me = server.state().table("users").byId(AppRunner.SEED_USER)
        val friend = server.state().table("users").all().single { Json.str(it, "referralCode") == "CHI2024" }
        // The user's referredBy must hold the friend's id, linking the two rows.
        assertEquals(Json.num(friend, "id"), Json.num(me, "referredBy"))
        // both got the referral credit: 150,000 + 50,000 shown as the user's reward credit
        assertTrue(AppRunner.visibleTexts(screen).contains("200,000₫"))
        // The friend's own row carries 50,000 of reward credit.
        assertEquals(50000L, Json.num(friend, "rewardsCredit"))
    }

    @Test
    fun aChosenPlansPageGetsItsDataAndOpensAMembersCarePlan() {
        val home = profileTab()
        val screen = AppRunner.open(home, home.getString(R.string.profile_item_my_plans))
        assertTrue(screen is HealthPlanActivity)
        // two plans: the picker lists them; choosing one opens its page
        assertShows(screen, "Premium family plan", "Maternity care plan")
        // Choosing a plan by its visible name replaces the picker with that plan's detail
        // fragment.
        AppRunner.click(screen, "Premium family plan")
        val web = top<HealthPlanDetailFragment>(screen).requireView().findViewById<WebView>(R.id.fhpd_webview)
        assertEquals("https://www.zaldezo.example/mobile/health-plan/premium", shadowOf(web).lastLoadedUrl)
        // the page gets the plan: coverage left 2,000,000 - 300,000 - 120,000, both covered members
        val data = pageLoaded(web)
        // isShowTitle is true here because the plan is opened as its own page; the coverage tab at
        // the end of this class expects false.
        assertTrue(data, data.startsWith("javascript:loadHealthPlanData(") && data.contains("\"creditAmount\":1580000")
                && data.contains("\"firstName\":\"Binh\"") && data.contains("\"isShowTitle\":true"))

        // the page's member list: the second member's care plans
        bridge(web).onMemberCarePlanSelected(1)
        AppRunner.settle(2000)
        val carePlanWeb = top<MemberCarePlanFragment>(screen).requireView().findViewById<WebView>(R.id.fmcp_webview)
        assertEquals("https://www.zaldezo.example/mobile/health-plan/care-plan", shadowOf(carePlanWeb).lastLoadedUrl)
        // Only that member's care plan may be in the data: CP-902 present, CP-901 absent.
        assertTrue(pageLoaded(carePlanWeb).let { it.startsWith("javascript:loadCarePlanData(") && it.contains("CP-902") && !it.contains("CP-901") })

        // a member past the list opens nothing
        bridge(web).onMemberCarePlanSelected(5)
        AppRunner.settle(1000)
        assertTrue(top<Fragment>(screen) is MemberCarePlanFragment)

        // the care plan's file: the PDF opens and the care plan is read on the server
        server.state().table("carePlans").byId(902L)!!.addProperty("seen", false)
        bridge(carePlanWeb).onCarePlanFileSelected(902L, "https://files.zaldezo.example/care-plans/902.pdf")
        // follow returns the activity the screen started next, here the care plan viewer.
        val carePlan = AppRunner.follow(screen)
        assertTrue(carePlan is CarePlanActivity)
        assertTrue(server.state().table("carePlans").byId(902L)!!.get("seen").asBoolean)

        // a care plan link (a push) whose care plan the server does not have: the screen closes
        (home as BaseActivity).goToCarePlan("CP-404")
        // The care plan screen is started and then finishes itself, because CP-404 is not on the
        // server.
        val gone = AppRunner.follow(home)!!
        assertTrue(gone is CarePlanActivity && gone.isFinishing)
    }

    @Test
    fun thePlanPagesTransactionLinksShowCoverageAndRewardCreditUsages() {
        val home = profileTab()
        val screen = AppRunner.open(home, home.getString(R.string.profile_item_my_plans))
        AppRunner.click(screen, "Maternity care plan")
        // The usage row is inserted after the plan page opens but before the transactions are
        // requested, so the list fetch sees it; 500,000 - 150,000 leaves the 350,000 checked
        // below.
        server.state().table("subscriptionCreditUsages").insert(com.google.gson.JsonParser.parseString(
            """{"subscriptionID": 802, "createdAtTimestamp": 1710000000000, "createdByUserID": 1001, "description": "Prenatal check-up",
               "refID": 8802, "refType": "EUserAppt", "value": -150000}""").asJsonObject)
        val web = top<HealthPlanDetailFragment>(screen).requireView().findViewById<WebView>(R.id.fhpd_webview)
        bridge(web).viewTransactions()
        AppRunner.settle(3000)
        assertTrue(top<Fragment>(screen) is CoverageTransactionFragment)
        // this plan's usage only, and what is left of its 500,000
        assertShows(screen, "Prenatal check-up", "350,000₫")
        // A usage that belongs to another plan must not appear in this plan's list.
        assertFalse(AppRunner.visibleTexts(screen).contains("Home visit with Dr. Minh Tran"))

        // The reward credit list is a separate fragment pushed over the coverage list.
        bridge(web).viewPrimeTransactions()
        AppRunner.settle(3000)
        assertTrue(top<Fragment>(screen) is RewardCreditTransactionFragment)
        assertShows(screen, "Pharmacy order")

        // the page's terms link: this plan's terms page
        bridge(web).viewMaternityTermAndConditions()
        AppRunner.settle(2000)
        val terms = top<GeneralWebPageContentFragment>(screen).requireView().findViewById<WebView>(R.id.fgwpc_webview)
        assertEquals("https://www.zaldezo.example/mobile/health-plan/maternity/terms", shadowOf(terms).lastLoadedUrl)
    }

    @Test
    fun theTopBarOfASubscriberOpensCoverageAndRewardCreditTabs() {
        val home = profileTab()
        // The subscriber's top bar shows the same coverage left, 1,580,000, as the plan page.
        assertShows(home, home.getString(R.string.premium_coverage), "1,580,000₫")
        // The action view is searched inside this top bar's layout, so the nested lookup reaches
        // that bar's button and not a view with the same id elsewhere.
        home.findViewById<View>(R.id.fhtp_view_top_normal_user).findViewById<View>(R.id.ltlu_tv_action).performClick()
        AppRunner.settle(1000)
        val screen = AppRunner.follow(home)!!
        assertTrue(screen is HealthPlanActivity)
        val list = top<HealthPlanListFragment>(screen)
        assertShows(screen, screen.getString(R.string.premium_coverage), screen.getString(R.string.reward_credit))
        // the coverage tab is the plan's page without its own title
        val web = list.childFragmentManager.fragments.filterIsInstance<HealthPlanDetailFragment>().single()
            .requireView().findViewById<WebView>(R.id.fhpd_webview)
        assertTrue(pageLoaded(web).contains("\"isShowTitle\":false"))
        AppRunner.click(screen, screen.getString(R.string.reward_credit))
        // tap clicks the view by id and then waits up to the given milliseconds for the reward
        // credit list to load.
        AppRunner.tap(screen, R.id.frco_tv_viewTransaction, 3000)
        assertTrue(top<Fragment>(screen) is RewardCreditTransactionFragment)
        assertShows(screen, "Pharmacy order")
    }
}
