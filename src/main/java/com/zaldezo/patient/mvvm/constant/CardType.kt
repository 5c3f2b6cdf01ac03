/*
 * Pairs each card type code with the drawable resource of its icon and a human-readable title.
 */
package com.zaldezo.patient.mvvm.constant

import com.zaldezo.patient.R

enum class CardType(val iconResID: Int, val title: String) {
    VC(R.drawable.ic_card_visa, "Visa Credit"),
    MC(R.drawable.ic_card_master, "Master Credit"),
    JC(R.drawable.ic_card_jcb, "JCB"),
    AE(R.drawable.ic_card_american_express, "American Express"),
    CUP(R.drawable.ic_card_union, "UnionPay")
}
