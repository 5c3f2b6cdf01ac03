/*
 * Opens ParseDeepLinkActivity through Robolectric with VIEW intents. It checks what the activity
 * writes to JioAppPreferences.deeplinkData and which activity it starts next.
 */
package com.zaldezo.patient.share.activity

import android.content.Intent
import android.net.Uri
import com.zaldezo.patient.mvvm.ui.splash.SplashScreenActivity
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** How a deep link's query is kept for MainTabsActivity before the app starts. */
@RunWith(RobolectricTestRunner::class)
class ParseDeepLinkActivityTest {

    private fun open(link: String): ParseDeepLinkActivity {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        return Robolectric.buildActivity(ParseDeepLinkActivity::class.java, intent).create().get()
    }

    @Test
    fun queryPairsAreStoredSplitAtTheFirstEqualsSign() {
        // An unrelated key is seeded first, so the check below can show it is gone after parsing.
        JioAppPreferences.INSTANCE.deeplinkData = mapOf("old" to "1")
        // In the query action=telemedicine&b=&c=x=y, c splits at its first equals sign and keeps
        // x=y as its value, while b, whose value is empty, reads back null.
        val parse = open("https://zaldezo.example/cm/pre?action=telemedicine&b=&c=x=y")
        val data = JioAppPreferences.INSTANCE.deeplinkData
        assertEquals("telemedicine", data["action"])
        assertEquals("x=y", data["c"])
        assertEquals(null, data["b"])
        assertEquals(null, data["old"]) // the link's pairs replace what was stored
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(parse).nextStartedActivity.component!!.className)
    }

    @Test
    fun aResetLinkWithoutItsTokenOpensTheApp() {
        // The same path with a trailing slash and no query still starts SplashScreenActivity and
        // finishes the parser.
        val parse = open("https://zaldezo.example/cm/pre/")
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(parse).nextStartedActivity.component!!.className)
        assertTrue(parse.isFinishing)
    }
}
