package com.zaldezo.patient.share.data.local

import com.zaldezo.patient.share.data.session.SessionManager

/** The same session credentials under the name the call-rating screen uses. */
object UserSession {
    fun getTokenValue(): String? = SessionManager.getTokenValue()

    fun getUserId(): Long = SessionManager.getUserId()
}
