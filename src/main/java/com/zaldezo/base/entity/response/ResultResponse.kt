/*
 * A result record with a success flag, two messages and an error code, which can be passed between
 * components as a Parcelable. throwIfFailed turns an unsuccessful result into an ErrorResponse.
 */
package com.zaldezo.base.entity.response

import android.os.Parcel
import android.os.Parcelable
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.ErrorCode

open class ResultResponse(
        // Logical status here
        var success: Boolean = true,
        // A simple message
        var message: String = "",
        // Message details
        var errorMessage: String = "",
        // Constant for the error
        var errorCode: Int = ErrorCode.ERR_UNKNOWN

) : Parcelable {

    fun success(): Boolean {
        return success
    }

    /**
     * Returns the same instance on success so calls can be chained, and otherwise throws an
     * ErrorResponse that wraps this result.
     */
    fun throwIfFailed(): ResultResponse {
        if (!success) {
            throw ErrorResponse(this)
        }

        return this
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The boolean is written as 1 or 0 because it is read back with readInt() != 0; the field
        // order must match createFromParcel.
        dest.writeInt(if (success) 1 else 0)
        dest.writeString(message)
        dest.writeString(errorMessage)
        dest.writeInt(errorCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResultResponse> = object : Parcelable.Creator<ResultResponse> {
            override fun createFromParcel(`in`: Parcel): ResultResponse {
                return ResultResponse(
                        `in`.readInt() != 0,
                        `in`.readString() as String,
                        `in`.readString() as String,
                        `in`.readInt())
            }

            override fun newArray(size: Int): Array<ResultResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
