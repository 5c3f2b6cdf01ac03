/*
 * Supplies binders that let the placeholder-view library show a MessageTimeItemView as a plain,
 * expandable, swipe, directional-swipe or load-more item, each inflating view_message_time_layout.
 * MessageTimeItemView holds no state, and nearly every bind, click, swipe and position hook is
 * empty, so the layout appears exactly as defined in XML. The library builds a binder around the
 * item, calls the bind hooks while the view is attached, then calls unbind. The plain, swipe and
 * directional unbind hooks share one rule: resolvers are dropped only when isNullable is set.
 */
package com.zaldezo.patient.mvvm.ui.chat.thread

import android.view.View
import com.zaldezo.patient.R
import com.mindorks.placeholderview.LoadMoreCallbackBinder
import com.mindorks.placeholderview.SwipeDecor
import com.mindorks.placeholderview.SwipeDirection
import com.mindorks.placeholderview.SwipeDirectionalView
import com.mindorks.placeholderview.SwipeDirectionalViewBinder
import com.mindorks.placeholderview.SwipePlaceHolderView

class MessageTimeItemView {
    /**
     * Plain list binder: bindViews and the click and position hooks do nothing, so no field of the
     * layout is filled from the item.
     */
    open class ViewBinder(mTimeItemView: MessageTimeItemView) : com.mindorks.placeholderview.ViewBinder<MessageTimeItemView, View>(mTimeItemView, R.layout.view_message_time_layout, false) {

        override fun bindViews(timeItemView: MessageTimeItemView, view: View) {

        }

        override fun bindClick(timeItemView: MessageTimeItemView, view: View) {

        }

        override fun bindLongClick(timeItemView: MessageTimeItemView, view: View) {

        }

        override fun resolveView(timeItemView: MessageTimeItemView) {

        }

        override fun recycleView() {

        }

        override fun bindViewPosition(timeItemView: MessageTimeItemView, i: Int) {

        }

        override fun unbind() {
            // Both resolver references are cleared only when a resolver exists and isNullable is
            // true; with isNullable false they stay set after unbind, and a repeat call with no
            // resolver does nothing.
            if (resolver != null && isNullable) {
                setResolver(null)
                setAnimationResolver(null)
            }
        }
    }

    /**
     * Expandable variant, passing three false flags to the library constructor; only bindToggle
     * has a body.
     */
    open class ExpandableViewBinder(mTimeItemView: MessageTimeItemView) : com.mindorks.placeholderview.ExpandableViewBinder<MessageTimeItemView, View>(mTimeItemView, R.layout.view_message_time_layout, false, false, false) {

        override fun bindViews(timeItemView: MessageTimeItemView, view: View) {

        }

        override fun bindClick(timeItemView: MessageTimeItemView, view: View) {

        }

        override fun bindLongClick(timeItemView: MessageTimeItemView, view: View) {

        }

        override fun resolveView(timeItemView: MessageTimeItemView) {

        }

        override fun bindParentPosition(i: Int) {

        }

        override fun bindChildPosition(i: Int) {

        }

        override fun recycleView() {

        }

        override fun bindExpand(timeItemView: MessageTimeItemView) {

        }

        override fun bindCollapse(timeItemView: MessageTimeItemView) {

        }

        /**
         * Toggles between the expanded and collapsed state when the item is clicked.
         */
        override fun bindToggle(timeItemView: MessageTimeItemView, view: View) {
            // Each click flips the state, so two clicks return the item to where it started;
            // bindExpand and bindCollapse are empty, so this class adds no visual change of its
            // own.
            view.setOnClickListener {
                if (isExpanded) {
                    collapse()
                } else {
                    expand()
                }
            }
        }


        override fun bindViewPosition(timeItemView: MessageTimeItemView, i: Int) {

        }

        @Suppress("DEPRECATION")
        override fun bindAnimation(i: Int, i1: Int, view: View) {

        }

        /**
         * Unlike the other binders, this unbind leaves the resolver and animation resolver set.
         */
        override fun unbind() {

        }
    }

