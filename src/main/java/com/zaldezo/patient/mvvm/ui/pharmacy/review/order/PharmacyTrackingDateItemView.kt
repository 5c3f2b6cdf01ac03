/*
 * Renders one date header row in a PlaceHolderView list, with binders for plain, swipeable,
 * direction-aware swipe, expandable and load-more lists. The work happens in a fixed order. Each
 * binder's bindViews looks up tvDate in the inflated widget_tracking_header_item layout, and
 * bindViewPosition stores the row index on the item. resolveView then calls onResolved, which
 * copies dateString into that TextView. So bindViews must run before resolveView, or getTvDate
 * throws. Every binder except the expandable one clears tvDate again in unbind, so the item and
 * its view share state only between bind and unbind.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.review.order

import android.view.View
import android.widget.TextView
import com.zaldezo.patient.R
import com.mindorks.placeholderview.LoadMoreCallbackBinder
import com.mindorks.placeholderview.SwipeDecor
import com.mindorks.placeholderview.SwipeDirection
import com.mindorks.placeholderview.SwipeDirectionalView
import com.mindorks.placeholderview.SwipePlaceHolderView

/**
 * dateString is written to the TextView exactly as given, with no parsing or formatting. An empty
 * string simply leaves the header blank.
 */
class PharmacyTrackingDateItemView(val dateString: String) {

    // Kept as a plain field so the binders can clear it on unbind
    @JvmField
    var tvDate: TextView? = null
    /**
     * Starts at -1 and changes only when a binder's bindViewPosition runs. A value of -1 therefore
     * means no position has been bound yet.
     */
    @JvmField
    var position = -1

    /**
     * Works like a lateinit getter over the nullable field. It throws if tvDate is still null,
     * which happens before bindViews has run or after unbind has cleared it.
     */
    fun getTvDate(): TextView =
        tvDate ?: throw UninitializedPropertyAccessException("lateinit property tvDate has not been initialized")

    /**
     * The binders assign the tvDate field directly, so this setter is only a second way to install
     * the view from outside.
     */
    fun setTvDate(tvDate: TextView) {
        this.tvDate = tvDate
    }

    /**
     * Safe to call only between bindViews and unbind. For example, after unbind sets tvDate to
     * null, calling this throws until bindViews runs again.
     */
    fun onResolved() {
        getTvDate().text = dateString
    }

    /**
     * The plain-list binder. All its real work is the tvDate lookup, the position copy and the
     * resolve step; click and long-click are left without handlers.
     */
    open class ViewBinder(adsItemView: PharmacyTrackingDateItemView) : com.mindorks.placeholderview.ViewBinder<PharmacyTrackingDateItemView, View>(adsItemView, R.layout.widget_tracking_header_item, true) {
        override fun resolveView(adsFullItemView: PharmacyTrackingDateItemView) {
            adsFullItemView.onResolved()
        }

        override fun recycleView() {
            val adsFullItemView = resolver
        }

        /**
         * Clears state only when a resolver is attached and isNullable is true. Dropping tvDate,
         * the resolver and the animation resolver releases the row's view. If isNullable is false,
         * the item keeps holding its TextView.
         */
        override fun unbind() {
            val adsFullItemView = resolver
            if (adsFullItemView != null && isNullable) {
                adsFullItemView.tvDate = null
                resolver = null
                setAnimationResolver(null)
            }
        }

        /**
         * The index is stored on the item itself, so it reflects the most recent bind only.
         */
        override fun bindViewPosition(adsFullItemView: PharmacyTrackingDateItemView, p: Int) {
            adsFullItemView.position = p
        }

        override fun bindViews(adsFullItemView: PharmacyTrackingDateItemView, targetView: View) {
            // findViewById returns null if the layout has no R.id.tvDate. The failure would then
            // only surface later, as an exception from getTvDate in onResolved.
            adsFullItemView.tvDate = targetView.findViewById(R.id.tvDate)
        }

