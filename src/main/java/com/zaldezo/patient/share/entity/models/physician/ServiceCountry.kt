/*
 * Mutable holder for one service's listing in a country: titles and descriptions, image URLs at
 * several scales, home and telemedicine prices with their origin values, currency, ordering and a
 * selection flag. Numbers default to zero and strings to null.
 */
package com.zaldezo.patient.share.entity.models.physician

class ServiceCountry {
    var serviceID = 0

    var title: String? = null

    var description: String? = null

    var iconURL: String? = null

    var imageURL: String? = null

    var imageURL2x: String? = null

    var imageURL3x: String? = null

    var priceHome = 0.0

    var priceTelemed = 0.0

    var originTitle: String? = null

    var bigImageURL: String? = null

    var subDescription: String? = null

    var imageBanner: String? = null

    var priceTelemedOrigin = 0.0

    var priceHomeOrigin = 0.0

    /**
     * The setter is private and the class never assigns it, so callers can only read it.
     */
    var isGroupService: Boolean? = null
        private set

    var subIconURL: String? = null

    var currencyCode: String? = null

    var countryID = 0

    var serviceCountryID = 0

    var displayOrder = 0

    var telemedTimeBlockMinutes = 0

    var priceHomeExtraPatient = 0.0
    var isSelected = false
}
