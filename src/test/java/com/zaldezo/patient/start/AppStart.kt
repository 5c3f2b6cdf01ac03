package com.zaldezo.patient.start

import com.zaldezo.patient.mvvm.ui.splash.SplashScreenActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer

/**
 * The start command (see README): launches the launcher Activity with the server stand-in
 * running, follows the app to the screen it lands on, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val server = StandInServer.start()
        try {
            var activity: android.app.Activity? = AppRunner.launch(SplashScreenActivity::class.java)
            while (activity != null) {
                println("== ${activity.javaClass.simpleName}")
                AppRunner.visibleTexts(activity).forEach { println("   $it") }
                activity = AppRunner.follow(activity)
            }
            println("== server calls")
            server.router().log().forEach { println("   $it") }
            println("== not served")
            server.router().unmatched().forEach { println("   $it") }
        } finally {
            server.close()
        }
    }
}