        override fun bindClick(adsFullItemView: PharmacyTrackingDateItemView, targetView: View) {

        }

        override fun bindLongClick(adsFullItemView: PharmacyTrackingDateItemView, targetView: View) {

        }
    }

    /**
     * Binds exactly like ViewBinder, but for a SwipePlaceHolderView frame. Every swipe callback is
     * empty, so swiping a header changes nothing on the item.
     */
    open class SwipeViewBinder(adsItemView: PharmacyTrackingDateItemView) : com.mindorks.placeholderview.SwipeViewBinder<PharmacyTrackingDateItemView, SwipePlaceHolderView.FrameView, SwipePlaceHolderView.SwipeOption, SwipeDecor>(adsItemView, R.layout.widget_tracking_header_item, true) {
        override fun resolveView(adsFullItemView: PharmacyTrackingDateItemView) {
            adsFullItemView.onResolved()
        }

        override fun recycleView() {
            val adsFullItemView = resolver
        }

        /**
         * Follows the same rule as ViewBinder.unbind: nothing is cleared unless a resolver exists
         * and isNullable is true.
         */
        override fun unbind() {
            val adsFullItemView = resolver
            if (adsFullItemView != null && isNullable) {
                adsFullItemView.tvDate = null
                resolver = null
                setAnimationResolver(null)
            }
        }

        override fun bindViewPosition(adsFullItemView: PharmacyTrackingDateItemView, p: Int) {
            adsFullItemView.position = p
        }

        override fun bindViews(adsFullItemView: PharmacyTrackingDateItemView, targetView: SwipePlaceHolderView.FrameView) {
            adsFullItemView.tvDate = targetView.findViewById(R.id.tvDate)
        }

        override fun bindClick(adsFullItemView: PharmacyTrackingDateItemView, targetView: SwipePlaceHolderView.FrameView) {

        }

        override fun bindLongClick(adsFullItemView: PharmacyTrackingDateItemView, targetView: SwipePlaceHolderView.FrameView) {

        }

        override fun bindSwipeHead(adsFullItemView: PharmacyTrackingDateItemView) {

        }

        override fun bindSwipeOut(adsFullItemView: PharmacyTrackingDateItemView) {

        }

        override fun bindSwipeCancelState() {

        }

        override fun bindSwipeInState() {

        }

        override fun bindSwipeOutState() {

        }

        override fun bindSwipeIn(adsFullItemView: PharmacyTrackingDateItemView) {

        }

        override fun bindSwipeView(fullItemView: SwipePlaceHolderView.FrameView) {

        }
    }

    /**
     * The direction-aware swipe variant. It shares the same bind, resolve and unbind steps, and
     * all of its directional and touch callbacks are empty.
     */
    open class DirectionalViewBinder(adsItemView: PharmacyTrackingDateItemView) : com.mindorks.placeholderview.SwipeDirectionalViewBinder<PharmacyTrackingDateItemView, SwipePlaceHolderView.FrameView, SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor>(adsItemView, R.layout.widget_tracking_header_item, true) {
        override fun resolveView(adsFullItemView: PharmacyTrackingDateItemView) {
            adsFullItemView.onResolved()
        }

        override fun recycleView() {
            val adsFullItemView = resolver
        }

        override fun unbind() {
            val adsFullItemView = resolver
            if (adsFullItemView != null && isNullable) {
                adsFullItemView.tvDate = null
                resolver = null
                setAnimationResolver(null)
            }
        }

        override fun bindViewPosition(adsFullItemView: PharmacyTrackingDateItemView, p: Int) {
            adsFullItemView.position = p
        }

        override fun bindViews(adsFullItemView: PharmacyTrackingDateItemView, targetView: SwipePlaceHolderView.FrameView) {
            adsFullItemView.tvDate = targetView.findViewById(R.id.tvDate)
        }

