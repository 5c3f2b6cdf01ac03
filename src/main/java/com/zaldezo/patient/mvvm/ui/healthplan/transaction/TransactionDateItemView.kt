/*
 * Shows a month-and-year heading for a transaction list, built from one timestamp held in data.
 * Each nested binder inflates item_transaction_date and hands the same item to PlaceHolderView as
 * its resolver. bindViews stores the TextView in itd_tv_date, bindViewPosition records position,
 * and resolveView calls onResolved to write the formatted date. bindViews must run before
 * onResolved, or getItd_tv_date throws. unbind can clear the TextView and the binder's resolver
 * again.
 */
package com.zaldezo.patient.mvvm.ui.healthplan.transaction

import android.view.View
import android.widget.TextView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.upperCaseFirstChar
import com.mindorks.placeholderview.LoadMoreCallbackBinder
import com.mindorks.placeholderview.SwipeDecor
import com.mindorks.placeholderview.SwipeDirection
import com.mindorks.placeholderview.SwipeDirectionalView
import com.mindorks.placeholderview.SwipePlaceHolderView
import java.util.Date

/**
 * data is passed to java.util.Date, so it is read as milliseconds since the epoch. The item owns
 * the view references that the binders fill and clear.
 */
class TransactionDateItemView constructor(val data: Long) {
    @JvmField
    var itd_tv_date: TextView? = null
    /**
     * Stays -1 until a binder's bindViewPosition stores the adapter position.
     */
    @JvmField
    var position = -1

    /**
     * Returns the bound TextView, or throws UninitializedPropertyAccessException while the field
     * is null. That happens before bindViews runs, or after unbind has cleared it.
     */
    fun getItd_tv_date(): TextView {
        return itd_tv_date
                ?: throw UninitializedPropertyAccessException("lateinit property itd_tv_date has not been initialized")
    }

    fun setItd_tv_date(itd_tv_date: TextView) {
        this.itd_tv_date = itd_tv_date
    }

    /**
     * DateUtil receives a full-month pattern and an abbreviated alternate, and DateUtil itself
     * decides which one applies. The result then goes through upperCaseFirstChar before it is
     * shown.
     */
    fun onResolved() {
        val dateTextStyle = "MMMM yyyy"
        val dateTextStyleAlternate = "MMM yyyy"
        getItd_tv_date().text = DateUtil.formatDateForCurrentLocaleBase(
                Date(
                        data
                ), dateTextStyle, dateTextStyleAlternate
        ).upperCaseFirstChar()
    }

    /**
     * The base binder for a plain list row, inflating item_transaction_date. It is open so that
     * LoadMoreViewBinder can reuse all of its binding steps.
     */
    open class ViewBinder constructor(resolver: TransactionDateItemView) : com.mindorks.placeholderview.ViewBinder<TransactionDateItemView, View>(resolver, R.layout.item_transaction_date,false) {
        /**
         * Relies on bindViews having already stored the TextView; otherwise getItd_tv_date throws.
         */
        override fun resolveView(resolver: TransactionDateItemView) = resolver.onResolved()

        override fun recycleView() {
            val resolver = getResolver()
        }

        override fun bindViewPosition(resolver: TransactionDateItemView, position: Int) {
            resolver.position = position
        }

        /**
         * Clears state only when isNullable is true. It drops the item's TextView reference first,
         * then the binder's resolver and animation resolver. A later onResolved on the same item
         * throws until bindViews runs again.
         */
        override fun unbind() {
            val resolver = getResolver()
            val nullable = isNullable
            if (resolver != null && nullable) {
                resolver.itd_tv_date = null
                setResolver(null)
                setAnimationResolver(null)
            }
        }

        /**
         * If the inflated layout has no view with id itd_tv_date, the field stays null and
         * getItd_tv_date throws at resolve time.
         */
        override fun bindViews(resolver: TransactionDateItemView, itemView: View) {
            resolver.itd_tv_date = itemView.findViewById(R.id.itd_tv_date)
        }

        override fun bindClick(resolver: TransactionDateItemView, itemView: View) {

        }

        override fun bindLongClick(resolver: TransactionDateItemView, itemView: View) {

        }

    }
    /**
     * Inherits every binding step from ViewBinder. bindLoadMore is empty, so this binder triggers
     * no loading of its own.
     */
    class LoadMoreViewBinder constructor(resolver: TransactionDateItemView) : ViewBinder(resolver),LoadMoreCallbackBinder<TransactionDateItemView>{
        override fun bindLoadMore(resolver: TransactionDateItemView) {

        }

    }
    /**
     * Binds the same heading inside a swipe card's FrameView. All swipe callbacks are empty, so
     * swiping never changes the shown date.
     */
    class DirectionalViewBinder constructor(resolver: TransactionDateItemView) : com.mindorks.placeholderview.SwipeDirectionalViewBinder<TransactionDateItemView, SwipePlaceHolderView.FrameView, SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor>(resolver, R.layout.item_transaction_date,false) {
        override fun resolveView(resolver: TransactionDateItemView) = resolver.onResolved()

        override fun recycleView() {
            val resolver = getResolver()
        }

        override fun bindSwipeHead(resolver: TransactionDateItemView) {

        }

        override fun bindSwipeIn(resolver: TransactionDateItemView) {

        }
        override fun bindSwipeCancelState() {

        }
        override fun bindSwipeTouch(xStart: Float, yStart: Float, xCurrent: Float, yCurrent: Float) {

        }
        override fun bindSwipingDirection(swipeDirection: SwipeDirection) {

        }
        override fun bindSwipeInState() {

        }
        override fun bindSwipeOut(resolver: TransactionDateItemView) {

        }
        override fun bindSwipeOutState() {

        }
        override fun bindSwipeInDirectional(swipeDirection: SwipeDirection) {

        }

