package com.zaldezo.patient.mvvm.service.repository

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.showAlert
import com.zaldezo.patient.start.AppRunner
import io.reactivex.Single
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer

/** The app's own repository against the stand-in: start-up and account calls, and their error answers. */
@RunWith(RobolectricTestRunner::class)
class AccountRepositoryTest {

    private val server = StandInServer.start()

    /** The JVM keeps the app's statics from the test before (a Robolectric host limit). */
    @Before
    fun freshInstall() = JioGlobalVariables.INSTANCE.setUserProfile(null)

    @After
    fun stop() = server.close()

    /** The repository answers on the main thread: let the looper run until it has. */
    private fun <T : Any> await(single: Single<T>): T {
        var value: T? = null
        var error: Throwable? = null
        single.subscribe({ value = it }, { error = it })
        val end = System.currentTimeMillis() + 10_000
        while (value == null && error == null && System.currentTimeMillis() < end) AppRunner.settle(100)
        error?.let { throw it }
        return value ?: throw AssertionError("no answer")
    }

    private fun login(password: String) = await(CommonRepository.instance.login(
        "", password, "A", "0901234567", "en", "", "6"))

    @Test
    fun startUpThenLoginWithTheRightAndAWrongPassword() {
        val home = AppRunner.home(server)
        val repository = CommonRepository.instance
        // the start-up made an anonymous session; the phone countries come from the server
        val anonymousID = JioAppPreferences.INSTANCE.getUserId()
        assertTrue(server.state().table("users").byId(anonymousID).get("anonymous").asBoolean)
        val countries = await(repository.getCountryPhone()).phoneCountryList
        assertEquals("84", countries.single { it.phoneCountryID == 6 }.phoneCountryCode)

        val wrong = login("Wrong#2024")
        assertFalse(wrong.success)
        assertEquals(47, wrong.errorCode)

        val right = login("Secret#2024")
        assertTrue(right.success)
        assertEquals(AppRunner.SEED_USER, right.userId.toLong())
        await(repository.processAfterLogin(home, right.userId.toLong(), null, right.accessToken))
        assertEquals(right.accessToken, JioAppPreferences.INSTANCE.getTokenValue())
        assertEquals("PASSWORD", await(repository.getLoginMethod()).loginMethod)
    }

    @Test
    fun aRefusedSessionIsAnsweredWith401AndTheAppLogsOut() {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        // the session ends on the server (signed out elsewhere)
        server.state().closeSession(JioAppPreferences.INSTANCE.getTokenValue())
        val refused = await(CommonRepository.instance.getLoginMethod())
        assertFalse(refused.success)
        assertEquals(401, refused.errorCode)
        assertEquals("Access Token is invalid", refused.message)

        // the app's alert for that answer logs out when answered
        home.showAlert(ErrorResponse(refused))
        AppRunner.click(home, home.getString(R.string.dialog_ok))
        assertFalse(JioAppPreferences.INSTANCE.isLogin)
        assertEquals(-1111L, JioAppPreferences.INSTANCE.getUserId())
    }
}
