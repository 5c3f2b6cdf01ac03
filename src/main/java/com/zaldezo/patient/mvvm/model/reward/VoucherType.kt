/*
 * Lists voucher kinds, with HOMEVISIT as its single constant.
 */
package com.zaldezo.patient.mvvm.model.reward

enum class VoucherType {
    HOMEVISIT;
}
