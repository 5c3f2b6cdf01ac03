/*
 * Shows one smart clinic service as a card (icon, title, prices and nearest available time) inside
 * a PlaceHolderView-family container, and reports taps on the card through a callback. The nested
 * binders adapt the same item to swipe, directional swipe, expandable and plain list containers,
 * and each inflates item_smart_clinic_service. Each binder's bindViews looks up the layout's child
 * views and stores them in the item's lateinit fields. Its resolveView then calls onResolved,
 * which reads those fields, so bindViews must run first. On unbind, three of the binders clear
 * those fields reflectively when their nullable flag is set.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic

import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinicService
import com.zaldezo.patient.mvvm.ui.booking.home_visit_services.ServiceItemBase
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.mindorks.placeholderview.LoadMoreCallbackBinder
import com.mindorks.placeholderview.SwipeDecor
import com.mindorks.placeholderview.SwipeDirection
import com.mindorks.placeholderview.SwipeDirectionalView
import com.mindorks.placeholderview.SwipeDirectionalViewBinder
import com.mindorks.placeholderview.SwipePlaceHolderView
import com.mindorks.placeholderview.SwipePlaceHolderView.FrameView
import java.util.Date

/**
 * Holds the service model and the selection callback; the view fields start unset and are filled
 * in by whichever nested binder owns this item.
 */
class SmartClinicServiceItemView(val service: SmartClinicService, val onServiceSelected: (SmartClinicService)-> Unit) : ServiceItemBase() {

    /**
     * The card root whose single-click listener, set in onResolved, hands this item's service to
     * onServiceSelected.
     */
    lateinit var container: CardView

    /**
     * These overrides satisfy properties declared by ServiceItemBase, so base-class code can reach
     * the views that the binders look up here.
     */
    override lateinit var constraintLayout: ConstraintLayout

    override lateinit var originalPriceBarrier: Barrier

    override lateinit var iconImageView: ImageView

    override lateinit var titleTextView: TextView

    override lateinit var originalPriceTextView: TextView

    override lateinit var originalPriceGroup: Group

    override lateinit var priceTextView: TextView

    /**
     * Written only when the service has a nearest available timestamp; otherwise onResolved leaves
     * this view's text as it is.
     */
    lateinit var availabilityTime: TextView


    /**
     * Fills the card from service in three steps: availability text, then the shared bindData from
     * ServiceItemBase, then the click listener. Calling it before bindViews throws
     * UninitializedPropertyAccessException, because every view field is lateinit.
     */
    fun onResolved() {
        // java.util.Date(Long) reads the number as milliseconds since the epoch, and the service's
        // own timezone is passed on for formatting. A null timestamp skips the whole block.
        service.nearestAvailableTimestamp?.toLong()?.let { availableTimestamp ->
            availabilityTime.text = DateUtil.formatDateTimeForCurrentLocaleSimple(Date(availableTimestamp), service.timezone)
        }
        // bindData gets plain values rather than the model, and the context comes from the price
        // layout. If that context were null, title, icon and prices would stay unbound while the
        // click listener below is still set.
        constraintLayout.context?.let { context ->
            bindData(context, service.title, service.iconURL, service.currencyCode, service.promotionPrice, service.isGroupService, service.listPrice)
        }

        // The lambda captures this item's service, so each card reports its own service even when
        // several cards share one callback.
        container.setOnSingleClickListener {
            onServiceSelected(service)
        }

    }

    /**
     * Binder for SwipePlaceHolderView. Apart from view lookup, resolving, unbinding and recycling,
     * every swipe hook is left as a no-op, so swiping triggers no item-specific behaviour.
     */
    open class SwipeViewBinder(resolver: SmartClinicServiceItemView) : com.mindorks.placeholderview.SwipeViewBinder<SmartClinicServiceItemView, FrameView, SwipePlaceHolderView.SwipeOption, SwipeDecor>(resolver, R.layout.item_smart_clinic_service, false) {
        override fun resolveView(resolver: SmartClinicServiceItemView?) {
            // The double bang turns a null resolver from the library into a NullPointerException
            // instead of a silent skip.
            resolver!!.onResolved()
        }

        override fun bindViewPosition(resolver: SmartClinicServiceItemView?, position: Int) {

        }

        override fun bindSwipeHead(resolver: SmartClinicServiceItemView?) {

        }

        override fun bindSwipeIn(resolver: SmartClinicServiceItemView?) {

        }

