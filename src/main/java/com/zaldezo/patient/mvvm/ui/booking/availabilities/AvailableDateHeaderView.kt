/*
 * Binds the member-less AvailableDateHeaderView resolver to the item_available_date_header layout
 * for five PlaceHolderView binder flavours: plain, expandable, swipe, directional swipe and
 * load-more. Each binder hands the resolver and layout id to its library base class. Most hooks
 * are left empty. The behaviour that remains is the conditional reference clearing in the plain,
 * swipe and directional unbind methods and the tap toggle on the expandable binder. The load-more
 * binder extends the plain binder, so it shares that binder's layout and unbind rule.
 */
package com.zaldezo.patient.mvvm.ui.booking.availabilities

import android.view.View
import com.zaldezo.patient.R
import com.mindorks.placeholderview.ExpandableViewBinder
import com.mindorks.placeholderview.LoadMoreCallbackBinder
import com.mindorks.placeholderview.SwipeDecor
import com.mindorks.placeholderview.SwipeDirection
import com.mindorks.placeholderview.SwipeDirectionalView
import com.mindorks.placeholderview.SwipeDirectionalViewBinder
import com.mindorks.placeholderview.SwipePlaceHolderView
import com.mindorks.placeholderview.SwipeViewBinder
import com.mindorks.placeholderview.ViewBinder

/**
 * Declares no fields or methods; it is used only as the resolver type argument and constructor
 * argument of the binders below.
 */
class AvailableDateHeaderView

open class `AvailableDateHeaderView$ViewBinder`(resolver: AvailableDateHeaderView?) :
    ViewBinder<AvailableDateHeaderView, View>(resolver, R.layout.item_available_date_header, false) {

    open override fun recycleView() {
        val resolver = getResolver()
    }

    /**
     * Clears references only when both checks pass. A non-null resolver on a binder whose
     * isNullable() is false is kept after unbind, and a null resolver leaves both setters
     * uncalled.
     */
    open override fun unbind() {
        val resolver = getResolver()
        val nullable = isNullable()
        if (resolver != null && nullable) {
            // The animation resolver is cleared together with the resolver, so after this branch
            // neither reference is held.
            setResolver(null)
            setAnimationResolver(null)
        }
    }

    /**
     * Click, long-click, position and view hooks are empty, so this binder attaches no listeners
     * and fills no child views of the header layout.
     */
    open override fun bindClick(
        resolver: AvailableDateHeaderView?,
        itemView: View?
    ) {
    }

    open override fun bindLongClick(
        resolver: AvailableDateHeaderView?,
        itemView: View?
    ) {
    }

    open override fun bindViewPosition(resolver: AvailableDateHeaderView?, position: Int) {}

    open override fun bindViews(resolver: AvailableDateHeaderView?, itemView: View?) {}

    open override fun resolveView(resolver: AvailableDateHeaderView?) {}
}

/**
 * Same layout as the plain binder, but built on the expandable base, so the header can open and
 * close a group of child items.
 */
open class `AvailableDateHeaderView$ExpandableViewBinder`(resolver: AvailableDateHeaderView?) :
    ExpandableViewBinder<AvailableDateHeaderView, View>(
        resolver,
        R.layout.item_available_date_header,
        false,
        false,
        false
    ) {

    open override fun recycleView() {
        val resolver = getResolver()
    }

    // Tapping the header toggles between the expanded and collapsed state.
    open override fun bindToggle(resolver: AvailableDateHeaderView?, itemView: View) {
        // isExpanded is read when the tap happens, not when the listener is set, so successive
        // taps alternate: collapsed becomes expanded, then collapsed again. Setting a listener
        // replaces any earlier click listener on the same itemView.
        itemView.setOnClickListener {
            if (isExpanded) {
                collapse()
            } else {
                expand()
            }
        }
    }

    @Deprecated("")
    open override fun bindAnimation(deviceWidth: Int, deviceHeight: Int, view: View?) {}

    open override fun bindChildPosition(position: Int) {}

    open override fun bindClick(
        resolver: AvailableDateHeaderView?,
        itemView: View?
    ) {
    }

    /**
     * Both state hooks are empty, so expand and collapse change the group state without any extra
     * change to the header view itself.
     */
    open override fun bindCollapse(resolver: AvailableDateHeaderView?) {
    }

    open override fun bindExpand(resolver: AvailableDateHeaderView?) {
    }

    open override fun bindLongClick(
        resolver: AvailableDateHeaderView?,
        itemView: View?
    ) {
    }

    open override fun bindParentPosition(position: Int) {}

    open override fun bindViewPosition(resolver: AvailableDateHeaderView?, position: Int) {}

    open override fun bindViews(resolver: AvailableDateHeaderView?, itemView: View?) {}

    open override fun resolveView(resolver: AvailableDateHeaderView?) {}

    /**
     * Unlike the plain, swipe and directional binders, this unbind leaves the resolver and
     * animation resolver in place.
     */
    @Deprecated("")
    open override fun unbind() {}
}

/**
 * Swipe-card variant that binds the same header layout inside a SwipePlaceHolderView.FrameView.
 */
