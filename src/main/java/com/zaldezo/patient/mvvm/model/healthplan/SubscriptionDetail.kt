/*
 * Groups optional links with subscription info; every field defaults to null.
 */
package com.zaldezo.patient.mvvm.model.healthplan

data class SubscriptionDetail(val faqURL: String? = null, val termURL: String? = null, val carePlanURL: String? = null,
                              val subscriptionInfo: SubscriptionInfo? = null)
