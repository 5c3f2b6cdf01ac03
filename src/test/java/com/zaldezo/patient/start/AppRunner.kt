package com.zaldezo.patient.start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zaldezo.patient.R
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.zaldezo.patient.mvvm.ui.home_v4.MainTabsActivity
import com.zaldezo.patient.mvvm.ui.splash.SplashScreenActivity
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.models.User
import standin.server.StandInServer

/**
 * Runs the app under Robolectric as a person would see it: starts an Activity, lets the main
 * looper and the network threads settle, and follows the Activity each screen starts next.
 */
object AppRunner {

    /**
     * Lets [millis] of real time pass for the network threads while the main looper's clock moves
     * on in small steps, so posted and delayed work (the splash's hand-over, dialogs) runs.
     */
    fun settle(millis: Long = 6000) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** A real JPEG in the app's cache folder: what the system picker hands back. */
    fun photo(a: Activity, name: String): Uri {
        val img = BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 320) for (y in 0 until 240) img.setRGB(x, y, (x shl 16) or (y shl 8))
        val f = File(a.cacheDir, name)
        ImageIO.write(img, "jpg", f)
        return Uri.fromFile(f)
    }

    /** Answers the image picker the screen just opened with the photo [uri]. */
    fun pick(a: Activity, uri: Uri) {
        val pick = shadowOf(a).nextStartedActivityForResult ?: throw AssertionError("no picker opened")
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        settle(3000)
    }

    /** The seed account of the server stand-in (an.nguyen@patient.test, password Secret#2024). */
    const val SEED_USER = 1001L

    /**
     * The app from its launcher to the home screen against [server]: a fresh install (anonymous
     * session), or, with [userID], the session of that account stored as a sign-in leaves it.
     */
    fun home(server: StandInServer, userID: Long? = null): MainTabsActivity {
        // the JVM outlives a test, the app's process would not: nothing cached from an earlier run
        JioGlobalVariables.refreshCache()
        JioGlobalVariables.INSTANCE.setUserProfile(null)
        JioGlobalVariables.INSTANCE.selectedPharmacyLocation = null
        if (userID != null) {
            val user = User()
            user.userId = userID
            user.accessToken = server.state().openSession(userID)
            JioAppPreferences.INSTANCE.saveUserSession(user)
            JioAppPreferences.INSTANCE.setIsLogin()
        }
        val splash = launch(SplashScreenActivity::class.java)
        return follow(splash) as MainTabsActivity
    }

    /** Home with the session of [userID], on the bottom tab [tab] (R.id.profile, ...). */
    fun homeTab(server: StandInServer, userID: Long, tab: Int): MainTabsActivity {
        val home = home(server, userID)
        home.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = tab
        settle(3000)
        return home
    }

    /** Taps the entry showing [text] and returns the screen it opens. */
    fun open(from: Activity, text: String): Activity {
        click(from, text)
        return follow(from) ?: throw AssertionError("\"$text\" opened nothing")
    }

    /** Taps the view [id] of [activity] and lets [ms] pass. */
    fun tap(activity: Activity, id: Int, ms: Long = 2500) {
        activity.findViewById<View>(id).performClick()
        settle(ms)
    }

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
    }

    /** Clicks the first shown view whose text is [text] (or the view holding it); fails when none. */
    fun click(activity: Activity, text: String) {
        val view = find(activity.window.decorView, text)
            ?: ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { find(it.window!!.decorView, text) }
            ?: throw AssertionError("no \"$text\" on ${activity.javaClass.simpleName}: ${visibleTexts(activity)}")
        var target: View? = view
        while (target != null && !target.isClickable) target = target.parent as? View
        (target ?: view).performClick()
        settle(2000)
    }

    /** The first shown view under [view] whose text is [text]. */
    fun find(view: View, text: String): View? {
        if (!view.isShown) return null
        if (view is TextView && view.text?.toString()?.trim() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    fun <T : Activity> launch(activityClass: Class<T>, intent: android.content.Intent? = null): T {
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        settle()
        return activity
    }

    /** The Activity [from] started last, launched and settled; null when it started none. */
    fun follow(from: Activity): Activity? {
        val next = shadowOf(from).nextStartedActivity ?: return null
        // an implicit intent (a browser, the store) leaves the app: the run ends there
        val component = next.component ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Activity>
        return launch(type, next)
    }

    /** The texts a person sees on the screen: visible text views, then the open dialog's. */
    fun visibleTexts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        collect(activity.window.decorView, texts)
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) collect(dialog.window!!.decorView, texts)
        return texts
    }

    private fun collect(view: View, texts: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && !view.text.isNullOrBlank()) texts += view.text.toString().trim()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