        override fun bindSwipeOut(resolver: SmartClinicServiceItemView?) {

        }

        override fun bindSwipeView(itemView: FrameView?) {
        }

        /**
         * Looks up the nine views in itemView and assigns them to the item's fields. The same nine
         * ids appear in all four binders, and the same nine names in three unbind lists, so adding
         * or renaming a view means changing every copy.
         */
        override fun bindViews(resolver: SmartClinicServiceItemView?, itemView: FrameView?) {

            resolver!!.let { serviceCard ->
                itemView!!.let { serviceItemView ->
                    serviceCard.container = serviceItemView.findViewById(R.id.iscs_container)
                    serviceCard.constraintLayout = serviceItemView.findViewById(R.id.iscs_service_price_layout)
                    serviceCard.originalPriceBarrier = serviceItemView.findViewById(R.id.lsp2_price_barrier)
                    serviceCard.iconImageView = serviceItemView.findViewById(R.id.iscs_service_icon_iv)
                    serviceCard.titleTextView = serviceItemView.findViewById(R.id.iscs_title_tv)
                    serviceCard.originalPriceTextView = serviceItemView.findViewById(R.id.lsp2_original_price_tv)
                    serviceCard.originalPriceGroup = serviceItemView.findViewById(R.id.lsp2_original_price_group)
                    serviceCard.priceTextView = serviceItemView.findViewById(R.id.lsp2_price_tv)
                    serviceCard.availabilityTime = serviceItemView.findViewById(R.id.iscs_availability_tv)
                }
            }

        }

        override fun bindClick(resolver: SmartClinicServiceItemView?, itemView: FrameView?) {

        }

        override fun bindLongClick(resolver: SmartClinicServiceItemView?, itemView: FrameView?) {

        }

        override fun bindSwipeCancelState() {

        }

        override fun bindSwipeInState() {

        }

        override fun bindSwipeOutState() {

        }

        /**
         * Inside run, this is the item view, while nullable, resolver and animationResolver belong
         * to the binder. Only when nullable is true are the item's view fields cleared and both
         * binder references dropped; otherwise the binder keeps everything.
         */
        override fun unbind() {
            // The names in the list below must match the Kotlin property names exactly. A rename
            // that misses this list makes getDeclaredField throw NoSuchFieldException at unbind
            // time, and after clearing, any read of these properties throws until bindViews runs
            // again.
            resolver?.run {
                if (nullable) {
                    // Lateinit views can't be assigned null in Kotlin, so their backing fields are cleared reflectively
                    listOf("container", "constraintLayout", "originalPriceBarrier", "iconImageView", "titleTextView",
                            "originalPriceTextView", "originalPriceGroup", "priceTextView", "availabilityTime").forEach { fieldName ->
                        SmartClinicServiceItemView::class.java.getDeclaredField(fieldName).apply { isAccessible = true }.set(this, null)
                    }
                    resolver = null
                    animationResolver = null
                }
            }
        }

        override fun recycleView() {
            getResolver()
        }
    }

    /**
     * Binder for SwipeDirectionalView. It binds and unbinds the item exactly as SwipeViewBinder
     * does, and all the directional and touch hooks further down are no-ops.
     */
    open class DirectionalViewBinder(resolver: SmartClinicServiceItemView) : SwipeDirectionalViewBinder<SmartClinicServiceItemView, FrameView, SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor>(resolver, R.layout.item_smart_clinic_service, false) {
        override fun resolveView(resolver: SmartClinicServiceItemView?) {
            resolver!!.onResolved()
        }

        override fun bindViewPosition(resolver: SmartClinicServiceItemView?, position: Int) {

        }

        override fun bindSwipeHead(resolver: SmartClinicServiceItemView?) {

        }

        override fun bindSwipeIn(resolver: SmartClinicServiceItemView?) {

        }

        override fun bindSwipeOut(resolver: SmartClinicServiceItemView?) {

        }

        override fun bindSwipeView(itemView: FrameView?) {

        }