    /**
     * Swipe-card binder on SwipePlaceHolderView frames; the swipe in, out, cancel and head hooks
     * are all empty, so a swipe triggers no action for this item.
     */
    open class SwipeViewBinder(mTimeItemView: MessageTimeItemView) : com.mindorks.placeholderview.SwipeViewBinder<MessageTimeItemView, SwipePlaceHolderView.FrameView, SwipePlaceHolderView.SwipeOption, SwipeDecor>(mTimeItemView, R.layout.view_message_time_layout, false) {

        override fun bindViews(timeItemView: MessageTimeItemView, frameView: SwipePlaceHolderView.FrameView) {

        }

        override fun bindSwipeView(frameView: SwipePlaceHolderView.FrameView) {

        }


        override fun bindClick(timeItemView: MessageTimeItemView, frameView: SwipePlaceHolderView.FrameView) {

        }

        override fun bindLongClick(timeItemView: MessageTimeItemView, frameView: SwipePlaceHolderView.FrameView) {

        }

        override fun resolveView(timeItemView: MessageTimeItemView) {

        }

        override fun recycleView() {

        }

        override fun bindViewPosition(timeItemView: MessageTimeItemView, i: Int) {

        }

        override fun bindSwipeHead(timeItemView: MessageTimeItemView) {

        }

        override fun bindSwipeIn(timeItemView: MessageTimeItemView) {

        }

        override fun bindSwipeInState() {

        }

        override fun bindSwipeOut(timeItemView: MessageTimeItemView) {

        }

        override fun bindSwipeOutState() {

        }

        override fun bindSwipeCancelState() {

        }

        override fun unbind() {
            // Same conditional release as ViewBinder.unbind.
            if (resolver != null && isNullable) {
                setResolver(null)
                setAnimationResolver(null)
            }
        }

    }

    /**
     * Directional swipe binder; the swipe direction and raw touch coordinates it receives are
     * ignored.
     */
    open class DirectionalViewBinder(mTimeItemView: MessageTimeItemView) : SwipeDirectionalViewBinder<MessageTimeItemView, SwipePlaceHolderView.FrameView, SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor>(mTimeItemView, R.layout.view_message_time_layout, false) {

        override fun bindViews(timeItemView: MessageTimeItemView, frameView: SwipePlaceHolderView.FrameView) {

        }

        override fun bindSwipeView(frameView: SwipePlaceHolderView.FrameView) {

        }


        override fun bindClick(timeItemView: MessageTimeItemView, frameView: SwipePlaceHolderView.FrameView) {

        }

        override fun bindLongClick(timeItemView: MessageTimeItemView, frameView: SwipePlaceHolderView.FrameView) {

        }

        override fun resolveView(timeItemView: MessageTimeItemView) {

        }

        override fun recycleView() {

        }

        override fun bindViewPosition(timeItemView: MessageTimeItemView, i: Int) {

        }

        override fun bindSwipeHead(timeItemView: MessageTimeItemView) {

        }

        override fun bindSwipeIn(timeItemView: MessageTimeItemView) {

        }

        override fun bindSwipeOut(timeItemView: MessageTimeItemView) {

        }

        override fun bindSwipingDirection(swipeDirection: SwipeDirection) {

        }

        override fun bindSwipeCancelState() {

        }

        override fun bindSwipeInState() {

        }

        override fun bindSwipeOutState() {

        }

        /**
         * Start and progress coordinates arrive on each touch but are not stored, so no progress
         * effect depends on them.
         */
        override fun bindSwipeTouch(xStart: Float, yStart: Float, xProgress: Float, yProgress: Float) {

        }

        override fun bindSwipeInDirectional(swipeDirection: SwipeDirection) {

        }

        override fun bindSwipeOutDirectional(swipeDirection: SwipeDirection) {

        }

        override fun unbind() {
            // Same conditional release as the other non-expandable binders.
            if (resolver != null && isNullable) {
                setResolver(null)
                setAnimationResolver(null)
            }
        }

    }

    /**
     * Inherits ViewBinder's layout and unbind rule and adds the load-more callback, whose empty
     * body starts no loading of its own.
     */
    open class LoadMoreViewBinder(mTimeItemView: MessageTimeItemView) : ViewBinder(mTimeItemView), LoadMoreCallbackBinder<MessageTimeItemView> {
        override fun bindLoadMore(timeItemView: MessageTimeItemView) {

        }
    }

}
