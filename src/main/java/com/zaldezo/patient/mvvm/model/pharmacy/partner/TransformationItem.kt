package com.zaldezo.patient.mvvm.model.pharmacy.partner

import com.google.gson.annotations.SerializedName

/**
 * 数字化改造子项
 */

data class TransformationItem(
    @SerializedName("iconUrl") val iconUrl: String?,//图标地址
    @SerializedName("title") val title: String?,//标题
    @SerializedName("content") val content: String?//内容
)
