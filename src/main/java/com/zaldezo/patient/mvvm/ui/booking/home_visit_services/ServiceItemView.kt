/*
 * Holds one service entry for the booking list and fills its card once a view binder has assigned
 * the view fields and position. onResolved picks a background from circles by position, chooses
 * home-visit or telemedicine prices by bookingType, and passes them with title, icon and currency
 * to bindData. A tap on container reports the service to serviceSelectedListener. Each binder
 * class calls onResolved from resolveView.
 */
package com.zaldezo.patient.mvvm.ui.booking.home_visit_services

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.share.entity.models.physician.ServiceCountry

class ServiceItemView(
    context: Context?,
    val bookingType: String,
    val service: ServiceCountry,
    val circles: List<Int>,
    val serviceSelectedListener: (ServiceCountry) -> Unit
) : ServiceItemBase() {
    // Exposed as a field so the view binders can assign it directly
    @JvmField
    var position = 0
    /**
     * Set in init from the nullable constructor argument and handed to bindData unchanged, so it
     * may be null.
     */
    val context: Context?
    override var type: String? = bookingType
    lateinit var container: CardView
    override lateinit var iconImageView: ImageView
    override lateinit var priceTextView: TextView
    override lateinit var originalPriceTextView: TextView
    override lateinit var originalPriceBarrier: Barrier
    override lateinit var originalPriceGroup: Group
    override lateinit var titleTextView: TextView
    override lateinit var constraintLayout: ConstraintLayout
    lateinit var serviceBackground: ImageView

    fun onResolved() {
        // circles needs at least three entries; position % 3 cycles 0, 1, 2, so positions 0, 3 and
        // 6 share circles[0].
        serviceBackground.setImageResource(circles[position % 3])
        var servicePrice = 0.0
        var originalPrice = 0.0
        // Only the exact strings HOMEVISIT and TELEMEDICINE choose prices; any other bookingType
        // leaves both at 0.0, and bindData still runs with them.
        when (bookingType) {
            "HOMEVISIT" -> {
                servicePrice = service.priceHome
                originalPrice = service.priceHomeOrigin
            }
            "TELEMEDICINE" -> {
                servicePrice = service.priceTelemed
                originalPrice = service.priceTelemedOrigin
            }
        }
        bindData(
            context = context,
            title = service.title,
            iconURL = service.iconURL,
            currencyCode = service.currencyCode,
            price = servicePrice,
            isGroupService = service.isGroupService,
            priceOrigin = originalPrice
        )
        // The lambda captures this item's service, so each card reports the ServiceCountry it was
        // built with.
        container.setOnSingleClickListener {
            serviceSelectedListener.invoke(service)
        }
    }

    init {
        this.context = context
    }
}
