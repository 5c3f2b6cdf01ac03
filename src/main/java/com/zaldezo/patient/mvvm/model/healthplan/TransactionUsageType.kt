/*
 * Defines seven fixed usage types; their ordinals follow this declaration order.
 */
package com.zaldezo.patient.mvvm.model.healthplan

enum class TransactionUsageType {
    SubscriptionUser, SubscriptionReferral, EPOrder, EUserAppt, Insurance, VaccinePackage, Other
}
