/*
 * One home panel; every field defaults to null except additionalData, which callers must pass.
 */
package com.zaldezo.patient.mvvm.model.home

import com.zaldezo.patient.JioConstants

data class HomePanel(
    val panelID: Long? = null,
    val imageURL: String? = null,
    val text: String? = null,
    val action: JioConstants.NavigationRequest? = null,   //NavigationRequest
    var additionalData: Any?
)
