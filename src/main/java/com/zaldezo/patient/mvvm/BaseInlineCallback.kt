package com.zaldezo.patient.mvvm

import timber.log.Timber

/**
 * Holds an argument and runs the callback with it later. With no callback set, invoke does
 * nothing.
 */
class BaseInlineCallback<T>(val arg: T? = null, var callback : ((T?)->Unit)?) {

    fun invoke () {
        try {
            callback?.invoke(arg)
        }catch (t: Exception) {
            if ("prod" != "prod") {
                Timber.d(t)
            }
        }
    }
}
