package com.zaldezo.patient.mvvm.model.pharmacy.partner

import com.google.gson.annotations.SerializedName

/**
 * 数字化改造
 */

data class PartnerPharmacyTransformation(
    @SerializedName("title") val title: String?,//标题
    @SerializedName("desc") val desc: String?,//内容
    @SerializedName("items") val items: MutableList<TransformationItem>?//数字化改造子项
)
