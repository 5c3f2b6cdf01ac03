package com.zaldezo.base.entity.response

import com.zaldezo.patient.mvvm.service.ErrorCode

/**
 * An error from the server or the app: its code (ErrorCode) and the text to show.
 */
open class JioError(
    var errorCode: Int = ErrorCode.ERR_UNKNOWN,
    override var message: String = ""
) : Exception(message)
