/*
 * Response model whose optional data holds one formatted text entry with its ID, language code,
 * type and display attributes.
 */
package com.zaldezo.patient.mvvm.model.common

import com.zaldezo.base.entity.response.ResultResponse

class GetFormattedTextByKeyResponse: ResultResponse() {
    var data: FormatedText ?= null

    inner class FormatedText {
        var formattedTextID = 0
        var displayText: String? = null
        var languageCode: String? = null
        var type: String? = null
        var displayAttribute: String? = null
    }
}
