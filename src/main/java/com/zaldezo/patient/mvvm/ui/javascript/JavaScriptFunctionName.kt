/*
 * Script URLs the app loads into a WebView to run page functions.
 */
package com.zaldezo.patient.mvvm.ui.javascript

object JavaScriptFunctionName {
    /**
     * Makes the page call getHeight, under JavaScriptInterfaceName.NAME, with
     * document.body.scrollHeight.
     */
    const val GET_WEBVIEW_CONTENT_HEIGHT = "javascript:mobileAppInterface.getHeight(document.body.scrollHeight)"
    const val GET_CHILD_PAGE_URL = "javascript:getChildPageUrl();"
    const val GET_SERVICE_COUNTRY_ID = "javascript:getServiceCountryId();"
    const val HAS_BUTTON = "javascript:hasButton();"
    const val IS_APP_BOOK_VIA_FORM_REQUEST = "javascript:isAppointmentBookViaFormRequest();"
    /**
     * data is pasted in verbatim, so it must already be a valid script expression; null gives
     * loadData(null).
     */
    fun getLoadDataFunction(data: String?) = "javascript:loadData($data)"
    fun getLoadHealthPlanDataFunction(data: String?) = "javascript:loadHealthPlanData($data)"
    fun getLoadCarePlanDataFunction(data: String?) = "javascript:loadCarePlanData($data)"
}