open class `AvailableDateHeaderView$SwipeViewBinder`(resolver: AvailableDateHeaderView?) :
    SwipeViewBinder<AvailableDateHeaderView, SwipePlaceHolderView.FrameView, SwipePlaceHolderView.SwipeOption, SwipeDecor>(
        resolver,
        R.layout.item_available_date_header,
        false
    ) {

    open override fun recycleView() {
        val resolver = getResolver()
    }

    /**
     * Follows the same rule as the plain binder: references are dropped only for a non-null
     * resolver on a nullable binder.
     */
    open override fun unbind() {
        val resolver = getResolver()
        val nullable = isNullable()
        if (resolver != null && nullable) {
            setResolver(null)
            setAnimationResolver(null)
        }
    }

    open override fun bindClick(
        resolver: AvailableDateHeaderView?,
        itemView: SwipePlaceHolderView.FrameView?
    ) {
    }

    open override fun bindLongClick(
        resolver: AvailableDateHeaderView?,
        itemView: SwipePlaceHolderView.FrameView?
    ) {
    }

    /**
     * The swipe cancel, head, in and out hooks are all empty, so a swiped header produces no
     * view-side reaction from this binder.
     */
    open override fun bindSwipeCancelState() {
    }

    open override fun bindSwipeHead(resolver: AvailableDateHeaderView?) {
    }

    open override fun bindSwipeIn(resolver: AvailableDateHeaderView?) {
    }

    open override fun bindSwipeInState() {
    }

    open override fun bindSwipeOut(resolver: AvailableDateHeaderView?) {
    }

    open override fun bindSwipeOutState() {
    }

    open override fun bindSwipeView(itemView: SwipePlaceHolderView.FrameView?) {
    }

    open override fun bindViewPosition(resolver: AvailableDateHeaderView?, position: Int) {}

    open override fun bindViews(resolver: AvailableDateHeaderView?, itemView: SwipePlaceHolderView.FrameView?) {}

    open override fun resolveView(resolver: AvailableDateHeaderView?) {}
}

/**
 * Directional swipe variant; it adds direction-aware hooks and raw touch coordinates to the plain
 * swipe set.
 */
open class `AvailableDateHeaderView$DirectionalViewBinder`(resolver: AvailableDateHeaderView?) :
    SwipeDirectionalViewBinder<AvailableDateHeaderView, SwipePlaceHolderView.FrameView, SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor>(
        resolver,
        R.layout.item_available_date_header,
        false
    ) {

    open override fun recycleView() {
        val resolver = getResolver()
    }

    /**
     * Uses the same nullable-and-non-null check before clearing both resolvers.
     */
    open override fun unbind() {
        val resolver = getResolver()
        val nullable = isNullable()
        if (resolver != null && nullable) {
            setResolver(null)
            setAnimationResolver(null)
        }
    }

    open override fun bindClick(
        resolver: AvailableDateHeaderView?,
        itemView: SwipePlaceHolderView.FrameView?
    ) {
    }

    open override fun bindLongClick(
        resolver: AvailableDateHeaderView?,
        itemView: SwipePlaceHolderView.FrameView?
    ) {
    }

    open override fun bindSwipeCancelState() {
    }

    open override fun bindSwipeHead(resolver: AvailableDateHeaderView?) {
    }

    open override fun bindSwipeIn(resolver: AvailableDateHeaderView?) {
    }

    open override fun bindSwipeInDirectional(direction: SwipeDirection?) {
    }

    open override fun bindSwipeInState() {
    }

    open override fun bindSwipeOut(resolver: AvailableDateHeaderView?) {
    }

    open override fun bindSwipeOutDirectional(direction: SwipeDirection?) {
    }

    open override fun bindSwipeOutState() {
    }

    /**
     * Receives the start and current touch positions during a drag; they are ignored here.
     */
    open override fun bindSwipeTouch(xStart: Float,
                                     yStart: Float,
                                     xCurrent: Float,
                                     yCurrent: Float) {}

    open override fun bindSwipeView(itemView: SwipePlaceHolderView.FrameView?) {
    }

    /**
     * The ongoing swipe direction is reported here but not used.
     */
    open override fun bindSwipingDirection(direction: SwipeDirection?) {
    }

    open override fun bindViewPosition(resolver: AvailableDateHeaderView?, position: Int) {}

    open override fun bindViews(resolver: AvailableDateHeaderView?,
                                itemView: SwipePlaceHolderView.FrameView?) {}

    open override fun resolveView(resolver: AvailableDateHeaderView?) {}
}

/**
 * Inherits the plain binder's layout and unbind rule, and adds the load-more callback interface.
 */
open class `AvailableDateHeaderView$LoadMoreViewBinder`(resolver: AvailableDateHeaderView?) :
    `AvailableDateHeaderView$ViewBinder`(resolver),
    LoadMoreCallbackBinder<AvailableDateHeaderView> {

    /**
     * Empty, so reaching the load-more point starts no further loading from this binder.
     */
    open override fun bindLoadMore(resolver: AvailableDateHeaderView?) {
    }
}
