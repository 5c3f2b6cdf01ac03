/*
 * Separates the two reward code kinds: promotion codes and referral codes.
 */
package com.zaldezo.patient.mvvm.model.reward

enum class RewardCodeType {
    PROMOTION,
    REFERRAL
}
