/*
 * Holds a warning's code and text; either may be null.
 */
package com.zaldezo.patient.mvvm.model.marketing

data class MarketingWarningMessage(val code: String?, val message: String?)
