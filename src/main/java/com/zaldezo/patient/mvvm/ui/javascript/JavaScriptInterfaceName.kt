/*
 * Global name under which page script reaches the app's bridge objects.
 */
package com.zaldezo.patient.mvvm.ui.javascript

object JavaScriptInterfaceName {
    const val NAME = "mobileAppInterface"
}
