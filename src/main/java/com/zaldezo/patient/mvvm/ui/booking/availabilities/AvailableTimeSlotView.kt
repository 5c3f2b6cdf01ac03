/*
 * Binds one appointment time slot to a row of a PlaceHolderView list and keeps its selected state.
 * Each nested binder inflates R.layout.widget_availability_slots and follows the same order:
 * bindViews stores tvTime and ivMark, bindViewPosition stores the position, bindClick wires the
 * time label, and resolveView calls onResolved to draw the row. The slot object is state shared by
 * all these steps: onClick sets availabilityTime.isSelect and reports the slot through
 * itemClicked, and onResolved reads isSelect to pick the style. The binders differ only in which
 * list mode they serve; their swipe, load-more and expand hooks do nothing except the expandable
 * toggle.
 */
package com.zaldezo.patient.mvvm.ui.booking.availabilities

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.booking.availability.HVAvailabilityTime
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.mindorks.placeholderview.SwipeDecor
import com.mindorks.placeholderview.SwipeDirection
import com.mindorks.placeholderview.SwipeDirectionalView
import com.mindorks.placeholderview.SwipeDirectionalViewBinder
import com.mindorks.placeholderview.SwipePlaceHolderView
import com.mindorks.placeholderview.LoadMoreCallbackBinder

/**
 * itemClicked may be null, in which case a click only marks the slot as selected.
 */
