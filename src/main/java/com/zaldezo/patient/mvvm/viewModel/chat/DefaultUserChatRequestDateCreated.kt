/*
 * A lambda that formats the current moment as a UTC date string through JioDateUtils, read again
 * on every call.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import com.zaldezo.patient.share.utils.date.JioDateUtils
import java.util.Calendar

private val DefaultUserChatRequestDateCreated = {
    JioDateUtils.getDateStringByUTC(Calendar.getInstance().time)
}
