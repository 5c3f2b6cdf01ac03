package com.zaldezo.patient

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.zaldezo.base.application.BaseApplication
import com.zaldezo.patient.nonUS.service.UserLogWorker
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.utils.JioLocaleUtils
import java.util.Locale

/**
 * The patient app's Application: sets up the preferences, Firebase and WorkManager (on demand:
 * there is no manifest merger to add its start-up provider), applies the stored language, and
 * knows whether any of its screens is showing.
 */
class ZaldeZoApplication : BaseApplication(), Configuration.Provider {

    private var startedActivities = 0

    override fun onCreate() {
        super.onCreate()
        JioAppPreferences.init(this)
        FirebaseApp.initializeApp(this)
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)
        // the chat cells and avatars load through Universal Image Loader, which needs its configuration first
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this))
        updateLocale()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                startedActivities++
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivities--
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().setMinimumLoggingLevel(android.util.Log.INFO).build()

    /** True while at least one of the app's activities is started (on screen). */
    fun isVisible(): Boolean = startedActivities > 0

    /** Applies the stored language (and country) to the application resources. */
    fun updateLocale() {
        applyStoredLocale(this)
    }

    companion object {
        @JvmStatic
        fun getContext(): BaseApplication = BaseApplication.getContext()

        /**
         * Applies the stored language and country to the context's resources (BaseJioActivity
         * does it for its screens, updateLocale for the application).
         */
        @JvmStatic
        fun applyStoredLocale(context: Context) {
            val language = JioAppPreferences.INSTANCE.getLanguage()
            val country = JioAppPreferences.INSTANCE.getCountryOnDemand()
            var newLocale: Locale? = null
            // With no stored language, the system language is adopted and saved for later calls; the
            // stored country is not used in that case.
            if (TextUtils.isEmpty(language)) {
                val language = context.resources.configuration.locale.language
                JioAppPreferences.INSTANCE.setLanguage(language)
                newLocale = Locale(language)
            } else {
                newLocale = Locale(language, country)
            }
            JioLocaleUtils.updateConfigLanguage(context, newLocale)
        }

        // Kotlin callers also write ZaldeZoApplication.context.
        @get:JvmName("contextValue")
        val context: BaseApplication
            get() = BaseApplication.getContext()

        @JvmStatic
        fun analytics(): FirebaseAnalytics = FirebaseAnalytics.getInstance(getContext())

        /**
         * Records a user action ("INSTALL", "SIGNOUT"...) in the server's activity log through
         * UserLogWorker, which sends the stored log or keeps it while offline.
         */
        @JvmStatic
        fun sendUserAction(action: String) {
            val request = OneTimeWorkRequestBuilder<UserLogWorker>()
                .setInputData(workDataOf(UserLogWorker.PARAM_ACTION to action))
                .build()
            WorkManager.getInstance(getContext()).enqueue(request)
        }
    }
}
