/*
 * Relays a marketing-popup button press from page script as a one-off event.
 */
package com.zaldezo.patient.mvvm.ui.javascript

import android.webkit.JavascriptInterface
import com.zaldezo.patient.mvvm.SingleLiveEvent

class MarketingJavaScriptInterface {
    val buttonClickedEvent: SingleLiveEvent<Void> = SingleLiveEvent()

    /**
     * postValue is used since bridge calls arrive off the main thread; the payload is always null.
     */
    @JavascriptInterface
    fun onMaketingPopupContinue() {
        buttonClickedEvent.postValue(null)
    }
}
