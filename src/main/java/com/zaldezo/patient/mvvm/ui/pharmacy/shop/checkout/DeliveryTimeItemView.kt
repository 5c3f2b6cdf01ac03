/*
 * Shows one delivery date and its time slots as a PlaceHolderView list item. After the library
 * binds the annotated views, onResolved sets the date and rebuilds the slot list. Each slot row is
 * clickable and reports its TimeInfo through itemClicked. The row equal to the first entry of
 * selectedTime is highlighted, and dividers separate the rows.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.PharmacyDeliveryTime
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.TimeInfo
import com.mindorks.placeholderview.annotations.Layout
import com.mindorks.placeholderview.annotations.Resolve
import com.mindorks.placeholderview.annotations.View

@Layout(R.layout.itemview_delivery_time)
class DeliveryTimeItemView(
    val availabilityDate: PharmacyDeliveryTime,
    val timeZone: String,
    var selectedTime: List<TimeInfo>,
    var itemClicked: ((timeSlot: TimeInfo) -> Unit?)? = null) {
    @View(R.id.idt_date_tv)
    lateinit var idt_date_tv: TextView

    @View(R.id.idt_available_time_slot_phv)
    lateinit var idt_available_time_slot_phv: LinearLayout

    @Resolve
    fun onResolved() {
        idt_date_tv.text = availabilityDate.date
        bindTimeSlot()
    }

    private fun bindTimeSlot() {

        // Clearing first keeps slot rows from piling up if onResolved runs again on the same
        // views.
        idt_available_time_slot_phv.removeAllViews()

        // If timeSlots is null, the container stays empty.
        availabilityDate.timeSlots?.let { timeSlots ->
            timeSlots.forEachIndexed { index, it ->

                val view = LayoutInflater.from(idt_available_time_slot_phv.context).inflate(
                    R.layout.widget_availability_slots,
                    idt_available_time_slot_phv, false
                )

                // Taps only report the slot. To move the highlight, the item has to be rebuilt
                // with a new selectedTime. If itemClicked is null, taps do nothing.
                view.setOnClickListener { _ ->
                    itemClicked?.invoke(it)
                }
                // The displayed label is the second comma-separated part of s1
                view.findViewById<TextView>(R.id.tvTime).text = it.s1?.split(",")?.getOrNull(1)
                // Only the first selected entry counts, matched with TimeInfo equality. An empty
                // list highlights no row.
                if(selectedTime.firstOrNull() == it) {
                    onCheckedChange(view, true)
                } else {
                    onCheckedChange(view, false)
                }

                idt_available_time_slot_phv.addView(view)
                // Dividers go only between rows, so three slots get two dividers.
                if (index != (timeSlots.size - 1)) {
                    // With attachToRoot true, the divider is added directly, unlike slot rows,
                    // which are added at the addView call.
                    LayoutInflater.from(idt_available_time_slot_phv.context).inflate(
                        R.layout.widget_divider_layout,
                        idt_available_time_slot_phv, true)
                }
            }
        }
    }

    /**
     * Switches the font, color and mark icon together so a row never shows a mix of both states.
     */
    private fun onCheckedChange(view: android.view.View, isChecked: Boolean) {
        if (isChecked) {
            view.findViewById<TextView>(R.id.tvTime).typeface = ResourcesCompat.getFont(view.context, R.font.avenir_next_bold)
            view.findViewById<TextView>(R.id.tvTime).setTextColor(ContextCompat.getColor(view.context, R.color.main_blue))
            view.findViewById<AppCompatImageView>(R.id.ivMark).setImageDrawable(AppCompatResources.getDrawable(view.context, R.drawable.ic_selected_blue))
        } else {
            view.findViewById<TextView>(R.id.tvTime).typeface = ResourcesCompat.getFont(view.context, R.font.avenir_next_regular)
            view.findViewById<TextView>(R.id.tvTime).setTextColor(ContextCompat.getColor(view.context, R.color.headline))
            view.findViewById<AppCompatImageView>(R.id.ivMark).setImageDrawable(AppCompatResources.getDrawable(view.context, R.drawable.ic_unselected_grey))
        }
    }
}
