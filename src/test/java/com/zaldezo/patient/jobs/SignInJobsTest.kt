/*
 * Runs sign-in, password reset, sign-up, password change and phone change through the real screens
 * under Robolectric, against a StandInServer made for each test instance and closed after each
 * test. Input goes through the top visible fragment's views because the screens reuse view ids.
 * Each tap is followed by AppRunner.settle, so the server round trip and any alert finish before
 * the next step. Alerts are read by walking the latest dialog's view tree, and okAlert answers one
 * before the next can show. Outcomes are checked on screen, in the server's tables, and by posting
 * straight to the login endpoint with loginOnServerAs.
 */
package com.zaldezo.patient.jobs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.user.LoginFlow
import com.zaldezo.patient.mvvm.ui.home_v4.MainTabsActivity
import com.zaldezo.patient.mvvm.ui.user.account.forgot.ForgotPasswordActivity
import com.zaldezo.patient.mvvm.ui.user.account.signup.SignUpActivity
import com.zaldezo.patient.share.activity.ParseDeepLinkActivity
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.start.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.server.StandInServer

/** J2 (sign in, forgotten and changed password) and J3 (sign up with a phone code) from home. */
@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {

    /**
     * JUnit builds a new instance of the class for every test method, so this initializer starts a
     * fresh server for each test; stop() closes it.
     */
    private val server = StandInServer.start()

    /**
     * A fresh install: the JVM keeps the app's statics from the test before (a Robolectric host
     * limit); a profile left in memory would make the splash reuse a session the new install lacks.
     */
    @Before
    fun freshInstall() {
        com.zaldezo.patient.share.data.global.JioGlobalVariables.INSTANCE.setUserProfile(null)
    }

    @After
    fun stop() = server.close()

    private fun users() = server.state().table("users")
    private fun seedUser(): JsonObject = users().byId(AppRunner.SEED_USER)

    /** The view of the fragment on top of the activity's stack (the screens share view ids). */
    private fun top(activity: Activity): View =
        (activity as FragmentActivity).supportFragmentManager.fragments.last { it.view != null && it.isVisible }.requireView()

    /**
     * Picks the fragment by the same rule as top(). last() throws when no fragment is visible with
     * a view, which fails the calling test.
     */
    private fun topFragment(activity: Activity): Fragment =
        (activity as FragmentActivity).supportFragmentManager.fragments.last { it.view != null && it.isVisible }

    /**
     * setText fires the field's text watchers. The sign-up and phone-change code fields rely on
     * this: typing the code alone starts the check, with no tap.
     */
    private fun type(activity: Activity, id: Int, text: String) {
        top(activity).findViewById<EditText>(id).setText(text)
    }

    /**
     * The 3000 ms default covers one server round trip. Tests pass 500 or 1000 when only local
     * validation runs, and 5000 or 6000 for longer chains such as sign-in or account creation.
     */
    private fun tap(activity: Activity, id: Int, ms: Long = 3000) {
        top(activity).findViewById<View>(id).performClick()
        AppRunner.settle(ms)
    }

    /** The dialog shows the server's text of [key] (in the language the app asked for). */
    private fun showsServerText(key: String) =
        dialogTexts().any { it == standin.server.Texts.get(key, "en") || it == standin.server.Texts.get(key, "vi") }

    /** The texts of the dialog shown last (an alert the code raised). */
    private fun dialogTexts(): List<String> {
        // No dialog at all gives an empty list.
        val d: Dialog = ShadowDialog.getLatestDialog() ?: return emptyList()
        // A dismissed dialog stays the latest one, so it is ignored here; otherwise its old text
        // could satisfy the next assertion.
        if (!d.isShowing) return emptyList()
        val texts = mutableListOf<String>()
        // Depth-first walk that keeps every non-blank TextView text, trimmed. Title, message and
        // button labels all end up in one list.
        fun collect(v: View) {
            if (v is android.widget.TextView && !v.text.isNullOrBlank()) texts += v.text.toString().trim()
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(d.window!!.decorView)
        return texts
    }

    /** Answers the alert as the person does: its OK button (which lets the next alert show). */
    private fun okAlert(activity: Activity) {
        val ok = activity.getString(R.string.alert_ok_button)
        // Some alerts offer a dismiss label instead of OK; whichever the dialog shows is clicked.
        AppRunner.click(activity, if (dialogTexts().contains(ok)) ok else activity.getString(R.string.alert_dismiss_button))
    }

    private fun enterPhone(home: MainTabsActivity, flow: LoginFlow, phone: String): Activity {
        ActivityNavigator.goToEnterPhoneFromOptionalLogin(home, flow, false, false)
        val request = AppRunner.follow(home)!!
        type(request, R.id.feps_phone_edt, phone)
        // After this tap the same activity goes on to its password step, or starts sign-up,
        // depending on the flow.
        tap(request, R.id.feps_next_btn)
        return request
    }

    @Test
    fun j2_signInWithPhoneAndPasswordEndsOnHomeSignedIn() {
        val home = AppRunner.home(server)
        // Read before signing in: the app already holds an anonymous user id, which the test later
        // expects gone from the server's sessions.
        val anonymousID = JioAppPreferences.INSTANCE.getUserId()
        val request = enterPhone(home, LoginFlow.LOGIN, "0901234567")
        // the login screen: an empty password is refused by the app itself
        tap(request, R.id.feps_next_btn, 1000)
        assertTrue(dialogTexts().contains(request.getString(R.string.error_message_null_username)))
        okAlert(request)
        type(request, R.id.feps_password_edt, "Secret#2024")
        tap(request, R.id.feps_next_btn, 5000)

        val signedIn = AppRunner.follow(request)
        assertTrue("home again: $signedIn", signedIn is MainTabsActivity)
        // After sign-in the stored user id is the seed account instead of the anonymous one.
        assertEquals(AppRunner.SEED_USER, JioAppPreferences.INSTANCE.getUserId())
        val sessions = server.state().table("sessions").all()
        assertTrue(sessions.any { it.get("userID").asLong == AppRunner.SEED_USER })
        assertFalse("anonymous session ended", sessions.any { it.get("userID").asLong == anonymousID })
    }

    @Test
    fun j2_wrongPasswordShowsTheServersRefusal() {
        val home = AppRunner.home(server)
        val request = enterPhone(home, LoginFlow.LOGIN, "0901234567")
        type(request, R.id.feps_password_edt, "Wrong#2024")
        tap(request, R.id.feps_next_btn)
        // The dialog's texts are the failure message, so a mismatch shows what was actually on
        // screen.
        assertTrue(dialogTexts().toString(), showsServerText("login_failed"))
        assertFalse(request.isFinishing)
        // A refused login must not leave a session for the account on the server.
        assertFalse(server.state().table("sessions").all().any { it.get("userID").asLong == AppRunner.SEED_USER })
    }

    @Test
    fun passwordResetByEmailAndItsLinkSetsANewPassword() {
        // the second seed account (its e-mail passes the app's own e-mail check)
        val minh = 1010L
        val home = AppRunner.home(server)
        val request = enterPhone(home, LoginFlow.LOGIN, "0987654321")
        tap(request, R.id.feps_forgot_password_tv, 500)
        val forgot = AppRunner.follow(request)!!
        assertTrue(forgot is ForgotPasswordActivity)
        // nothing entered: the code's own message
        tap(forgot, R.id.btnOK, 500)
        assertTrue(dialogTexts().contains(forgot.getString(R.string.error_message_null_forgot_password)))
        okAlert(forgot)
        type(forgot, R.id.edt_email, "minh.le@mail.test")
        tap(forgot, R.id.btnOK)
        assertTrue(dialogTexts().contains(forgot.getString(R.string.dialog_back_to_login_content)))
        // single() also proves exactly one reset token was issued.
        val sent = server.state().table("resetTokens").all().single()
        assertEquals(minh, sent.get("userID").asLong)

        // the link of the e-mail opens the new-password screen
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://patient.example/cm/pre/?t=" + sent.get("token").asString))
        val deepLink = AppRunner.launch(ParseDeepLinkActivity::class.java, link)
        val reset = AppRunner.follow(deepLink)!!
        assertTrue(reset is ForgotPasswordActivity)
        // a password against the rules the server lists: the code's own message, nothing sent
        type(reset, R.id.edt_password, "short")
        tap(reset, R.id.btnOK, 500)
        // This rule breach is shown as the password field's inline error, not as a dialog.
        assertEquals(reset.getString(R.string.toast_message_error_valid_password),
            top(reset).findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.input_layout_password).error)
        type(reset, R.id.edt_password, "NewSecret#2025")
        tap(reset, R.id.btnOK)
        assertTrue(dialogTexts().contains(reset.getString(R.string.reset_successfully)))
        AppRunner.click(reset, reset.getString(R.string.tv_frglogin_login))
        assertTrue(reset.isFinishing)
        // Checked against the server itself: the new password logs in and the old one no longer
        // does.
        assertTrue(loginOnServerAs("0987654321", "NewSecret#2025"))
        assertFalse(loginOnServerAs("0987654321", "Minh#2024"))
    }

    @Test
    fun j3_signUpWithAPhoneCodeMakesTheAccount() {
        val home = AppRunner.home(server)
        val anonymousID = JioAppPreferences.INSTANCE.getUserId()
        val request = enterPhone(home, LoginFlow.REGISTER, "0912345678")
        // In the REGISTER flow an unknown phone leads on to SignUpActivity.
        val signUp = AppRunner.follow(request)!!
        assertTrue(signUp is SignUpActivity)
        type(signUp, R.id.feps_password_edt, "Health#2025")
        tap(signUp, R.id.feps_next_btn)
        assertTrue(dialogTexts().contains(signUp.getString(R.string.sent_phone_activation_code)))
        AppRunner.click(signUp, signUp.getString(R.string.button_ok))

        // the code of the "SMS": a wrong one is refused, the right one goes on
        val code = server.state().table("phoneVerifications").all().single().get("code").asString
        // Picks a code sure to differ from the real one: "1111" when the real code is "0000", else
        // "0000".
        type(signUp, R.id.edt_temp, if (code == "0000") "1111" else "0000")
        AppRunner.settle(3000)
        assertTrue(dialogTexts().toString(), showsServerText("verify_code_wrong"))
        okAlert(signUp)
        type(signUp, R.id.edt_temp, code)
        AppRunner.settle(3000)

        type(signUp, R.id.edt_first_name, "Chi")
        type(signUp, R.id.edt_last_name, "Tran")
        tap(signUp, R.id.tv_birthday, 500)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.settle(500)
        // Submitting runs account creation and sign-in, hence the longer wait.
        tap(signUp, R.id.btn_submit_basic_info, 6000)
        // the new account is signed in and goes home
        assertTrue(signUp.isFinishing)
        assertTrue(AppRunner.follow(signUp) is MainTabsActivity)
        // The id is unchanged: sign-up turns the anonymous account into the real one instead of
        // making a new row, as the reads below confirm.
        assertEquals(anonymousID, JioAppPreferences.INSTANCE.getUserId())

        val account = users().byId(anonymousID)
        assertFalse(account.get("anonymous").asBoolean)
        assertEquals("0912345678", account.get("mobilePhone").asString)
        assertEquals("Chi", account.get("firstName").asString)
        assertTrue(loginOnServerAs("0912345678", "Health#2025"))
    }

    @Test
    fun j3_registeringAKnownPhoneLeadsToLogin() {
        val home = AppRunner.home(server)
        val request = enterPhone(home, LoginFlow.REGISTER, "0901234567")
        // A phone already on the server is refused in the register flow with the server's message,
        // and its dialog offers to log in.
        assertTrue(dialogTexts().toString(), showsServerText("phone_registered"))
        AppRunner.click(request, request.getString(R.string.fragment_subscription_log_in))
        assertTrue(topFragment(request) is com.zaldezo.patient.mvvm.ui.user.account.signin.ProfileLoginFragment)
    }

    @Test
    fun j2_changePasswordInSettings() {
        // Starts signed in as the seed user, since settings and its password change need an
        // account.
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        AppRunner.click(home, "Profile")
        AppRunner.click(home, home.getString(R.string.frag_practice_profile_settings))
        val settings = AppRunner.follow(home)!!
        AppRunner.click(settings, "Change password")
        // the same password twice: the code's own message
        type(settings, R.id.edt_current_password, "Secret#2024")
        type(settings, R.id.edt_new_password, "Secret#2024")
        // Both fields hold the same password, so the app refuses locally; 500 ms is enough.
        tap(settings, R.id.btnBottom, 500)
        assertTrue(dialogTexts().toString(), dialogTexts().contains(settings.getString(R.string.msg_error_new_pass_is_same)))
        okAlert(settings)
        // a wrong current password: the server refuses
        type(settings, R.id.edt_current_password, "Wrong#2024")
        type(settings, R.id.edt_new_password, "Changed#2025")
        tap(settings, R.id.btnBottom)
        assertTrue(dialogTexts().toString(), showsServerText("current_password_wrong"))
        okAlert(settings)
        type(settings, R.id.edt_current_password, "Secret#2024")
        tap(settings, R.id.btnBottom)
        // The server's user row holds the new password only after the correct current one was
        // given.
        assertEquals("Changed#2025", seedUser().get("password").asString)
        assertTrue(loginOnServerAs("0901234567", "Changed#2025"))
        // No logged request mentioning changePassword may contain "assword=". This substring
        // matches both "password=" and "Password=".
        assertTrue(server.router().log().toString(), server.router().log().none { "changePassword" in it && "assword=" in it })
    }

    @Test
    fun j3_changePhoneNumberWithACode() {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        // The home call signs the seed user in; the phone-change screen is then launched on its
        // own.
        val change = AppRunner.launch(com.zaldezo.patient.mvvm.ui.user.phone.ChangePhoneActivity::class.java)
        type(change, R.id.edt_frag_setting_phone_phone, "0933333333")
        type(change, R.id.edt_CurrentPassWord, "Wrong#2024")
        tap(change, R.id.btnSend)
        assertTrue(dialogTexts().toString(), dialogTexts().contains(change.getString(R.string.msg_error_current_pass_wrong)))
        okAlert(change)
        // the field takes the focus back; the person clears it, then types again
        type(change, R.id.edt_CurrentPassWord, "")
        type(change, R.id.edt_CurrentPassWord, "Secret#2024")
        tap(change, R.id.btnSend)
        // Filters by purpose, so the code found is the one for the phone change; single() fails if
        // none or several exist.
        val code = server.state().table("phoneVerifications").all().single { it.get("purpose").asString == "CHANGE_PHONE" }
        type(change, R.id.edt_temp, code.get("code").asString)
        AppRunner.settle(3000)
        assertTrue(change.isFinishing)
        assertEquals("0933333333", seedUser().get("mobilePhone").asString)
        assertEquals(6L, seedUser().get("phoneCountryID").asLong) // the country shown first, kept
        assertTrue(loginOnServerAs("0933333333", "Secret#2024"))
    }

    private fun loginOnServerAs(phone: String, password: String): Boolean {
        // Uri.encode percent-encodes characters such as "#" in the passwords; the phone digits
        // need no encoding.
        val body = "username=$phone&password=" + Uri.encode(password)
        // NO_PROXY sends the request straight to the server's URL, bypassing any system proxy
        // settings.
        val conn = java.net.URL(server.url() + "/jio/login").openConnection(java.net.Proxy.NO_PROXY) as java.net.HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        conn.outputStream.use { it.write(body.toByteArray()) }
        // getInputStream throws on an HTTP error status. So false here means a normal response
        // whose body lacks the success marker, while an error status throws and fails the test.
        return conn.inputStream.bufferedReader().readText().contains("\"success\":true")
    }
}
