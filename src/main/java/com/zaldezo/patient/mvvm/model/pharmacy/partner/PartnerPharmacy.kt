/*
 * Gson model with optional introduction and transformation sections; the transformation field is
 * filled from the JSON key "transforming".
 */
package com.zaldezo.patient.mvvm.model.pharmacy.partner

import com.google.gson.annotations.SerializedName

data class PartnerPharmacy(
    @SerializedName("introduction")
    val introduction: PartnerPharmacyIntroduction?,
    @SerializedName("transforming")
    val transformation: PartnerPharmacyTransformation?)
