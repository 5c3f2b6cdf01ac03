/*
 * Shows one pharmacy order as a row in a PlaceHolderView list and passes taps on that row to a
 * listener. The outer class holds the order, the row position and five widget references. Each
 * nested binder inflates item_pharmacy_order, fills those references in bindViews, stores the
 * position, and calls onResolved from resolveView to copy the order into the widgets. The widget
 * fields are lateinit, so bindViews must run before onResolved. A tap on the ipo_orderLayout view
 * goes through onClick, which hands the order and the last stored position to the listener.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.review.order

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.Order
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.loadCircleDoctorAvatar
import com.mindorks.placeholderview.LoadMoreCallbackBinder
import com.mindorks.placeholderview.SwipeDecor
import com.mindorks.placeholderview.SwipeDirection
import com.mindorks.placeholderview.SwipeDirectionalView
import com.mindorks.placeholderview.SwipePlaceHolderView
import java.util.Date

/**
 * Holds the order and the widgets that any of the nested binders can fill. Both constructor
 * arguments may be null; a null order leaves the row untouched and a null listener turns taps into
 * no-ops.
 */
class PharmacyOrderItemView(
    data: Order?,
    itemClickListener: OnItemClickListener?
) {
    /* ===== View Binder ===== */
    fun onResolved() {
        // With no order, no widget is touched, so a reused row keeps whatever text and image it
        // showed before.
        data?.also { itemData ->
            orderCount.text = itemData.orderCode
            // orderStatusColor is used as a color resource id. The color is resolved only when the
            // status view has a context; otherwise the text keeps its current color, though the
            // text itself is still replaced below.
            orderStatus.context?.let { c ->
                orderStatus.setTextColor(ContextCompat.getColor(c, itemData.orderStatusColor))
            }
            orderStatus.text = itemData.orderProcessingName
            // dateCreated goes straight into Date(long), so it must hold milliseconds since the
            // epoch.
            orderTime.text =
                DateUtil.formatDateForCurrentLocaleSimple(Date(itemData.dateCreated), null)
            // Three cases pick the photo and name. With no prescription the row shows the OTC icon
            // and label. With a prescription but no usable doctor it shows the prescription icon.
            // Otherwise it shows the doctor's avatar and name.
            if (itemData.prescription == null) {
                orderDrPhoto.setImageResource(R.drawable.ic_otc)
                orderDrName.setText(R.string.pharmacy_otc)
            } else if (itemData.prescription?.doctor == null || (itemData.prescription?.doctor?.userID
                    ?: 0L) <= 0L
            ) {
                orderDrPhoto.setImageResource(R.drawable.ic_prescription)
                // Both null and "" fall back to the generic prescription string. Any other value
                // is shown as written.
                if (itemData.prescription?.doctorName.isNullOrEmpty()) {
                    orderDrName.setText(R.string.pharmacy_prescription)
                } else {
                    orderDrName.text = itemData.prescription?.doctorName
                }
            } else {
                // apply makes imageURL and gender refer to the doctor's own properties inside this
                // block.
                itemData.prescription?.doctor?.apply {
                    orderDrPhoto.loadCircleDoctorAvatar(
                        imageURL,
                        gender
                    )
                }
                // Reached only when the doctor exists with a userID above 0.
                orderDrName.text = itemData.prescription?.doctor?.fullNameWithFallback
            }
        }
    }

    /**
     * The position passed on is whatever bindViewPosition last stored. It stays -1 if that never
     * ran.
     */
    fun onClick() {
        itemClickListener?.let { i ->
            i.onItemClicked(data, position)
        }
    }

    /* ===== Widget Bundles ===== */
    internal var data: Order? = data

    // Position of this item in the list, set by the binders.
    @JvmField
    var position: Int = -1

    /**
     * Reading any of these lateinit widgets before bindViews has assigned it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var orderDrName: TextView

    lateinit var orderDrPhoto: ImageView

    lateinit var orderCount: TextView

    lateinit var orderStatus: TextView

    lateinit var orderTime: TextView

    /* ===== Internal Payload, Interface & Listener ===== */

    var shouldUsePrescriptionMedicationsLabel = false
    /**
     * Used by onClick.
     */
    internal var itemClickListener: OnItemClickListener? = itemClickListener

    // Interface for listening when user clicks a item view.
    interface OnItemClickListener {
        /**
         * Called when an item is clicked on the parent view.
         *
         * @param position Position of the item view in the parent ViewGroup.
         */
        fun onItemClicked(orderItem: Order?, position: Int)
    }

    /* ===== Internal Binders ===== */

    open class ViewBinder constructor(resolver: PharmacyOrderItemView) :
        com.mindorks.placeholderview.ViewBinder<PharmacyOrderItemView, android.view.View>(
            resolver, R.layout.item_pharmacy_order, true
        ) {
        /**
         * Runs the data-to-widget copy on the resolver. It depends on bindViews having already
         * filled the widget fields.
         */
        override fun resolveView(resolver: PharmacyOrderItemView) {
            resolver.onResolved()
        }

        /**
         * Drops the resolver and animation resolver only when the binder's isNullable flag is set.
         * Otherwise both stay attached after unbind.
         */
        override fun unbind() {
            getResolver()?.takeIf { isNullable }?.also {
                setResolver(null)
                setAnimationResolver(null)
            }
        }

        override fun recycleView() {
            // Does nothing
        }

        /**
         * This is the only place, along with its twins in the other binders, that updates the
         * position onClick reports.
         */
        override fun bindViewPosition(resolver: PharmacyOrderItemView, position: Int) {
            resolver.position = position
        }

        /**
         * The same five view ids are looked up in every binder. A change to the layout ids must be
         * made in all four bindViews methods.
         */
        override fun bindViews(resolver: PharmacyOrderItemView, itemView: android.view.View) {
            resolver.orderDrName =
                itemView.findViewById<TextView>(R.id.ipo_orderDrName)
            resolver.orderDrPhoto =
                itemView.findViewById<ImageView>(R.id.ipo_orderDrPhoto)
            resolver.orderCount =
                itemView.findViewById<TextView>(R.id.ipo_orderMedicationCount)
            resolver.orderStatus =
                itemView.findViewById<TextView>(R.id.ipo_orderStatus)
            resolver.orderTime =
                itemView.findViewById<TextView>(R.id.ipo_orderTime)
        }

        override fun bindLongClick(resolver: PharmacyOrderItemView, itemView: android.view.View) {
            // Does nothing
        }

        /**
         * The listener sits on the ipo_orderLayout child, not on itemView, so taps outside that
         * child do not reach onClick.
         */
        override fun bindClick(resolver: PharmacyOrderItemView, itemView: android.view.View) {
            itemView.findViewById<android.view.View>(R.id.ipo_orderLayout).setOnClickListener {
                resolver.onClick()
            }
        }
    }

    /**
     * Adds the load-more callback to the plain binder. The callback is empty, so reaching this row
     * starts no further loading.
     */
    class LoadMoreViewBinder constructor(resolver: PharmacyOrderItemView) : ViewBinder(resolver),
        LoadMoreCallbackBinder<PharmacyOrderItemView> {
        override fun bindLoadMore(resolver: PharmacyOrderItemView) {
            // Does nothing
        }
    }

    /**
     * Binder for a swipe stack. It fills the same widgets as the plain binder but from a
     * FrameView, and ignores every swipe event.
     */
    class SwipeViewBinder constructor(resolver: PharmacyOrderItemView) :
        com.mindorks.placeholderview.SwipeViewBinder<PharmacyOrderItemView, SwipePlaceHolderView.FrameView, SwipePlaceHolderView.SwipeOption, SwipeDecor>(
            resolver, R.layout.item_pharmacy_order, true
        ) {
        override fun resolveView(resolver: PharmacyOrderItemView) {
            resolver.onResolved()
        }

        /**
         * Uses the same isNullable rule as the plain binder's unbind.
         */
        override fun unbind() {
            getResolver()?.takeIf { isNullable }?.also {
                setResolver(null)
                setAnimationResolver(null)
            }
        }

        override fun recycleView() {
            // Does nothing
        }

        override fun bindViewPosition(resolver: PharmacyOrderItemView, position: Int) {
            resolver.position = position
        }

        /**
         * Uses the same lookups as the plain binder, so the FrameView must contain the same ids.
         */
        override fun bindViews(resolver: PharmacyOrderItemView, itemView: SwipePlaceHolderView.FrameView) {
            resolver.orderDrName = itemView.findViewById<TextView>(R.id.ipo_orderDrName)
            resolver.orderDrPhoto =
                itemView.findViewById<ImageView>(R.id.ipo_orderDrPhoto)
            resolver.orderCount =
                itemView.findViewById<TextView>(R.id.ipo_orderMedicationCount)
            resolver.orderStatus = itemView.findViewById<TextView>(R.id.ipo_orderStatus)
            resolver.orderTime = itemView.findViewById<TextView>(R.id.ipo_orderTime)
        }

        override fun bindLongClick(resolver: PharmacyOrderItemView, itemView: SwipePlaceHolderView.FrameView) {
            // Does nothing
        }

        /**
         * The row is still clickable inside a swipe stack. Its tap goes to onClick just as in a
         * plain list.
         */
        override fun bindClick(resolver: PharmacyOrderItemView, itemView: SwipePlaceHolderView.FrameView) {
            itemView.findViewById<android.view.View>(R.id.ipo_orderLayout).setOnClickListener {
                resolver.onClick()
            }
        }

        override fun bindSwipeCancelState() {
            // Does nothing
        }

        override fun bindSwipeHead(resolver: PharmacyOrderItemView) {
            // Does nothing
        }

        override fun bindSwipeIn(resolver: PharmacyOrderItemView) {
            // Does nothing
        }

        override fun bindSwipeInState() {
            // Does nothing
        }

        override fun bindSwipeOut(resolver: PharmacyOrderItemView) {
            // Does nothing
        }

        override fun bindSwipeOutState() {
            // Does nothing
        }

        override fun bindSwipeView(itemView: SwipePlaceHolderView.FrameView) {
            // Does nothing
        }
    }

    /**
     * Binder for an expandable list. The extra false arguments go to the library base class.
     * Unlike the other binders, its unbind clears nothing.
     */
    class ExpandableViewBinder constructor(resolver: PharmacyOrderItemView) :
        com.mindorks.placeholderview.ExpandableViewBinder<PharmacyOrderItemView, android.view.View>(
            resolver, R.layout.item_pharmacy_order, true, false, false
        ) {
        override fun resolveView(resolver: PharmacyOrderItemView) {
            resolver.onResolved()
        }

        override fun recycleView() {
            // Does nothing
        }

        override fun bindViewPosition(resolver: PharmacyOrderItemView, position: Int) {
            resolver.position = position
        }

        override fun bindViews(resolver: PharmacyOrderItemView, itemView: android.view.View) {
            resolver.orderDrName = itemView.findViewById<TextView>(R.id.ipo_orderDrName)
            resolver.orderDrPhoto =
                itemView.findViewById<ImageView>(R.id.ipo_orderDrPhoto)
            resolver.orderCount =
                itemView.findViewById<TextView>(R.id.ipo_orderMedicationCount)
            resolver.orderStatus =
                itemView.findViewById<TextView>(R.id.ipo_orderStatus)
            resolver.orderTime = itemView.findViewById<TextView>(R.id.ipo_orderTime)
        }

        /**
         * Any tap on the whole row flips between expanded and collapsed. bindCollapse and
         * bindExpand are empty, so the flip changes none of this row's widgets.
         */
        override fun bindToggle(resolver: PharmacyOrderItemView, itemView: android.view.View) {
            itemView.setOnClickListener {
                if (isExpanded) collapse() else expand()
            }
        }

        override fun bindCollapse(resolver: PharmacyOrderItemView) {
            // Does nothing
        }

        override fun bindExpand(resolver: PharmacyOrderItemView) {
            // Does nothing
        }

        override fun bindLongClick(resolver: PharmacyOrderItemView, itemView: android.view.View) {
            // Does nothing
        }

        /**
         * ipo_orderLayout also gets its own listener, so a row can both toggle and report a click
         * to the listener.
         */
        override fun bindClick(resolver: PharmacyOrderItemView, itemView: android.view.View) {
            itemView.findViewById<android.view.View>(R.id.ipo_orderLayout).setOnClickListener {
                resolver.onClick()
            }
        }

        override fun bindParentPosition(position: Int) {
            // Does nothing
        }

        override fun bindChildPosition(position: Int) {
            // Does nothing
        }

        @Deprecated("")
        override fun bindAnimation(deviceWidth: Int, deviceHeight: Int, view: android.view.View) {
            // Does nothing
        }

        /**
         * Here unbind leaves the resolver and animation resolver attached, while the other binders
         * may clear them.
         */
        @Deprecated("")
        override fun unbind() {
            // Does nothing
        }
    }

    /**
     * Binder for a directional swipe stack. It fills widgets and handles clicks just as the swipe
     * binder does, and ignores every direction, touch and state callback.
     */
    class DirectionalViewBinder constructor(resolver: PharmacyOrderItemView) :
        com.mindorks.placeholderview.SwipeDirectionalViewBinder<PharmacyOrderItemView, SwipePlaceHolderView.FrameView, SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor>(
            resolver, R.layout.item_pharmacy_order, true
        ) {
        override fun resolveView(resolver: PharmacyOrderItemView) {
            resolver.onResolved()
        }

        /**
         * Uses the same isNullable rule as the other binders' unbind.
         */
        override fun unbind() {
            getResolver()?.takeIf { isNullable }?.also {
                setResolver(null)
                setAnimationResolver(null)
            }
        }

        override fun recycleView() {
            // Does nothing
        }

        override fun bindClick(resolver: PharmacyOrderItemView, itemView: SwipePlaceHolderView.FrameView) {
            itemView.findViewById<android.view.View>(R.id.ipo_orderLayout).setOnClickListener {
                resolver.onClick()
            }
        }

        override fun bindViewPosition(resolver: PharmacyOrderItemView, position: Int) {
            resolver.position = position
        }

        /**
         * Uses the same five view ids as every other binder.
         */
        override fun bindViews(resolver: PharmacyOrderItemView, itemView: SwipePlaceHolderView.FrameView) {
            resolver.orderDrName = itemView.findViewById<TextView>(R.id.ipo_orderDrName)
            resolver.orderDrPhoto =
                itemView.findViewById<ImageView>(R.id.ipo_orderDrPhoto)
            resolver.orderCount =
                itemView.findViewById<TextView>(R.id.ipo_orderMedicationCount)
            resolver.orderStatus = itemView.findViewById<TextView>(R.id.ipo_orderStatus)
            resolver.orderTime = itemView.findViewById<TextView>(R.id.ipo_orderTime)
        }

        override fun bindLongClick(resolver: PharmacyOrderItemView, itemView: SwipePlaceHolderView.FrameView) {
            // Does nothing
        }

        override fun bindSwipeInDirectional(direction: SwipeDirection) {
            // Does nothing
        }

        override fun bindSwipeOutDirectional(direction: SwipeDirection) {
            // Does nothing
        }

        override fun bindSwipeHead(resolver: PharmacyOrderItemView) {
            // Does nothing
        }

        override fun bindSwipeIn(resolver: PharmacyOrderItemView) {
            // Does nothing
        }

        override fun bindSwipeOut(resolver: PharmacyOrderItemView) {
            // Does nothing
        }

        override fun bindSwipingDirection(direction: SwipeDirection) {
            // Does nothing
        }

        override fun bindSwipeCancelState() {
            // Does nothing
        }

        /**
         * Touch coordinates reach this binder but are not used, so swiping does not move or change
         * any widget.
         */
        override fun bindSwipeTouch(xStart: Float, yStart: Float, xCurrent: Float, yCurrent: Float) {
            // Does nothing
        }

        override fun bindSwipeInState() {
            // Does nothing
        }

        override fun bindSwipeOutState() {
            // Does nothing
        }

        override fun bindSwipeView(itemView: SwipePlaceHolderView.FrameView) {
            // Does nothing
        }
    }
}
