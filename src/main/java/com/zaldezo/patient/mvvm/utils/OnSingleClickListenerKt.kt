/*
 * Installs the one-second click throttle on a view; passing null clears the view's click listener.
 */
@file:JvmName("OnSingleClickListenerKt")

package com.zaldezo.patient.mvvm.utils

import android.view.View

fun View.setOnSingleClickListener(clickListener: (View?.() -> Unit)?) {
    if (clickListener != null) {
        setOnClickListener(OnSingleClickListener(clickListener))
    } else {
        setOnClickListener(null)
    }
}
