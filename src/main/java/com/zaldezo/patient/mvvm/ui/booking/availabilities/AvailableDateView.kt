/*
 * Shows one availability date. onResolved writes the formatted date and rebuilds the nested slot
 * list, marking any slot equal to selectedTime as selected. Slot taps reach clickListener, which
 * adds this item's position, and onRefresh moves the selected mark.
 */
package com.zaldezo.patient.mvvm.ui.booking.availabilities

import android.widget.TextView
import com.zaldezo.patient.mvvm.model.booking.availability.AvailabilityDate
import com.zaldezo.patient.mvvm.model.booking.availability.HVAvailabilityTime
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.nonUS.view.adapter.SimpleVerticalDividerItemDecoration
import com.mindorks.placeholderview.PlaceHolderView

class AvailableDateView(val availableTime: AvailabilityDate, val timeZone : String, var selectedTime: Long,
                        internal var itemClicked: ((HVAvailabilityTime, parentPos: Int, childPos: Int) -> Unit)? = null) {
	lateinit var tvDate: TextView

	lateinit var pvAvailableTimeSlots: PlaceHolderView

	@JvmField
	var position = 0
	var isBind: Boolean = false
	var selectedPos = -1

	fun onResolved() {
		isBind = true
		tvDate.text = DateUtil.formatTimestampToDate(availableTime.date, timeZone)
		pvAvailableTimeSlots.removeAllViews()
		availableTime.timeSlots?.let {
			it.forEach { slotTime ->
				if(slotTime == selectedTime){
					// indexOf gives the first match, so duplicate timestamps leave selectedPos on
					// the first copy even though every copy is marked selected.
					selectedPos = it.indexOf(slotTime)
				}
				pvAvailableTimeSlots.addView(AvailableTimeSlotView(HVAvailabilityTime(slotTime, slotTime == selectedTime , timeZone), clickListener))
			}
			// The count check stops dividers from stacking on each rebind.
			if (pvAvailableTimeSlots.itemDecorationCount == 0) {
				pvAvailableTimeSlots.addItemDecoration(SimpleVerticalDividerItemDecoration(pvAvailableTimeSlots.context))
			}
		}
	}

	fun onRecycled() {
		isBind = false
	}

	val clickListener: ((HVAvailabilityTime, pos: Int) -> Unit) = { timeSlot, childPos ->
		pvAvailableTimeSlots.refresh()
		itemClicked?.let { it(timeSlot, position, childPos) }
	}

	/**
	 * Example: with selectedPos 1, onRefresh(3) sets slot 1's isSelect to false and refreshes it,
	 * then marks and refreshes slot 3. The cast throws if the resolver returned at either index is
	 * not an AvailableTimeSlotView.
	 */
	fun onRefresh(position: Int){
		if(selectedPos != -1) {
			val view = pvAvailableTimeSlots.getViewResolverAtPosition(selectedPos) as AvailableTimeSlotView
			view.availabilityTime.isSelect = false
			pvAvailableTimeSlots.refreshView(selectedPos)
		}
		selectedPos = position

		val view = pvAvailableTimeSlots.getViewResolverAtPosition(selectedPos) as AvailableTimeSlotView
		view.availabilityTime.isSelect = true
		pvAvailableTimeSlots.refreshView(selectedPos)
	}

}