        override fun bindClick(adsFullItemView: PharmacyTrackingDateItemView, targetView: SwipePlaceHolderView.FrameView) {

        }

        override fun bindLongClick(adsFullItemView: PharmacyTrackingDateItemView, targetView: SwipePlaceHolderView.FrameView) {

        }

        override fun bindSwipeIn(adsFullItemView: PharmacyTrackingDateItemView) {

        }

        override fun bindSwipeInDirectional(direction: SwipeDirection) {

        }

        override fun bindSwipeInState() {

        }

        override fun bindSwipeOut(adsFullItemView: PharmacyTrackingDateItemView) {

        }

        override fun bindSwipeOutDirectional(direction: SwipeDirection) {

        }

        override fun bindSwipeOutState() {

        }

        override fun bindSwipeHead(adsFullItemView: PharmacyTrackingDateItemView) {

        }

        override fun bindSwipeCancelState() {

        }

        override fun bindSwipeView(fullItemView: SwipePlaceHolderView.FrameView) {

        }

        override fun bindSwipeTouch(initialX: Float, initialY: Float, currentX: Float, currentY: Float) {

        }

        override fun bindSwipingDirection(direction: SwipeDirection) {

        }
    }

    /**
     * The expandable-list variant. Unlike the other binders, it never clears tvDate, because its
     * unbind below is empty.
     */
    open class ExpandableViewBinder(adsItemView: PharmacyTrackingDateItemView) : com.mindorks.placeholderview.ExpandableViewBinder<PharmacyTrackingDateItemView, View>(adsItemView, R.layout.widget_tracking_header_item, true, false, false) {
        override fun resolveView(adsFullItemView: PharmacyTrackingDateItemView) {
            adsFullItemView.onResolved()
        }

        override fun recycleView() {
            val adsFullItemView = resolver
        }

        override fun bindViewPosition(adsFullItemView: PharmacyTrackingDateItemView, p: Int) {
            adsFullItemView.position = p
        }

        override fun bindViews(adsFullItemView: PharmacyTrackingDateItemView, targetView: View) {
            adsFullItemView.tvDate = targetView.findViewById(R.id.tvDate)
        }

        override fun bindExpand(adsFullItemView: PharmacyTrackingDateItemView) {

        }

        override fun bindCollapse(adsFullItemView: PharmacyTrackingDateItemView) {

        }

        /**
         * Installs a tap handler on the header that flips its state. If the header is expanded, a
         * tap collapses it; if collapsed, a tap expands it. setOnClickListener keeps a single
         * listener, so binding again replaces the previous one rather than stacking taps.
         */
        override fun bindToggle(adsFullItemView: PharmacyTrackingDateItemView, targetView: View) {
            targetView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (isExpanded) {
                        collapse()
                    } else {
                        expand()
                    }
                }
            })
        }

        override fun bindParentPosition(parentPosition: Int) {

        }

        override fun bindChildPosition(childPosition: Int) {

        }

        override fun bindClick(adsFullItemView: PharmacyTrackingDateItemView, targetView: View) {

        }

        override fun bindLongClick(adsFullItemView: PharmacyTrackingDateItemView, targetView: View) {

        }

        /**
         * Left empty, so after unbind the item still holds its TextView and resolver.
         */
        @Deprecated("")
        override fun unbind() {

        }

        @Deprecated("")
        override fun bindAnimation(deviceWidth: Int, deviceHeight: Int, targetView: View) {

        }
    }

    /**
     * Reuses ViewBinder's binding and unbind rules, adding only the load-more callback, which does
     * nothing when the list asks for more rows.
     */
    open class LoadMoreViewBinder(adsItemView: PharmacyTrackingDateItemView) : ViewBinder(adsItemView), LoadMoreCallbackBinder<PharmacyTrackingDateItemView> {
        override fun bindLoadMore(adsFullItemView: PharmacyTrackingDateItemView) {

        }
    }
}
