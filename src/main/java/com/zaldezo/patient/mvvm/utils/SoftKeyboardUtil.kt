/*
 * Hides the on-screen keyboard, either for the view that holds focus in an activity or for the
 * window of a given view. Neither overload does anything for a finishing activity. Each calls
 * hideSoftInputFromWindow with flags 0, and only when the system service is an InputMethodManager.
 */
package com.zaldezo.patient.mvvm.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object SoftKeyboardUtil {


    fun hideSoftKeyboard(activity: Activity) {
        if (!activity.isFinishing) {
            val view = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
            val imm = if (view is InputMethodManager) view else null
            // currentFocus can be null, and then a null window token is passed.
            imm?.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
        }
    }

    /**
     * Hides the soft keyboard.
     */
    fun hideSoftKeyboard(activity: Activity, view: View) {
        if (!activity.isFinishing) {
            val systemService = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
            val inputMethodManager: InputMethodManager? =
                if (systemService is InputMethodManager) systemService else null
            inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
