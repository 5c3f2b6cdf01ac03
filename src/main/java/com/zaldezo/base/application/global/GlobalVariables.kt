package com.zaldezo.base.application.global

import java.util.concurrent.ConcurrentHashMap

/**
 * In-memory values shared across screens under the integer keys of
 * JioConstants.GlobalVariablesKey (4 = configuration settings, 5 = subscription type,
 * 8 = subscriber flag, 9 = referral code...). Nothing is persisted.
 */
object GlobalVariables {
    private val data = ConcurrentHashMap<Int, Any>()

    /** A null value removes the key. */
    fun addGlobalData(key: Int, value: Any?) {
        if (value == null) data.remove(key) else data[key] = value
    }

    /** The stored value cast to the caller's type, or null when the key is unset. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getGlobalData(key: Int): T? = data[key] as T?

    fun clear() {
        data.clear()
    }
}
