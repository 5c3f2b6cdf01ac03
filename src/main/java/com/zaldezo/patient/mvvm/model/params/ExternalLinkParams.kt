/*
 * Carries a single nullable link string for an external link.
 */
package com.zaldezo.patient.mvvm.model.params

data class ExternalLinkParams(
    val link: String?
)
