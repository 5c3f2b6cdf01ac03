package com.zaldezo.patient.jobs

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.ListView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.home_v4.MainTabsActivity
import com.zaldezo.patient.mvvm.ui.home_v4.profile.AllergiesReactionsActivity
import com.zaldezo.patient.mvvm.ui.home_v4.profile.ConditionsNotesActivity
import com.zaldezo.patient.mvvm.ui.user.account.profile.SettingsActivity
import com.zaldezo.patient.mvvm.ui.user.dependent.CreateDependentAccountFragment
import com.zaldezo.patient.mvvm.ui.user.dependent.CreateDependentActivity
import com.zaldezo.patient.mvvm.ui.user.dependent.ListOfDependentsActivity
import com.zaldezo.patient.mvvm.ui.splash.SplashScreenActivity
import com.zaldezo.patient.start.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.Json
import standin.server.StandInServer

/** J14 profile records, J15 dependents, J17 settings: from the home profile tab against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    private lateinit var server: StandInServer

    @Before fun start() { server = StandInServer.start() }
    @After fun stop() { server.close() }

    /** Home with the seed user's session, on the profile tab. */
    private fun profileTab(): MainTabsActivity {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        home.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.profile
        AppRunner.settle(3000)
        return home
    }

    /** Taps a profile menu entry and returns the screen it opens. */
    private fun open(home: Activity, text: String): Activity {
        AppRunner.click(home, text)
        return AppRunner.follow(home) ?: throw AssertionError("\"$text\" opened nothing")
    }

    private fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    private fun rows(table: String, owner: Long) = server.state().table(table).all().filter { Json.num(it, "userID") == owner }

    @Test
    fun profileEditedAndSavedCardRemoved() {
        val home = profileTab()
        val editor = open(home, "Edit profile")
        editor.findViewById<android.view.View>(R.id.btnEdtProfile).performClick()
        AppRunner.settle(3000)
        val first = editor.findViewById<EditText>(R.id.edt_first_name)
        first.setText("")
        editor.findViewById<android.view.View>(R.id.btn_submit_basic_info).performClick()
        AppRunner.settle(2000)
        // the form's checks: an empty first name; the seed e-mail's 7-letter domain fails the app's e-mail rule
        assertTrue(AppRunner.visibleTexts(editor).containsAll(listOf(
            editor.getString(R.string.error_message_null_first_name), editor.getString(R.string.msg_error_new_email_invalid))))
        assertEquals("An", Json.str(server.state().table("users").byId(AppRunner.SEED_USER), "firstName"))

        first.setText("Anh")
        editor.findViewById<EditText>(R.id.edt_email).setText("an.nguyen@zaldezo.vn")
        editor.findViewById<android.view.View>(R.id.btn_submit_basic_info).performClick()
        AppRunner.settle(4000)
        val me = server.state().table("users").byId(AppRunner.SEED_USER)
        assertEquals("Anh" to "an.nguyen@zaldezo.vn", Json.str(me, "firstName") to Json.str(me, "email"))
        assertTrue(AppRunner.visibleTexts(editor).contains("Anh Nguyen"))

        // the saved card, removed from the payment tab
        AppRunner.click(editor, editor.getString(R.string.profile_user_tab_card))
        AppRunner.settle(2000)
        assertTrue(AppRunner.visibleTexts(editor).contains("xxxx xxxx xxxx 4242"))
        editor.findViewById<android.view.View>(R.id.lpcc_edit_card_info_fab).performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tvDeleteCard).performClick()
        AppRunner.click(editor, editor.getString(R.string.alert_yes_button))
        AppRunner.settle(2000)
        assertTrue(rows("creditCards", AppRunner.SEED_USER).isEmpty())
        assertFalse(AppRunner.visibleTexts(editor).contains("xxxx xxxx xxxx 4242"))
    }

    @Test
    fun allergyAddedFromProfileTabAndNamelessOneNotSent() {
        val home = profileTab()
        val screen = open(home, home.getString(R.string.frag_profile_allergies_reaction_text_2))
        assertTrue(screen is AllergiesReactionsActivity)
        assertTrue(AppRunner.visibleTexts(screen).containsAll(listOf(screen.getString(R.string.frag_profile_allergies_title), "Penicillin", "Rash")))

        AppRunner.click(screen, "Add")
        dialog().findViewById<EditText>(R.id.dpri_name_edt).setText("Peanuts")
        dialog().findViewById<EditText>(R.id.dpri_detail_edt).setText("Swelling")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.settle(3000)
        assertTrue(rows("allergies", AppRunner.SEED_USER).any { Json.str(it, "allergy") == "Peanuts" && Json.str(it, "reaction") == "Swelling" })
        assertTrue(AppRunner.visibleTexts(screen).containsAll(listOf("Peanuts", "Swelling")))

        // a record without a name is not sent
        AppRunner.click(screen, "Add")
        dialog().findViewById<EditText>(R.id.dpri_detail_edt).setText("Sneezing")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.settle(2000)
        assertEquals(2, rows("allergies", AppRunner.SEED_USER).size)
    }

    @Test
    fun conditionEditedAndDeleted() {
        val home = profileTab()
        val screen = open(home, home.getString(R.string.frag_profile_condition_notes_text))
        assertTrue(screen is ConditionsNotesActivity)
        val list = screen.findViewById<ListView>(R.id.fprl_list)
        shadowOf(list).performItemClick(0)
        dialog().findViewById<EditText>(R.id.dpri_detail_edt).setText("Mild, inhaler at night")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.settle(3000)
        assertEquals("Mild, inhaler at night", Json.str(rows("conditions", AppRunner.SEED_USER).single(), "note"))
        assertTrue(AppRunner.visibleTexts(screen).contains("Mild, inhaler at night"))

        list.onItemLongClickListener.onItemLongClick(list, list.getChildAt(0), 0, 0)
        assertTrue(AppRunner.visibleTexts(screen).contains(screen.getString(R.string.frag_profile_delete_item_confirm, "Asthma")))
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.settle(3000)
        assertTrue(rows("conditions", AppRunner.SEED_USER).isEmpty())
        assertTrue(AppRunner.visibleTexts(screen).contains(screen.getString(R.string.frag_profile_records_empty)))
    }

    @Test
    fun dependentCreatedAndListed() {
        val home = profileTab()
        val list = open(home, home.getString(R.string.frag_clinical_note_dependent))
        assertTrue(list is ListOfDependentsActivity)
        val seedDependent = server.state().table("users").byId(1002)
        assertTrue(AppRunner.visibleTexts(list).any { it.contains(Json.str(seedDependent, "firstName")) })

        list.findViewById<android.view.View>(R.id.tv_add_dependent).performClick()
        val create = AppRunner.follow(list) as CreateDependentActivity
        // the form's own check: no first name
        AppRunner.click(create, "Save")
        assertTrue(AppRunner.visibleTexts(create).contains(create.getString(R.string.login_first_name_empty)))
        assertEquals(1, server.state().table("users").all().count { Json.num(it, "parentID") == AppRunner.SEED_USER })

        // the date picker and relationship list are dialogs: the form's view model takes the values
        val form = create.supportFragmentManager.fragments.first { it is CreateDependentAccountFragment } as CreateDependentAccountFragment
        form.viewModel.createDependentAccount("Cuong", "Nguyen", "MALE", "2015-03-05 00:00:00", 2, null, "METRIC", null)
        AppRunner.settle(3000)
        val made = server.state().table("users").all().single { Json.str(it, "firstName") == "Cuong" }
        assertEquals(AppRunner.SEED_USER, Json.num(made, "parentID"))
        assertTrue(create.isFinishing)
        val again = open(home, home.getString(R.string.frag_clinical_note_dependent))
        assertTrue(AppRunner.visibleTexts(again).containsAll(listOf("Cuong Nguyen", "Mar 05 2015")))
    }

    @Test
    fun languageChangeAndLogoutRestartAtSplash() {
        val home = profileTab()
        val settings = open(home, home.getString(R.string.frag_practice_profile_settings))
        assertTrue(settings is SettingsActivity)
        val prefs = com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences.INSTANCE

        // language: pick the other one, save, confirm; the server keeps it and the app restarts
        val (code, name) = if (prefs.language == "en") "vi" to R.string.language_viet_nam else "en" to R.string.language_english
        AppRunner.click(settings, "Language")
        AppRunner.click(settings, settings.getString(name))
        settings.findViewById<android.view.View>(R.id.btn_save_language).performClick()
        AppRunner.settle(1000)
        assertTrue(AppRunner.visibleTexts(settings).contains(settings.getString(R.string.language_change_message)))
        AppRunner.click(settings, settings.getString(R.string.alert_yes_button))
        AppRunner.settle(2000)
        assertEquals(code, Json.str(server.state().table("users").byId(AppRunner.SEED_USER), "languageCode"))
        assertEquals(code, prefs.language)
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(settings).nextStartedActivity.component?.className)

        // log out: confirm, the session ends on the server, the app restarts at the splash
        val again = AppRunner.launch(SettingsActivity::class.java, SettingsActivity.makeIntent(settings))
        val token = prefs.getTokenValue()
        AppRunner.click(again, "Log out")
        assertTrue(AppRunner.visibleTexts(again).contains(again.getString(R.string.frag_user_setting_dialog_confirm_logout_text)))
        AppRunner.click(again, again.getString(R.string.dialog_yes))
        AppRunner.settle(2000)
        assertNull(server.state().userForToken(token))
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
    }
}
