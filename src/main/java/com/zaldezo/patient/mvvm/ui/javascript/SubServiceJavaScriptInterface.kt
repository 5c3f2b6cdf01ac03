/*
 * Receives a sub-service choice from page JavaScript and passes its id and booking-mode flag to
 * onSubServiceSelected, if that is set.
 */
package com.zaldezo.patient.mvvm.ui.javascript

class SubServiceJavaScriptInterface {
    var onSubServiceSelected: ((serviceCountryId: Int, shouldUseCsRequestForBooking: Boolean) -> Unit)? = null

    /**
     * The page calls this method name, which differs from the property it invokes.
     */
    @android.webkit.JavascriptInterface
    fun onHomeNursingServiceSelected(serviceCountryId: Int, shouldUseCsRequestForBooking: Boolean) {
        onSubServiceSelected?.invoke(serviceCountryId, shouldUseCsRequestForBooking)
    }

    @android.webkit.JavascriptInterface
    fun onHomeNursingModalClosed() {
    }

}