        override fun bindSwipeOutDirectional(swipeDirection: SwipeDirection) {
        }

        /**
         * Records the position in the shared item, exactly as the plain binder does.
         */
        override fun bindViewPosition(resolver: TransactionDateItemView, position: Int) {
            resolver.position = position
        }

        /**
         * Uses the same isNullable-guarded cleanup as ViewBinder.unbind.
         */
        override fun unbind() {
            val resolver = getResolver()
            val nullable = isNullable
            if (resolver != null && nullable) {
                resolver.itd_tv_date = null
                setResolver(null)
                setAnimationResolver(null)
            }
        }

        /**
         * Searches the FrameView for itd_tv_date, just as the plain binder searches its row View.
         */
        override fun bindViews(resolver: TransactionDateItemView, itemView: SwipePlaceHolderView.FrameView) {
            resolver.itd_tv_date = itemView.findViewById(R.id.itd_tv_date)
        }

        override fun bindClick(resolver: TransactionDateItemView, itemView: SwipePlaceHolderView.FrameView) {
        }

        override fun bindLongClick(resolver: TransactionDateItemView, itemView: SwipePlaceHolderView.FrameView) {

        }

        override fun bindSwipeView(itemView: SwipePlaceHolderView.FrameView?) {
        }

    }

    /**
     * Expandable version of the same heading row. Apart from binding the view and toggling on tap,
     * its callbacks do nothing.
     */
    class ExpandableViewBinder constructor(resolver: TransactionDateItemView) : com.mindorks.placeholderview.ExpandableViewBinder<TransactionDateItemView, View>(resolver, R.layout.item_transaction_date, false, false ,false) {
        override fun resolveView(resolver: TransactionDateItemView) {
            resolver.onResolved()
        }

        override fun recycleView() {
            val resolver = getResolver()
        }

        override fun bindViewPosition(resolver: TransactionDateItemView, position: Int) {
            resolver.position = position
        }

        override fun bindViews(resolver: TransactionDateItemView, itemView: View) {
            resolver.itd_tv_date = itemView.findViewById(R.id.itd_tv_date)
        }

        override fun bindClick(resolver: TransactionDateItemView, itemView: View) {
        }

        override fun bindLongClick(resolver: TransactionDateItemView, itemView: View) {
        }

        // Tapping the item toggles between expanded and collapsed.
        override fun bindToggle(resolver: TransactionDateItemView, itemView: View) {
            // Sets the click listener on the whole row, replacing any listener set earlier.
            // isExpanded is read at click time, so a collapsed row expands and an expanded row
            // collapses.
            itemView.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View?) {
                    if (isExpanded) {
                        collapse()
                    } else {
                        expand()
                    }
                }
            })
        }

        @Deprecated("Deprecated in Java")
        override fun bindAnimation(deviceWidth: Int, deviceHeight: Int, view: View) {
        }

        override fun bindParentPosition(parentPosition: Int) {

        }

        override fun bindChildPosition(childPosition: Int) {
        }

        /**
         * Expanding or collapsing leaves the date text unchanged, because the text is set only in
         * onResolved.
         */
        override fun bindExpand(resolver: TransactionDateItemView) {
        }
        override fun bindCollapse(resolver: TransactionDateItemView) {
        }

        /**
         * Unlike the other binders, this one leaves the resolver and its TextView reference in
         * place.
         */
        @Deprecated("Deprecated in Java")
        override fun unbind() {
        }
    }
    /**
     * Swipe-card binder that shares the directional binder's binding and cleanup steps but has no
     * direction-specific callbacks.
     */
    class SwipeViewBinder constructor(resolver: TransactionDateItemView) : com.mindorks.placeholderview.SwipeViewBinder<TransactionDateItemView, SwipePlaceHolderView.FrameView, SwipePlaceHolderView.SwipeOption, SwipeDecor>(resolver, R.layout.item_transaction_date,false) {
        override fun resolveView(resolver: TransactionDateItemView) = resolver.onResolved()
        override fun recycleView() {
            val resolver = getResolver()
        }

        /**
         * Clears the item's TextView reference and this binder's resolvers only when isNullable is
         * true.
         */
        override fun unbind() {
            val resolver = getResolver()
            val nullable = isNullable
            if (resolver != null && nullable) {
                resolver.itd_tv_date = null
                setResolver(null)
                setAnimationResolver(null)
            }
        }

        override fun bindSwipeHead(resolver: TransactionDateItemView) {

        }

        override fun bindSwipeIn(resolver: TransactionDateItemView) {

        }
        override fun bindSwipeCancelState() {

        }
        override fun bindSwipeInState() {

        }
        override fun bindSwipeOut(resolver: TransactionDateItemView) {

        }
        override fun bindSwipeOutState() {

        }
        /**
         * Position is stored on the shared item, so the most recent bind decides its value.
         */
        override fun bindViewPosition(resolver: TransactionDateItemView, position: Int) {
            resolver.position = position
        }

        /**
         * Stores the TextView that onResolved later writes the formatted date into.
         */
        override fun bindViews(resolver: TransactionDateItemView, itemView: SwipePlaceHolderView.FrameView) {
            resolver.itd_tv_date = itemView.findViewById(R.id.itd_tv_date)
        }

        override fun bindClick(resolver: TransactionDateItemView, itemView: SwipePlaceHolderView.FrameView) {
        }

        override fun bindLongClick(resolver: TransactionDateItemView, itemView: SwipePlaceHolderView.FrameView) {

        }

        override fun bindSwipeView(itemView: SwipePlaceHolderView.FrameView?) {
        }

    }
}
