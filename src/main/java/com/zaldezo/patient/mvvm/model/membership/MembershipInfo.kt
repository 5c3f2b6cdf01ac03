/*
 * A Parcelable pair of URL and data strings that can be passed through Android bundles and
 * intents.
 */
package com.zaldezo.patient.mvvm.model.membership

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MembershipInfo(
    val url: String? = null,
    val data: String? = null
): Parcelable
