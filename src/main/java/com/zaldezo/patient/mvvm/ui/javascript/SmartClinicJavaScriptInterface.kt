/*
 * Lets page JavaScript call into the app: each method marked with JavascriptInterface passes its
 * arguments to the callback property of the same name. The host assigns those properties before
 * the page can call them. A call is dropped while its property is null. WebView makes these calls
 * on a background thread, not the main thread.
 */
package com.zaldezo.patient.mvvm.ui.javascript

class SmartClinicJavaScriptInterface {
    var onGoogleMapClicked: (() -> Unit)? = null
    var onContactCSClicked: ((phone: String) -> Unit)? = null
    var onBookRideHailingClicked: (() -> Unit)? = null

    var onClinicDoctorSelected: ((doctorID: Long) -> Unit)? = null
    /**
     * The resourceSelectable flag comes from the page and is passed on unchanged.
     */
    var onClinicServiceSelected: ((serviceID: Long, resourceSelectable: Boolean) -> Unit)? = null
    var onViewAllClinicServicesClicked: (() -> Unit)? = null


    /**
     * Only methods with this annotation can be reached from the page. Each method name has to
     * match the name the page's script calls.
     */
    @android.webkit.JavascriptInterface
    fun onGoogleMapClicked() {
        onGoogleMapClicked?.invoke()
    }

    @android.webkit.JavascriptInterface
    fun onContactCSClicked(phoneNumber: String) {
        onContactCSClicked?.invoke(phoneNumber)
    }

    @android.webkit.JavascriptInterface
    fun onBookRideHailingClicked() {
        onBookRideHailingClicked?.invoke()
    }


    @android.webkit.JavascriptInterface
    fun onClinicDoctorSelected(doctorID: Long) {
        onClinicDoctorSelected?.invoke(doctorID)
    }

    @android.webkit.JavascriptInterface
    fun onClinicServiceSelected(serviceID: Long, resourceSelectable: Boolean) {
        onClinicServiceSelected?.invoke(serviceID, resourceSelectable)
    }

    @android.webkit.JavascriptInterface
    fun onViewAllClinicServicesClicked() {
        onViewAllClinicServicesClicked?.invoke()
    }

}
