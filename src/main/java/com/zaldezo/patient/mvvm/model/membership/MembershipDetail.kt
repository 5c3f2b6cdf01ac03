/*
 * Groups optional membership info with FAQ and terms links, and every field defaults to null.
 */
package com.zaldezo.patient.mvvm.model.membership

data class MembershipDetail(
    val membershipInfo: MembershipInfo? = null,
    val faqURL: String? = null,
    val termURL: String? = null,
)
