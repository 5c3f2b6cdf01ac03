/*
 * Response whose optional data reports validity plus a phone country code and ID, with preset
 * defaults.
 */
package com.zaldezo.patient.mvvm.model.common

import com.zaldezo.base.entity.response.ResultResponse

class ValidateEventResponse: ResultResponse() {
    inner class EventData {
        var isValid = false
        var phoneCountryCode: String? = "+84"
        var phoneCountryID = 6
    }

    var data: EventData ?= null
}
