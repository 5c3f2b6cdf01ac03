/*
 * Checks when shouldShowUpdateNewVersionDialog offers the new-version page. It returns false for a
 * null environment, or when there is neither a features URL nor non-empty HTML. Otherwise it
 * returns true, unless the stored versionReminder equals latestVersion.
 */
package com.zaldezo.patient.mvvm.utils

import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.entity.response.EnvironmentJioResponse
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** When the splash offers the new-version page. */
@RunWith(RobolectricTestRunner::class)
class AppEnvironmentUtilTest {

    /**
     * Every environment built here reports latest version 5.0; the last check raises it to 5.1
     * afterwards to stand for a newer release.
     */
    private fun env(url: String?, html: String? = null) = EnvironmentJioResponse().apply {
        latestVersion = "5.0"; newFeaturesUrl = url; this.html = html
    }

    @Test
    fun offeredUntilThatVersionIsPutOffAndOnlyWithSomethingToShow() {
        // The reminder lives on a process-wide singleton, so it is cleared first in case an
        // earlier test left a value there.
        JioGlobalVariables.INSTANCE.versionReminder = null
        assertFalse(AppEnvironmentUtil.shouldShowUpdateNewVersionDialog(null))
        assertFalse(AppEnvironmentUtil.shouldShowUpdateNewVersionDialog(env(null, "")))
        assertTrue(AppEnvironmentUtil.shouldShowUpdateNewVersionDialog(env("https://x.example/new")))
        assertTrue(AppEnvironmentUtil.shouldShowUpdateNewVersionDialog(env(null, "<p>new</p>")))
        // "Later" stores the version: not offered again for it, offered again for a newer one
        JioGlobalVariables.INSTANCE.versionReminder = "5.0"
        assertFalse(AppEnvironmentUtil.shouldShowUpdateNewVersionDialog(env("https://x.example/new")))
        assertTrue(AppEnvironmentUtil.shouldShowUpdateNewVersionDialog(env("https://x.example/new").apply { latestVersion = "5.1" }))
    }
}