        /**
         * Same nine lookups as the other binders. The fields are assigned straight from
         * findViewById, so the layout must contain every id for onResolved to work.
         */
        override fun bindViews(resolver: SmartClinicServiceItemView?, itemView: FrameView?) {
            resolver!!.let { serviceCard ->
                itemView!!.let { serviceItemView ->
                    serviceCard.container = serviceItemView.findViewById(R.id.iscs_container)
                    serviceCard.constraintLayout = serviceItemView.findViewById(R.id.iscs_service_price_layout)
                    serviceCard.originalPriceBarrier = serviceItemView.findViewById(R.id.lsp2_price_barrier)
                    serviceCard.iconImageView = serviceItemView.findViewById(R.id.iscs_service_icon_iv)
                    serviceCard.titleTextView = serviceItemView.findViewById(R.id.iscs_title_tv)
                    serviceCard.originalPriceTextView = serviceItemView.findViewById(R.id.lsp2_original_price_tv)
                    serviceCard.originalPriceGroup = serviceItemView.findViewById(R.id.lsp2_original_price_group)
                    serviceCard.priceTextView = serviceItemView.findViewById(R.id.lsp2_price_tv)
                    serviceCard.availabilityTime = serviceItemView.findViewById(R.id.iscs_availability_tv)
                }
            }
        }

        override fun bindClick(resolver: SmartClinicServiceItemView?, itemView: FrameView?) {
        }

        override fun bindLongClick(resolver: SmartClinicServiceItemView?, itemView: FrameView?) {

        }

        override fun bindSwipeCancelState() {

        }

        override fun bindSwipeInState() {

        }

        override fun bindSwipeInDirectional(direction: SwipeDirection?) {

        }

        override fun bindSwipeOutState() {

        }

        override fun bindSwipeOutDirectional(direction: SwipeDirection?) {

        }

        override fun bindSwipeTouch(xStart: Float, yStart: Float, xCurrent: Float, yCurrent: Float) {

        }

        override fun bindSwipingDirection(direction: SwipeDirection?) {

        }

        /**
         * Same reflective clearing as in SwipeViewBinder, with the same rule that the field names
         * must match the properties.
         */
        override fun unbind() {
            resolver?.run {
                if (nullable) {
                    // Lateinit views can't be assigned null in Kotlin, so their backing fields are cleared reflectively
                    listOf("container", "constraintLayout", "originalPriceBarrier", "iconImageView", "titleTextView",
                            "originalPriceTextView", "originalPriceGroup", "priceTextView", "availabilityTime").forEach { fieldName ->
                        SmartClinicServiceItemView::class.java.getDeclaredField(fieldName).apply { isAccessible = true }.set(this, null)
                    }
                    resolver = null
                    animationResolver = null
                }
            }
        }

        override fun recycleView() {
            getResolver()
        }
    }

    /**
     * Binder for an expandable list. It adds a tap-to-toggle handler, and its unbind leaves the
     * view fields and resolver in place.
     */
    open class ExpandableViewBinder(resolver: SmartClinicServiceItemView) : com.mindorks.placeholderview.ExpandableViewBinder<SmartClinicServiceItemView, android.view.View>(resolver, R.layout.item_smart_clinic_service, false, false, false) {
        override fun resolveView(resolver: SmartClinicServiceItemView?) {
            resolver!!.onResolved()
        }

        override fun bindViewPosition(resolver: SmartClinicServiceItemView?, position: Int) {

        }

        override fun bindCollapse(resolver: SmartClinicServiceItemView?) {

        }

        override fun bindExpand(resolver: SmartClinicServiceItemView?) {

        }

        override fun bindParentPosition(position: Int) {

        }

        override fun bindChildPosition(position: Int) {
        }

        /**
         * Same nine lookups as the other binders, here on a plain android.view.View item.
         */
        override fun bindViews(resolver: SmartClinicServiceItemView?, itemView: android.view.View?) {
            resolver!!.let { serviceCard ->
                itemView!!.let { serviceItemView ->
                    serviceCard.container = serviceItemView.findViewById(R.id.iscs_container)
                    serviceCard.constraintLayout = serviceItemView.findViewById(R.id.iscs_service_price_layout)
                    serviceCard.originalPriceBarrier = serviceItemView.findViewById(R.id.lsp2_price_barrier)
                    serviceCard.iconImageView = serviceItemView.findViewById(R.id.iscs_service_icon_iv)
                    serviceCard.titleTextView = serviceItemView.findViewById(R.id.iscs_title_tv)
                    serviceCard.originalPriceTextView = serviceItemView.findViewById(R.id.lsp2_original_price_tv)
                    serviceCard.originalPriceGroup = serviceItemView.findViewById(R.id.lsp2_original_price_group)
                    serviceCard.priceTextView = serviceItemView.findViewById(R.id.lsp2_price_tv)
                    serviceCard.availabilityTime = serviceItemView.findViewById(R.id.iscs_availability_tv)
                }
            }
        }

