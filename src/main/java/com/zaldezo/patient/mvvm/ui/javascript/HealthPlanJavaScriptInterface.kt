/*
 * Receives calls from health-plan page script and forwards each to a nullable callback property
 * that the host sets. A call whose property is still null is dropped silently.
 */
package com.zaldezo.patient.mvvm.ui.javascript

import android.webkit.JavascriptInterface

class HealthPlanJavaScriptInterface {
    /**
     * Set these before the page can call in. Bridge methods read them at call time, so reassigning
     * one later also takes effect.
     */
    var onViewTermAndConditions: (() -> Unit)? = null
    var onViewFaqs: (() -> Unit)? = null
    var onViewTransactions: (() -> Unit)? = null
    var onViewMaternityTermAndConditions: (() -> Unit)? = null
    var onViewMaternityFaqs: (() -> Unit)? = null
    var onViewPrimeTransactions: (() -> Unit)? = null
    var onMemberCarePlanSelected: ((selectedMemberIndex: Long) -> Unit)? = null
    var onCarePlanFileSelected: ((carePlanID: Long, fileUrl: String) -> Unit)? = null

    @JavascriptInterface
    fun viewTermAndConditions() {
        onViewTermAndConditions?.invoke()
    }

    @JavascriptInterface
    fun viewMaternityFaqs() {
        onViewFaqs?.invoke()
    }

    @JavascriptInterface
    fun viewMaternityTermAndConditions() {
        onViewTermAndConditions?.invoke()
    }

    @JavascriptInterface
    fun viewMaternityTransactions() {
        onViewTransactions?.invoke()
    }


    @JavascriptInterface
    fun viewFaqs() {
        onViewFaqs?.invoke()
    }

    @JavascriptInterface
    fun viewTransactions() {
        onViewTransactions?.invoke()
    }

    @JavascriptInterface
    fun viewPrimeTransactions() {
        onViewPrimeTransactions?.invoke()
    }

    /**
     * The page's member index arrives as a Long and is passed on unchanged.
     */
    @JavascriptInterface
    fun onMemberCarePlanSelected(selectedMemberIndex: Long) {
        onMemberCarePlanSelected?.invoke(selectedMemberIndex)
    }

    /**
     * Forwards the care plan id and file URL exactly as the page sent them.
     */
    @JavascriptInterface
    fun onCarePlanFileSelected(carePlanID: Long, fileUrl: String) {
        onCarePlanFileSelected?.invoke(carePlanID, fileUrl)
    }
}
