package com.zaldezo.patient.share.data.sharedpreferences

/**
 * Kotlin callers write both `JioAppPreferences.INSTANCE.x` (the Java singleton form) and
 * `JioAppPreferences.x` (the form of a Kotlin object). The top-level value below, named like the
 * class and imported with it, is the one shared instance; its INSTANCE returns itself, so both
 * forms reach the same preferences. Java sees only the class and its static INSTANCE.
 */
class JioAppPreferencesAccess internal constructor() : JioAppPreferences() {
    val INSTANCE: JioAppPreferences get() = this

    internal companion object {
        val shared: JioAppPreferencesAccess
            get() = com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences.instance() as JioAppPreferencesAccess
    }
}

@get:JvmName("access")
val JioAppPreferences: JioAppPreferencesAccess
    get() = JioAppPreferencesAccess.shared
