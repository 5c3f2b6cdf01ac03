package com.zaldezo.patient.mvvm

import androidx.lifecycle.MutableLiveData

/**
 * A MutableLiveData that also answers `liveData()`, the Java-getter form many callers use for
 * BaseViewModel's `isLoadingLiveData` (an is-named Kotlin property cannot have a separate getter
 * function of the same name).
 */
open class CallableLiveData<T> : MutableLiveData<T>() {
    operator fun invoke(): CallableLiveData<T> = this
}
