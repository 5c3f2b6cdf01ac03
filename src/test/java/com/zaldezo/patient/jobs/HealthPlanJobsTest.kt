package com.zaldezo.patient.jobs

import android.app.Activity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zaldezo.patient.R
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

/** J16 membership card and rewards/referral, from the home profile tab against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class HealthPlanJobsTest {
    private lateinit var server: StandInServer

    @Before fun start() { server = StandInServer.start() }
    @After fun stop() { server.close() }

    private fun profileTab(): MainTabsActivity {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        home.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.profile
        AppRunner.settle(3000)
        return home
    }

    private fun open(home: Activity, text: String): Activity {
        AppRunner.click(home, text)
        return AppRunner.follow(home) ?: throw AssertionError("\"$text\" opened nothing")
    }

    @Test
    fun membershipCardAddedOnlyWithAValidNumber() {
        val home = profileTab()
        val screen = open(home, home.getString(R.string.profile_item_membership_card))
        assertTrue(screen is MembershipCardActivity)
        val number = screen.findViewById<EditText>(R.id.famc_edt_memberShip)

        number.setText("ZDZ-999999")
        screen.findViewById<TextView>(R.id.famc_tv_submit).performClick()
        AppRunner.settle(3000)
        assertTrue(AppRunner.visibleTexts(screen).contains("This membership number is not valid"))
        AppRunner.click(screen, screen.getString(R.string.alert_ok_button))

        number.setText("ZDZ-100001")
        screen.findViewById<TextView>(R.id.famc_tv_submit).performClick()
        AppRunner.settle(3000)
        val card = server.state().table("memberships").all().single { Json.str(it, "membershipID") == "ZDZ-100001" }
        assertEquals(AppRunner.SEED_USER, Json.num(card, "userID"))
        assertEquals("ZDZ-100001", Json.str(server.state().table("users").byId(AppRunner.SEED_USER), "membershipID"))
        AppRunner.settle(2000)
        assertTrue((screen as MembershipCardActivity).supportFragmentManager.fragments.any { it is MembershipCardFragment })
    }

    @Test
    fun friendsReferralCodeApplied() {
        val home = profileTab()
        val screen = open(home, home.getString(R.string.referral_reward))
        assertTrue(screen is SelectRewardActivity)
        val input = screen.findViewById<EditText>(R.id.fsr_reward_input_edt)
        screen.findViewById<android.view.View>(R.id.fsr_cv_reward_input).performClick()

        input.setText("NOPE123")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppRunner.settle(3000)
        assertTrue(AppRunner.visibleTexts(screen).contains(screen.getString(R.string.no_data_reward)))

        input.setText("CHI2024")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppRunner.settle(3000)
        assertFalse(AppRunner.visibleTexts(screen).contains(screen.getString(R.string.no_data_reward)))
        AppRunner.click(screen, "Referral from Chi")
        AppRunner.settle(2000)
        val me = server.state().table("users").byId(AppRunner.SEED_USER)
        val friend = server.state().table("users").all().single { Json.str(it, "referralCode") == "CHI2024" }
        assertEquals(Json.num(friend, "id"), Json.num(me, "referredBy"))
        // both got the referral credit: 150,000 + 50,000 shown as the user's reward credit
        assertTrue(AppRunner.visibleTexts(screen).contains("200,000₫"))
        assertEquals(50000L, Json.num(friend, "rewardsCredit"))
    }
}
