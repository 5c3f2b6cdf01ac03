package com.zaldezo.patient.share.data.session

import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

/** The signed-in session's credentials, as the preferences keep them. */
object SessionManager {
    fun getTokenValue(): String? = JioAppPreferences.INSTANCE.getTokenValue()

    fun getUserId(): Long = JioAppPreferences.INSTANCE.getUserId()
}
