package com.zaldezo.patient.mvvm.model.pharmacy.partner

import com.google.gson.annotations.SerializedName

/**
 * 合作药房介绍
 */

data class PartnerPharmacyIntroduction(
    @SerializedName("title") val title: String?,//标题
    @SerializedName("desc") val desc: String?//内容
)