        /**
         * Puts a click listener on the whole item view. Each tap reads isExpanded at click time
         * and calls the opposite of collapse or expand: a collapsed item expands, and an expanded
         * one collapses.
         */
        override fun bindToggle(resolver: SmartClinicServiceItemView?, itemView: android.view.View?) {
            itemView!!.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View?) {
                    if (isExpanded) {
                        collapse()
                    } else {
                        expand()
                    }
                }
            })
        }

        override fun bindClick(resolver: SmartClinicServiceItemView?, itemView: android.view.View?) {

        }

        override fun bindLongClick(resolver: SmartClinicServiceItemView?, itemView: android.view.View?) {

        }

        override fun bindAnimation(deviceWidth: Int, deviceHeight: Int, view: android.view.View?) {

        }

        override fun unbind() {

        }

        override fun recycleView() {
            getResolver()
        }
    }

    /**
     * Binder for a plain PlaceHolderView list, and the base class of LoadMoreViewBinder.
     */
    open class ViewBinder(resolver: SmartClinicServiceItemView) : com.mindorks.placeholderview.ViewBinder<SmartClinicServiceItemView, android.view.View>(resolver, R.layout.item_smart_clinic_service, false) {
        override fun resolveView(resolver: SmartClinicServiceItemView?) {
            resolver!!.onResolved()
        }

        override fun bindViewPosition(resolver: SmartClinicServiceItemView?, position: Int) {

        }

        /**
         * Same nine lookups as the other binders. resolveView above depends on them being done
         * first.
         */
        override fun bindViews(resolver: SmartClinicServiceItemView?, itemView: android.view.View?) {

            resolver!!.let { serviceCard ->
                itemView!!.let { serviceItemView ->
                    serviceCard.container = serviceItemView.findViewById(R.id.iscs_container)
                    serviceCard.constraintLayout = serviceItemView.findViewById(R.id.iscs_service_price_layout)
                    serviceCard.originalPriceBarrier = serviceItemView.findViewById(R.id.lsp2_price_barrier)
                    serviceCard.iconImageView = serviceItemView.findViewById(R.id.iscs_service_icon_iv)
                    serviceCard.titleTextView = serviceItemView.findViewById(R.id.iscs_title_tv)
                    serviceCard.originalPriceTextView = serviceItemView.findViewById(R.id.lsp2_original_price_tv)
                    serviceCard.originalPriceGroup = serviceItemView.findViewById(R.id.lsp2_original_price_group)
                    serviceCard.priceTextView = serviceItemView.findViewById(R.id.lsp2_price_tv)
                    serviceCard.availabilityTime = serviceItemView.findViewById(R.id.iscs_availability_tv)
                }
            }

        }

        override fun bindClick(resolver: SmartClinicServiceItemView?, itemView: android.view.View?) {

        }

        override fun bindLongClick(resolver: SmartClinicServiceItemView?, itemView: android.view.View?) {

        }

        /**
         * Same reflective clearing as the swipe binders. It is conditional on nullable, and the
         * binder's resolver and animationResolver are dropped only after the item's fields are
         * cleared.
         */
        override fun unbind() {
            resolver?.run {
                if (nullable) {
                    // Lateinit views can't be assigned null in Kotlin, so their backing fields are cleared reflectively
                    listOf("container", "constraintLayout", "originalPriceBarrier", "iconImageView", "titleTextView",
                            "originalPriceTextView", "originalPriceGroup", "priceTextView", "availabilityTime").forEach { fieldName ->
                        SmartClinicServiceItemView::class.java.getDeclaredField(fieldName).apply { isAccessible = true }.set(this, null)
                    }
                    resolver = null
                    animationResolver = null
                }
            }
        }

        override fun recycleView() {
            getResolver()
        }

    }

    /**
     * Reuses ViewBinder's lookup, resolve and unbind unchanged and adds the load-more callback as
     * a no-op, so reaching the end of the list causes no extra work from this item.
     */
    open class LoadMoreViewBinder(resolver: SmartClinicServiceItemView) : ViewBinder(resolver), LoadMoreCallbackBinder<SmartClinicServiceItemView> {

        override fun bindLoadMore(resolver: SmartClinicServiceItemView?) {

        }
    }

}
