package com.zaldezo.patient.mvvm

import timber.log.Timber

/**
 * Holds an argument and runs the callback with it later. With no callback set, invoke does
 * nothing.
 */
class BaseInlineCallback<T>(val arg: T? = null, var callback : ((T)->Unit)?) {

    fun invoke () {
        try {
            // Callers pass callbacks typed for T or T?; a null argument (a callback that only
            // signals completion) goes through as null.
            @Suppress("UNCHECKED_CAST")
            callback?.invoke(arg as T)
        }catch (t: Exception) {
            if ("prod" != "prod") {
                Timber.d(t)
            }
        }
    }
}