class AvailableTimeSlotView(
    val availabilityTime: HVAvailabilityTime,
    internal var itemClicked: ((HVAvailabilityTime, position: Int) -> Unit)?
) {

    /**
     * Set by bindViews and set back to null by unbind, so it is non-null only while a row view is
     * bound.
     */
    var tvTime: TextView? = null

    var ivMark: ImageView? = null

    /**
     * Written by bindViewPosition and passed unchanged to itemClicked, so it is the adapter
     * position from the latest bind.
     */
    @JvmField
    var position: Int = 0

    /**
     * Must run after bindViews: the !! calls throw NullPointerException if tvTime or ivMark are
     * still null or were cleared by unbind.
     */
    fun onResolved() {
        availabilityTime.let {
            val context = tvTime!!.context
            val tvTime = tvTime!!
            val ivMark = ivMark!!

            // The timestamp is formatted in the slot's own time zone, not the device's.
            tvTime.text = DateUtil.formatTimestampTo12H(availabilityTime.time, it.timeZone)

            // For example, a slot with isSelect false gets regular font, headline colour and the
            // grey mark, and one with isSelect true gets bold font, main_blue and the blue mark.
            if (availabilityTime.isSelect.not()) {
                tvTime.typeface = ResourcesCompat.getFont(context, R.font.avenir_next_regular)
                tvTime.setTextColor(ContextCompat.getColor(context, R.color.headline))
                AppCompatResources.getDrawable(ivMark.context, R.drawable.ic_unselected_grey).also {
                    ivMark.setImageDrawable(it)
                }
            } else {
                tvTime.typeface = ResourcesCompat.getFont(context, R.font.avenir_next_bold)
                tvTime.setTextColor(ContextCompat.getColor(context, R.color.main_blue))
                AppCompatResources.getDrawable(ivMark.context, R.drawable.ic_selected_blue).also {
                    ivMark.setImageDrawable(it)
                }
            }
        }
    }

    /**
     * The callback runs before isSelect is set, so it still sees the old value. Nothing here sets
     * isSelect back to false, and the row keeps its old look until onResolved runs again.
     */
    fun onClick() {
        if (itemClicked != null) {
            itemClicked?.invoke(availabilityTime, position)
        }
        availabilityTime.isSelect = true
    }


    /**
     * Binder for a plain list; the other binders below repeat the same view wiring for other list
     * modes.
     */
    open class ViewBinder constructor(resolver: AvailableTimeSlotView) :
        com.mindorks.placeholderview.ViewBinder<AvailableTimeSlotView, android.view.View>(
            resolver,
            R.layout.widget_availability_slots,
            false
        ) {

        override fun recycleView() {
            val resolver: AvailableTimeSlotView? = getResolver()
        }

        /**
         * Drops the view references and the resolver only when the library reports the binder as
         * nullable; otherwise the slot keeps pointing at the old views.
         */
        override fun unbind() {
            val resolver: AvailableTimeSlotView? = getResolver()
            val nullable: Boolean = isNullable()
            if (resolver != null && nullable) {
                resolver.tvTime = null
                resolver.ivMark = null
                setResolver(null)
                setAnimationResolver(null)
            }
        }

        override fun resolveView(resolver: AvailableTimeSlotView) {
            resolver.onResolved()
        }

        override fun bindViewPosition(resolver: AvailableTimeSlotView, position: Int) {
            resolver.position = position
        }


        /**
         * Both ids must exist in widget_availability_slots, or findViewById returns null and
         * onResolved fails on the !! checks.
         */
        override fun bindViews(resolver: AvailableTimeSlotView, itemView: android.view.View) {
            resolver.tvTime = itemView.findViewById(R.id.tvTime)
            resolver.ivMark = itemView.findViewById(R.id.ivMark)
        }

        /**
         * Only taps on the time label call onClick; taps on the mark or elsewhere in the row do
         * nothing here.
         */
        override fun bindClick(resolver: AvailableTimeSlotView, itemView: android.view.View) {
            itemView.findViewById<TextView>(R.id.tvTime).setOnClickListener { resolver.onClick() }
        }


        override fun bindLongClick(resolver: AvailableTimeSlotView, itemView: android.view.View) {
        }

    }

    /**
     * Acts the same as ViewBinder; bindLoadMore is empty, so reaching the end of the list loads
     * nothing.
     */
    open class LoadMoreViewBinder constructor(resolver: AvailableTimeSlotView) :
        ViewBinder(resolver), LoadMoreCallbackBinder<AvailableTimeSlotView> {

        override fun bindLoadMore(resolver: AvailableTimeSlotView) {
        }
    }

    /**
     * Binder for a directional swipe list; every swipe and touch callback is empty, so swiping has
     * no effect on the slot's state.
     */
    open class DirectionalViewBinder constructor(resolver: AvailableTimeSlotView) :
        SwipeDirectionalViewBinder<AvailableTimeSlotView, SwipePlaceHolderView.FrameView, SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor>(
            resolver,
            R.layout.widget_availability_slots,
            false
        ) {

        override fun recycleView() {
            val resolver: AvailableTimeSlotView? = getResolver()
        }

        override fun unbind() {
            val resolver: AvailableTimeSlotView? = getResolver()
            val nullable: Boolean = isNullable()
            if (resolver != null && nullable) {
                resolver.tvTime = null
                resolver.ivMark = null
                setResolver(null)
                setAnimationResolver(null)
            }
        }

        override fun resolveView(resolver: AvailableTimeSlotView) {
            resolver.onResolved()
        }


        override fun bindViewPosition(resolver: AvailableTimeSlotView, position: Int) {
            resolver.position = position
        }

        override fun bindViews(
            resolver: AvailableTimeSlotView,
            itemView: SwipePlaceHolderView.FrameView
        ) {
            resolver.tvTime = itemView.findViewById(R.id.tvTime)
            resolver.ivMark = itemView.findViewById(R.id.ivMark)
        }

        override fun bindClick(
            resolver: AvailableTimeSlotView,
            itemView: SwipePlaceHolderView.FrameView
        ) {
            itemView.findViewById<TextView>(R.id.tvTime).setOnClickListener { resolver.onClick() }
        }


        override fun bindLongClick(
            resolver: AvailableTimeSlotView,
            itemView: SwipePlaceHolderView.FrameView
        ) {
        }

        override fun bindSwipeHead(resolver: AvailableTimeSlotView) {}

        override fun bindSwipeIn(resolver: AvailableTimeSlotView) {}

        override fun bindSwipeOut(resolver: AvailableTimeSlotView) {}

        override fun bindSwipeCancelState() {}

        override fun bindSwipeInState() {}

        override fun bindSwipeOutState() {}

        override fun bindSwipeView(itemView: SwipePlaceHolderView.FrameView) {}


        override fun bindSwipingDirection(direction: SwipeDirection) {}


        override fun bindSwipeTouch(
            xStart: Float,
            yStart: Float,
            xCurrent: Float,
            yCurrent: Float
        ) {
        }

        override fun bindSwipeInDirectional(direction: SwipeDirection) {}

        override fun bindSwipeOutDirectional(direction: SwipeDirection) {}
    }

    /**
     * Binder for a plain swipe list, with the same view wiring as ViewBinder and empty swipe
     * callbacks.
     */
    open class SwipeViewBinder constructor(resolver: AvailableTimeSlotView) :
        com.mindorks.placeholderview.SwipeViewBinder<AvailableTimeSlotView, SwipePlaceHolderView.FrameView, SwipePlaceHolderView.SwipeOption, SwipeDecor>(
            resolver,
            R.layout.widget_availability_slots,
            false
        ) {

        override fun recycleView() {
            val resolver: AvailableTimeSlotView? = getResolver()
        }

        override fun unbind() {
            val resolver: AvailableTimeSlotView? = getResolver()
            val nullable: Boolean = isNullable()
            if (resolver != null && nullable) {
                resolver.tvTime = null
                resolver.ivMark = null
                setResolver(null)
                setAnimationResolver(null)
            }
        }

        override fun resolveView(resolver: AvailableTimeSlotView) {
            resolver.onResolved()
        }

        override fun bindViewPosition(resolver: AvailableTimeSlotView, position: Int) {
            resolver.position = position
        }

        override fun bindViews(
            resolver: AvailableTimeSlotView,
            itemView: SwipePlaceHolderView.FrameView
        ) {
            resolver.tvTime = itemView.findViewById(R.id.tvTime)
            resolver.ivMark = itemView.findViewById(R.id.ivMark)
        }

        override fun bindClick(
            resolver: AvailableTimeSlotView,
            itemView: SwipePlaceHolderView.FrameView
        ) {
            itemView.findViewById<TextView>(R.id.tvTime).setOnClickListener { resolver.onClick() }
        }


        override fun bindLongClick(
            resolver: AvailableTimeSlotView,
            itemView: SwipePlaceHolderView.FrameView
        ) {
        }

        override fun bindSwipeHead(resolver: AvailableTimeSlotView) {}

        override fun bindSwipeIn(resolver: AvailableTimeSlotView) {}

        override fun bindSwipeOut(resolver: AvailableTimeSlotView) {}

        override fun bindSwipeCancelState() {}

        override fun bindSwipeInState() {}

        override fun bindSwipeOutState() {}

        override fun bindSwipeView(itemView: SwipePlaceHolderView.FrameView) {}

    }

    /**
     * Binder for an expandable list. unbind is empty here, so tvTime and ivMark are not cleared
     * when the row is unbound.
     */
    open class ExpandableViewBinder constructor(resolver: AvailableTimeSlotView) :
        com.mindorks.placeholderview.ExpandableViewBinder<AvailableTimeSlotView, View>(
            resolver,
            R.layout.widget_availability_slots,
            false, false, false
        ) {

        override fun recycleView() {
            val resolver: AvailableTimeSlotView? = getResolver()
        }

        override fun resolveView(resolver: AvailableTimeSlotView) {
            resolver.onResolved()
        }

        override fun bindViewPosition(resolver: AvailableTimeSlotView, position: Int) {
            resolver.position = position
        }

        override fun bindViews(resolver: AvailableTimeSlotView, itemView: View) {
            resolver.tvTime = itemView.findViewById(R.id.tvTime)
            resolver.ivMark = itemView.findViewById(R.id.ivMark)
        }

        override fun bindClick(resolver: AvailableTimeSlotView, itemView: View) {
            itemView.findViewById<TextView>(R.id.tvTime).setOnClickListener { resolver.onClick() }
        }


        override fun bindLongClick(resolver: AvailableTimeSlotView, itemView: View) {
        }

        override fun bindCollapse(resolver: AvailableTimeSlotView) {}

        override fun bindExpand(resolver: AvailableTimeSlotView) {}

        /**
         * A click on the whole item view flips between expanded and collapsed. The time label has
         * its own listener from bindClick, which handles taps that land on it.
         */
        override fun bindToggle(resolver: AvailableTimeSlotView, itemView: View) {
            itemView.setOnClickListener {
                if (isExpanded) {
                    collapse()
                } else {
                    expand()
                }
            }
        }

        override fun bindChildPosition(position: Int) {
        }

        override fun bindParentPosition(position: Int) {
        }

        @Deprecated("Deprecated in Java")
        override fun unbind() {
        }

        @Deprecated("Deprecated in Java")
        override fun bindAnimation(deviceWidth: Int, deviceHeight: Int, view: View) {
        }
    }

}
