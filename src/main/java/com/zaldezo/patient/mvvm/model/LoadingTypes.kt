/*
 * Four loading modes, each keyed by an integer matching its declaration order.
 */
package com.zaldezo.patient.mvvm.model

enum class LoadingTypes(val key: Int) {
    LOADING_NEW(0),
    LOADING_RELOAD(1),
    LOADING_MORE(2),
    LOADING_UPDATE_BACKGROUND(3)
}
