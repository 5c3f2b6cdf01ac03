/*
 * Holds one service's per-country data as a ResultResponse subclass. Every top-level field is
 * nullable and defaults to null, so any can be left unset, and only isGroupService cannot be
 * reassigned after construction. The info sections sit in a nested list.
 */
package com.zaldezo.patient.mvvm.model

import com.zaldezo.base.entity.response.ResultResponse

data class ServiceCountryIdResponse(
    var serviceCountryID: Int? = null,
    var serviceID: Int? = null,
    var countryID: Int? = null,
    var title: String? = null,
    var originTitle: String? = null,
    var description: String? = null,
    var currencyCode: String? = null,
    var imageURL: String? = null,
    var imageURL2x: String? = null,
    var imageURL3x: String? = null,
    var iconURL: String? = null,
    var displayOrder: Int? = null,
    var priceHome: Int? = null,
    var priceHomeOrigin: Int? = null,
    var hasServiceCountryInfo: Boolean? = null,
    var serviceCountryInfos: ArrayList<ServiceCountryInfo>? = null,
    var reviews: Int? = null,
    var usage: Int? = null,
    val isGroupService: Boolean? = null
) : ResultResponse() {

    /**
     * One info section of the service; its numeric fields default to zero rather than null, so a
     * missing value reads as 0.
     */
    data class ServiceCountryInfo (
        var serviceCountryInfoID: Long = 0,
        var serviceCountryID: Long = 0,
        var sectionType: String? = null,
        var sectionTitle: String? = null,
        var sectionContent: String? = null,

        var reviews: Int = 0,
        var usage: Int = 0,
        var stars: Float = 0F
    )

    companion object {
        /**
         * Text that a ServiceCountryInfo sectionType value may hold.
         */
        val SECTION_DETAIL = "DETAIL"
    }
}
