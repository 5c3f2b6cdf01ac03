/*
 * Event carrying whether network connectivity is now online or offline.
 */
package com.zaldezo.patient.mvvm.model.common

data class NetworkChangedEvent(
        val isOnline: Boolean
)
