/*
 * Subscription categories, which are written to parcels by constant name.
 */
package com.zaldezo.patient.mvvm.model.user

enum class SubscriptionType {
    PREMIUM, MATERNITY, PRIME
}
