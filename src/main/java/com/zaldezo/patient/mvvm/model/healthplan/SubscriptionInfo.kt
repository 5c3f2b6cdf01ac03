/*
 * Pairs an optional url with optional data, both defaulting to null.
 */
package com.zaldezo.patient.mvvm.model.healthplan

data class SubscriptionInfo(val url: String? = null, val data: String? = null)
