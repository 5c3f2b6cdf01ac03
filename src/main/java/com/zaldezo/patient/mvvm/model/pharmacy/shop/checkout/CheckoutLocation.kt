/*
 * Checkout delivery point as map coordinates, address and entry instruction; CheckoutLocation()
 * with no arguments leaves all three null.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout

import com.google.android.gms.maps.model.LatLng

data class CheckoutLocation(
    val location : LatLng? = null,
    val address : String? = null,
    val entryInstruction : String? = null
)
