/*
 * Turns API responses, a numeric code with a message, or a thrown exception into a JioError
 * subtype that carries a code and a message. Gson fills message and errorMessage from JSON. The
 * throwable constructor keeps the original exception and uses ErrorCode.ERR_UNKNOWN unless the
 * throwable is itself an ErrorResponse.
 */
package com.zaldezo.patient.mvvm.model.prescription

import com.google.gson.annotations.SerializedName
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.entity.response.JioError
import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.mvvm.service.ErrorCode
import io.reactivex.exceptions.CompositeException

open class ErrorResponse : JioError {
    @field:SerializedName("message")
    override var message = ""

    @field:SerializedName("errorMessage")
    var errorMessage = ""

    var throwable: Throwable? = null

    constructor()

    constructor(response: DataResponse<*>) : this(response.errorCode, response.message)

    constructor(response: ResultResponse) : this(response.errorCode, response.message)

    constructor(throwable: Throwable) : this() {
        this.throwable = throwable

        if (throwable is ErrorResponse) {
            errorCode = throwable.errorCode
            message = throwable.message
        } else {
            errorCode = ErrorCode.ERR_UNKNOWN
        }

        // This overwrites the message copied above; for a CompositeException, the message comes
        // from its first inner exception.
        message = if (throwable is CompositeException) {
            throwable.exceptions.first()?.message ?: ""
        } else {
            throwable.message ?: ""
        }

        if (message.isNullOrEmpty()) {
            message = errorMessage
        }
    }

    constructor(
        error: Int?,
        message: String?
    ) : this() {
        // A null code becomes ERR_UNKNOWN and a null message an empty string.
        errorCode = error ?: ErrorCode.ERR_UNKNOWN
        this.message = message ?: ""
    }

    fun toJioError(): JioError {
        return JioError(errorCode, message)
    }
}
