package com.zaldezo.patient.jobs

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.GridView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.theartofdev.edmodo.cropper.CropImageActivity
import com.zaldezo.patient._US.fragments.home.profile.documentimage.DocumentDetailFragment
import com.zaldezo.patient.mvvm.ui.home_v4.profile.DocumentImageActivity
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import org.robolectric.Robolectric
import org.robolectric.util.ReflectionHelpers
import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.ListView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.home_v4.profile.AllergiesReactionsActivity
import com.zaldezo.patient.mvvm.ui.home_v4.profile.ConditionsNotesActivity
import com.zaldezo.patient.mvvm.ui.user.account.profile.SettingsActivity
import com.zaldezo.patient.mvvm.ui.user.dependent.CreateDependentAccountFragment
import com.zaldezo.patient.mvvm.ui.user.dependent.CreateDependentActivity
import com.zaldezo.patient.mvvm.ui.user.dependent.ListOfDependentsActivity
import com.zaldezo.patient.mvvm.ui.user.dependent.ListOfDependentsFragment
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

/** J14 profile records, documents and avatar, J15 dependents, J17 settings: from the home profile tab against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    /**
     * lateinit, because start() creates it before each test and stop() closes it after.
     */
    private lateinit var server: StandInServer

    @Before fun start() { server = StandInServer.start() }
    @After fun stop() { server.close() }

    /** The fragment on top of [a]'s screen. */
    private fun top(a: Activity): Fragment = (a as FragmentActivity).supportFragmentManager.fragments.last { it.isVisible && it.view != null }

    /**
     * Casts the dialog Robolectric saw shown last; this fails with a class cast error if that
     * dialog is not an AlertDialog, so it is only used right after a step that opens one.
     */
    private fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Returns a table's rows whose userID equals owner; it re-reads the table on every call, so it
     * reflects the current state.
     */
    private fun rows(table: String, owner: Long) = server.state().table(table).all().filter { Json.num(it, "userID") == owner }

    /** On the delete-account screen: picks the named account, continues and confirms; returns the phone-check sheet. */
    private fun pickForDeletion(settings: Activity, name: String): Dialog {
        // Picks the account on the delete-account list by its shown name.
        AppRunner.click(settings, name)
        // Continue sits in the fragment that is now on top of the settings screen.
        top(settings).requireView().findViewById<View>(R.id.btn_continue).performClick()
        AppRunner.settle(1000)
        // The confirmation dialog's positive button; the settle after it gives the next step time
        // to show its sheet.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_positive_btn).performClick()
        AppRunner.settle(3000)
        // The sheet is whatever dialog was shown last after the settle; callers type the phone
        // number into it.
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun profileEditedAndSavedCardRemoved() {
        val home = AppRunner.homeTab(server, AppRunner.SEED_USER, R.id.profile)
        val editor = AppRunner.open(home, "Edit profile")
        // Opens the editable form; the settle lets it fill in from the profile.
        editor.findViewById<android.view.View>(R.id.btnEdtProfile).performClick()
        AppRunner.settle(3000)
        val first = editor.findViewById<EditText>(R.id.edt_first_name)
        // An empty first name is the case the form must reject.
        first.setText("")
        editor.findViewById<android.view.View>(R.id.btn_submit_basic_info).performClick()
        AppRunner.settle(2000)
        // the form's check: an empty first name
        assertTrue(AppRunner.visibleTexts(editor).contains(editor.getString(R.string.error_message_null_first_name)))
        // Nothing was sent: the server still holds the seed first name.
        assertEquals("An", Json.str(server.state().table("users").byId(AppRunner.SEED_USER), "firstName"))

        // the seed e-mail kept as it is; a blood type picked from the list shows on the profile after the save
        first.setText("Anh")
        // The blood-type field opens a list, and the value is picked from it by its text.
        AppRunner.tap(editor, R.id.edt_blood_type)
        AppRunner.click(editor, "B+")
        editor.findViewById<android.view.View>(R.id.btn_submit_basic_info).performClick()
        AppRunner.settle(4000)
        val me = server.state().table("users").byId(AppRunner.SEED_USER)
        // Reads three fields in order: the new first name, the unchanged seed e-mail and the
        // picked blood type.
        assertEquals(listOf("Anh", "an.nguyen@patient.test", "B+"), listOf("firstName", "email", "bloodTypeCode").map { Json.str(me, it) })
        // The profile shows the full name with the new first name, plus the blood type.
        assertTrue(AppRunner.visibleTexts(editor).containsAll(listOf("Anh Nguyen", "B+")))

        // the saved card, removed from the payment tab
        AppRunner.click(editor, editor.getString(R.string.profile_user_tab_card))
        AppRunner.settle(2000)
        // The stored card is shown masked, with only its last four digits.
        assertTrue(AppRunner.visibleTexts(editor).contains("xxxx xxxx xxxx 4242"))
        // The edit button opens a sheet with the delete action; the yes button then confirms it.
        editor.findViewById<android.view.View>(R.id.lpcc_edit_card_info_fab).performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tvDeleteCard).performClick()
        AppRunner.click(editor, editor.getString(R.string.alert_yes_button))
        AppRunner.settle(2000)
        // No credit card row is left for the seed user.
        assertTrue(rows("creditCards", AppRunner.SEED_USER).isEmpty())
        assertFalse(AppRunner.visibleTexts(editor).contains("xxxx xxxx xxxx 4242"))
    }

    @Test
    fun allergyAddedFromProfileTabAndNamelessOneNotSent() {
        val home = AppRunner.homeTab(server, AppRunner.SEED_USER, R.id.profile)
        // The allergies screen is reached through its row's label string on the profile tab.
        val screen = AppRunner.open(home, home.getString(R.string.frag_profile_allergies_reaction_text_2))
        assertTrue(screen is AllergiesReactionsActivity)
        // The seeded allergy is listed with its reaction.
        assertTrue(AppRunner.visibleTexts(screen).containsAll(listOf(screen.getString(R.string.frag_profile_allergies_title), "Penicillin", "Rash")))

        AppRunner.click(screen, "Add")
        dialog().findViewById<EditText>(R.id.dpri_name_edt).setText("Peanuts")
        dialog().findViewById<EditText>(R.id.dpri_detail_edt).setText("Swelling")
        // The dialog's positive button sends the name and the reaction.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.settle(3000)
        assertTrue(rows("allergies", AppRunner.SEED_USER).any { Json.str(it, "allergy") == "Peanuts" && Json.str(it, "reaction") == "Swelling" })
        assertTrue(AppRunner.visibleTexts(screen).containsAll(listOf("Peanuts", "Swelling")))

        // a record without a name is not sent
        AppRunner.click(screen, "Add")
        dialog().findViewById<EditText>(R.id.dpri_detail_edt).setText("Sneezing")
        // Only the detail is filled in; the name is left empty.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.settle(2000)
        // Two rows: the seeded one plus the one added above, so the nameless record added none.
        assertEquals(2, rows("allergies", AppRunner.SEED_USER).size)
    }

    @Test
    fun conditionEditedAndDeleted() {
        val home = AppRunner.homeTab(server, AppRunner.SEED_USER, R.id.profile)
        val screen = AppRunner.open(home, home.getString(R.string.frag_profile_condition_notes_text))
        assertTrue(screen is ConditionsNotesActivity)
        val list = screen.findViewById<ListView>(R.id.fprl_list)
        // A click on the first row opens its edit dialog.
        shadowOf(list).performItemClick(0)
        dialog().findViewById<EditText>(R.id.dpri_detail_edt).setText("Mild, inhaler at night")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.settle(3000)
        // single() also checks that the user still has exactly one condition, now with the new
        // note.
        assertEquals("Mild, inhaler at night", Json.str(rows("conditions", AppRunner.SEED_USER).single(), "note"))
        assertTrue(AppRunner.visibleTexts(screen).contains("Mild, inhaler at night"))

        // The list's long-click listener is called directly, as a long press on the first row
        // would call it.
        list.onItemLongClickListener.onItemLongClick(list, list.getChildAt(0), 0, 0)
        // The confirmation names the condition that is about to be deleted.
        assertTrue(AppRunner.visibleTexts(screen).contains(screen.getString(R.string.frag_profile_delete_item_confirm, "Asthma")))
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.settle(3000)
        assertTrue(rows("conditions", AppRunner.SEED_USER).isEmpty())
        // With the last condition gone, the list shows its empty message.
        assertTrue(AppRunner.visibleTexts(screen).contains(screen.getString(R.string.frag_profile_records_empty)))
    }

    @Test
    fun dependentCreatedAndListed() {
        val home = AppRunner.homeTab(server, AppRunner.SEED_USER, R.id.profile)
        val list = AppRunner.open(home, home.getString(R.string.frag_clinical_note_dependent))
        assertTrue(list is ListOfDependentsActivity)
        // User 1002 is the seed user's dependent; the list shows it by first name.
        val seedDependent = server.state().table("users").byId(1002)
        assertTrue(AppRunner.visibleTexts(list).any { it.contains(Json.str(seedDependent, "firstName")) })

        list.findViewById<android.view.View>(R.id.tv_add_dependent).performClick()
        val create = AppRunner.follow(list) as CreateDependentActivity
        // the form's own check: no first name
        AppRunner.click(create, "Save")
        assertTrue(AppRunner.visibleTexts(create).contains(create.getString(R.string.login_first_name_empty)))
        // Still exactly one dependent of the seed user, so the failed save created nothing.
        assertEquals(1, server.state().table("users").all().count { Json.num(it, "parentID") == AppRunner.SEED_USER })

        // the date picker and relationship list are dialogs: the form's view model takes the values
        val form = create.supportFragmentManager.fragments.first { it is CreateDependentAccountFragment } as CreateDependentAccountFragment
        // The birth date goes in as 2015-03-05 00:00:00 and is later shown on the list as Mar 05
        // 2015.
        form.viewModel.createDependentAccount("Cuong", "Nguyen", "MALE", "2015-03-05 00:00:00", 2, null, "METRIC", null)
        AppRunner.settle(3000)
        val made = server.state().table("users").all().single { Json.str(it, "firstName") == "Cuong" }
        assertEquals(AppRunner.SEED_USER, Json.num(made, "parentID"))
        // A successful save closes the form.
        assertTrue(create.isFinishing)
        // The list is opened again to find the new dependent with its formatted birth date.
        val again = AppRunner.open(home, home.getString(R.string.frag_clinical_note_dependent))
        assertTrue(AppRunner.visibleTexts(again).containsAll(listOf("Cuong Nguyen", "Mar 05 2015")))
    }

    @Test
    fun languageChangeAndLogoutRestartAtSplash() {
        val home = AppRunner.homeTab(server, AppRunner.SEED_USER, R.id.profile)
        val settings = AppRunner.open(home, home.getString(R.string.frag_practice_profile_settings))
        assertTrue(settings is SettingsActivity)
        // The preferences singleton holds the language and the session token that the checks below
        // read.
        val prefs = com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences.INSTANCE

        // language: pick the other one, save, confirm; the server keeps it and the app restarts
        val (code, name) = if (prefs.language == "en") "vi" to R.string.language_viet_nam else "en" to R.string.language_english
        AppRunner.click(settings, "Language")
        AppRunner.click(settings, settings.getString(name))
        // Saving asks for confirmation first; the yes button applies it.
        settings.findViewById<android.view.View>(R.id.btn_save_language).performClick()
        AppRunner.settle(1000)
        assertTrue(AppRunner.visibleTexts(settings).contains(settings.getString(R.string.language_change_message)))
        AppRunner.click(settings, settings.getString(R.string.alert_yes_button))
        AppRunner.settle(2000)
        assertEquals(code, Json.str(server.state().table("users").byId(AppRunner.SEED_USER), "languageCode"))
        assertEquals(code, prefs.language)
        // The restart shows as the next activity Robolectric recorded as started, which must be
        // the splash screen.
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(settings).nextStartedActivity.component?.className)

        // log out: confirm, the session ends on the server, the app restarts at the splash
        val again = AppRunner.launch(SettingsActivity::class.java, SettingsActivity.makeIntent(settings))
        // The token is read before logout so the server can be asked afterwards whether it still
        // maps to a user.
        val token = prefs.getTokenValue()
        AppRunner.click(again, "Log out")
        assertTrue(AppRunner.visibleTexts(again).contains(again.getString(R.string.frag_user_setting_dialog_confirm_logout_text)))
        AppRunner.click(again, again.getString(R.string.dialog_yes))
        AppRunner.settle(2000)
        // userForToken returns null once the server has ended the session.
        assertNull(server.state().userForToken(token))
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
    }

    @Test
    fun documentCreatedThenPageAppendedAndDeleted() {
        val home = AppRunner.homeTab(server, AppRunner.SEED_USER, R.id.profile)
        val docs = AppRunner.open(home, home.getString(R.string.frag_profile_documents_images_text_2))
        assertTrue(docs is DocumentImageActivity)
        // a picked photo, cropped, saved to the gallery as a new document
        AppRunner.tap(docs, R.id.iv_add_document)
        // The add button's picker is answered with a named photo.
        AppRunner.pick(docs, AppRunner.photo(docs, "scan1.jpg"))
        AppRunner.tap(docs, R.id.btn_continue)
        // The first item of the list dialog shown after Continue is chosen.
        shadowOf(dialog()).clickOnItem(0)
        AppRunner.settle(2000)
        AppRunner.tap(docs, R.id.faudi_save_btn) // no name: the form's own message, nothing sent
        assertTrue(AppRunner.visibleTexts(docs).contains(docs.getString(R.string.frag_documents_images_name_empty)))
        assertTrue(server.state().table("documents").all().isEmpty())
        // The message is closed before the name is typed.
        AppRunner.click(docs, docs.getString(R.string.dialog_ok))
        AppRunner.type(docs, R.id.faudi_name_edt, "Blood test March")
        AppRunner.tap(docs, R.id.faudi_save_btn, 5000)
        // single() checks that exactly one document was created for the user.
        val doc = rows("documents", AppRunner.SEED_USER).single()
        assertEquals("Blood test March", Json.str(doc, "title"))
        // A lambda, so each call re-reads the table: only this document's pages that are marked
        // uploaded.
        val pages = { server.state().table("documentPages").all().filter { Json.num(it, "documentID") == Json.num(doc, "id") && Json.bool(it, "uploaded") } }
        val files = { server.state().table("files").all().map { Json.str(it, "name") } }
        // The single uploaded page's image GUID is among the stored file names both as it is and
        // with a -thumb suffix, so both the image and its thumbnail were stored.
        assertTrue(files().containsAll(pages().single().let { listOf(Json.str(it, "imageGUID"), Json.str(it, "imageGUID") + "-thumb") }))

        // back from the crop screen: the list shows it; a tap opens its pages (one + the "add page" cell)
        AppRunner.tap(docs, R.id.btn_cancel, 3000)
        assertTrue(AppRunner.visibleTexts(docs).contains("Blood test March"))
        val list = docs.findViewById<GridView>(R.id.scroll)
        // Clicking the first cell opens the document's detail fragment.
        list.performItemClick(list.getChildAt(0), 0, 0)
        AppRunner.settle(3000)
        val detail = top(docs) as DocumentDetailFragment
        val grid = detail.requireView().findViewById<GridView>(R.id.list)
        // One page plus the add-page cell gives 2.
        assertEquals(2, grid.count)

        // the last cell appends a page from another photo
        grid.performItemClick(grid.getChildAt(1), 1, 0)
        AppRunner.pick(docs, AppRunner.photo(docs, "scan2.jpg"))
        AppRunner.tap(docs, R.id.btn_continue, 6000)
        // There are now two uploaded pages, and the grid has 2 + 1 = 3 cells.
        assertEquals(2, pages().size)
        assertEquals(3, grid.count)

        // select mode: the first page, deleted after the confirmation
        val first = Json.num(pages().first(), "id")
        // The right action-bar title switches the grid into select mode.
        detail.requireView().findViewById<View>(R.id.tv_action_bar_right_title).performClick()
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        // The delete button's text carries the number of selected pages, here 1.
        assertTrue(AppRunner.visibleTexts(docs).contains(docs.getString(R.string.frag_documents_images_delete_one_document_page_button_text, 1)))
        detail.requireView().findViewById<View>(R.id.iv_delete_document).performClick()
        AppRunner.settle(500)
        assertTrue(AppRunner.visibleTexts(docs).contains(docs.getString(R.string.document_confirm_delete_selected_document_pages)))
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.settle(3000)
        // One uploaded page remains, and its id differs from the deleted one.
        assertTrue(pages().single().let { Json.num(it, "id") != first })
        assertEquals(1, grid.count)
    }

    @Test
    fun avatarPickedCroppedAndUploaded() {
        val home = AppRunner.homeTab(server, AppRunner.SEED_USER, R.id.profile)
        // The avatar layout opens the photo picker.
        AppRunner.tap(home, R.id.lua_userAvatarLayout)
        AppRunner.pick(home, AppRunner.photo(home, "me.jpg"))
        // the cropper is an Activity for a result: run it, take its OK, hand its answer back
        val cropping = shadowOf(home).nextStartedActivityForResult ?: throw AssertionError("no cropper opened")
        // The cropper is built and run for real, with the intent the app sent.
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropping.intent).setup().get()
        // Its OK text confirms the crop and sets the activity's result.
        AppRunner.click(crop, crop.getString(android.R.string.ok))
        // on a device home pauses under the cropper and takes the result on resuming
        ReflectionHelpers.callInstanceMethod<Any>(home, "performPause")
        shadowOf(home).receiveResult(cropping.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        ReflectionHelpers.callInstanceMethod<Any>(home, "performResume",
            ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, false), ReflectionHelpers.ClassParameter.from(String::class.java, "cropped"))
        AppRunner.settle(5000)
        // The new avatar URL is read from the user's row on the server.
        val url = Json.str(server.state().table("users").byId(AppRunner.SEED_USER), "imageURL")
        assertTrue(url, url.startsWith(server.url() + "/files/avatar-1001-"))
        // A stored file's name ends the URL, so the upload really took place.
        assertTrue(server.state().table("files").all().any { url.endsWith("/" + Json.str(it, "name")) })
        // The app's in-memory profile holds the same URL as the server.
        assertEquals(url, JioGlobalVariables.INSTANCE.userProfile.imageURL)
    }

    // a dependents answer without data, after the list was shown, takes the shown rows away too
    @Test
    fun dependentsAnswerWithoutDataEmptiesTheShownList() {
        val home = AppRunner.homeTab(server, AppRunner.SEED_USER, R.id.profile)
        val list = AppRunner.open(home, home.getString(R.string.frag_clinical_note_dependent))
        assertTrue(AppRunner.visibleTexts(list).contains("Binh Nguyen"))
        // The list fragment is found so that its view model's LiveData can be set directly.
        val fragment = (list as FragmentActivity).supportFragmentManager.fragments.single { it is ListOfDependentsFragment } as ListOfDependentsFragment
        // LiveData's value setter must run on the main thread, which the Robolectric test thread
        // is, so observers get the null at once.
        fragment.viewModel.listOfDependentLiveData.value = null
        AppRunner.settle(1000)
        // The name of the dependent that was shown must be gone after the null.
        assertFalse(AppRunner.visibleTexts(list).toString(), AppRunner.visibleTexts(list).contains("Binh Nguyen"))
    }

    @Test
    fun dependentEditedThenDeletedAfterPhoneCheck() {
        val home = AppRunner.homeTab(server, AppRunner.SEED_USER, R.id.profile)
        val list = AppRunner.open(home, home.getString(R.string.frag_clinical_note_dependent))
        AppRunner.click(list, "Binh Nguyen")
        // The edit button is in the dependent's profile fragment, which is now on top.
        top(list).requireView().findViewById<View>(R.id.btnEditProfile).performClick()
        val edit = AppRunner.follow(list) as CreateDependentActivity
        // The edit form opens with the edit title and the dependent's first name, relationship and
        // blood type filled in.
        assertTrue(AppRunner.visibleTexts(edit).containsAll(listOf(edit.getString(R.string.fragmnet_profile_edit_dependent), "Binh", "Child", "O+")))
        AppRunner.type(edit, R.id.edt_first_name, "Bich")
        AppRunner.click(edit, "Save")
        AppRunner.settle(2000)
        // The new first name is saved on the dependent's row.
        assertEquals("Bich", Json.str(server.state().table("users").byId(1002), "firstName"))
        assertTrue(edit.isFinishing)

        // settings, delete account: the dependent is picked, the account's phone confirms
        val settings = AppRunner.open(home, home.getString(R.string.frag_practice_profile_settings))
        AppRunner.click(settings, "Delete account")
        // The dependent now appears under its new name in the delete list.
        val sheet = pickForDeletion(settings, "Bich Nguyen")
        sheet.findViewById<EditText>(R.id.editText).setText("0901111111") // not the account's phone
        sheet.findViewById<View>(R.id.btn_continue).performClick()
        AppRunner.settle(1000)
        // A phone number that is not the account's shows the phone error and deletes nothing.
        assertTrue(AppRunner.visibleTexts(settings).contains(settings.getString(R.string.toast_message_error_valid_phone)))
        assertTrue(server.state().table("users").byId(1002) != null)
        // The error is closed with OK before the right number is typed into the same sheet.
        AppRunner.click(settings, settings.getString(R.string.alert_ok_button))
        sheet.findViewById<EditText>(R.id.editText).setText("0901234567")
        sheet.findViewById<View>(R.id.btn_continue).performClick()
        AppRunner.settle(3000)
        // The matching number deletes the dependent, while the holder's own account stays.
        assertNull(server.state().table("users").byId(1002))
        assertTrue(server.state().table("users").byId(AppRunner.SEED_USER) != null)
    }

    @Test
    fun deletingOnlyTheDependentAfterReopeningTheScreenKeepsTheUsersOwnAccount() {
        val home = AppRunner.homeTab(server, AppRunner.SEED_USER, R.id.profile)
        val settings = AppRunner.open(home, home.getString(R.string.frag_practice_profile_settings))
        // the holder's own check, then back out of the screen without deleting anything
        AppRunner.click(settings, "Delete account")
        // ivCheck selects the holder's own account, and back then leaves without deleting
        // anything.
        top(settings).requireView().findViewById<View>(R.id.ivCheck).performClick()
        top(settings).requireView().findViewById<View>(R.id.btnBack).performClick()
        AppRunner.settle(1000)

        // opened again: only the dependent is picked, the account's phone confirms
        AppRunner.click(settings, "Delete account")
        // Only the dependent is picked on the reopened screen; the holder's earlier check must not
        // carry over, so the holder's account survives.
        val sheet = pickForDeletion(settings, "Binh Nguyen")
        sheet.findViewById<EditText>(R.id.editText).setText("0901234567")
        sheet.findViewById<View>(R.id.btn_continue).performClick()
        AppRunner.settle(3000)
        assertNull(server.state().table("users").byId(1002))
        assertTrue(server.state().table("users").byId(AppRunner.SEED_USER) != null)
    }

    @Test
    fun unitsSavedThenAccountDeletedAndAppRestarts() {
        val minh = 1010L // no dependents: deleting goes straight to the confirmation
        val home = AppRunner.homeTab(server, minh, R.id.profile)
        val settings = AppRunner.open(home, home.getString(R.string.frag_practice_profile_settings))
        AppRunner.click(settings, "Units")
        AppRunner.click(settings, settings.getString(R.string.unit_imperial_title))
        AppRunner.tap(settings, R.id.btn_save_unit)
        val me = server.state().table("users").byId(minh)
        // The imperial choice is stored as E, both in the user's server settings and in the app's
        // preferences.
        assertEquals("E", Json.str(me.getAsJsonObject("settings"), "displayUnit"))
        assertEquals("E", com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences.INSTANCE.unitDisplay)
        assertTrue(AppRunner.visibleTexts(settings).contains("Delete account")) // back on the settings list

        AppRunner.click(settings, "Delete account")
        // Without dependents, the confirmation dialog comes first and the phone sheet follows it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_positive_btn).performClick()
        AppRunner.settle(3000)
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.editText).setText("0987654321")
        sheet.findViewById<View>(R.id.btn_continue).performClick()
        AppRunner.settle(3000)
        // The user row is gone, and the app restarts at the splash screen.
        assertNull(server.state().table("users").byId(minh))
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(settings).nextStartedActivity.component?.className)
    }

    /** J2's Facebook path (the personal tab's link toggle), as far as the Facebook SDK: the app asks the server which permissions to request and hands them to the SDK's login screen; the SDK's cancel leaves the account unlinked. */
    @Test
    fun facebookLinkAsksTheServersPermissionsAndACancelLeavesItUnlinked() {
        val home = AppRunner.homeTab(server, AppRunner.SEED_USER, R.id.profile)
        val editor = AppRunner.open(home, "Edit profile")
        val toggle = editor.findViewById<View>(R.id.fbLink)
        AppRunner.tap(editor, R.id.fbLink)
        // The permissions request was made for this account type, with loginAccountTypeID=1 in it.
        assertTrue(server.router().log().any { "jio/getLoginAccountTypePermissions" in it && "loginAccountTypeID=1" in it })
        // The SDK's login screen is recorded as started for a result.
        val login = shadowOf(editor).nextStartedActivityForResult ?: throw AssertionError("the Facebook SDK opened nothing")
        assertEquals("com.facebook.FacebookActivity", login.intent.component?.className)
        // The toggle stays disabled while the login is pending.
        assertFalse(toggle.isEnabled)

        // A cancelled result is handed back, as the SDK's screen would return it.
        shadowOf(editor).receiveResult(login.intent, Activity.RESULT_CANCELED, null)
        AppRunner.settle(2000)
        assertTrue(toggle.isEnabled)
        // A missing user setting also counts as not linked, through the ?: false.
        assertFalse(JioGlobalVariables.INSTANCE.userSetting?.isLinkedFacebookAccount() ?: false)
    }
}
