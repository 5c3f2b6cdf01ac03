/*
 * Defines an "add more" tile for the mindorks PlaceHolderView library, with one nested binder for
 * each kind of container: directional swipe, expandable, load-more, swipe and plain. Each binder
 * inflates view_photo_add_item_view and writes the adapter position into the tile's position
 * field. It also wires a click on the llAddMore view to onClicked, which runs the optional
 * callback given to the constructor. The tile instance is the resolver that every binder holds;
 * the swipe, directional and plain binders drop that reference in unbind when the binder is
 * nullable. Most other hooks are empty, so swipes, long clicks and expand or collapse events add
 * no behaviour of their own.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.create

import android.view.View
import com.zaldezo.patient.R
import com.mindorks.placeholderview.LoadMoreCallbackBinder
import com.mindorks.placeholderview.SwipeDecor
import com.mindorks.placeholderview.SwipeDirection
import com.mindorks.placeholderview.SwipeDirectionalView
import com.mindorks.placeholderview.SwipeDirectionalViewBinder
import com.mindorks.placeholderview.SwipePlaceHolderView

/**
 * When callback is null, a tap on llAddMore still reaches onClicked but has no effect.
 */
class PrescriptionPostAddItemView(val callback: (() -> Unit)? = null) {
    @JvmField
    var position = -1

    /**
     * Single entry point for taps, shared by every binder's click listener, so changing the
     * reaction here changes it in all container kinds at once.
     */
    fun onClicked() {
        callback?.invoke()
    }

    /**
     * Called from each binder's resolveView; it has no body, so resolving the view does nothing
     * beyond what the binder itself does.
     */
    fun onResolved() {

    }

    /**
     * Binder used when the tile sits in a SwipeDirectionalView container; all swipe-state and
     * direction hooks below are left empty.
     */
    class DirectionalViewBinder internal constructor(resolver: PrescriptionPostAddItemView):SwipeDirectionalViewBinder<PrescriptionPostAddItemView, SwipePlaceHolderView.FrameView,SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor>(resolver, R.layout.view_photo_add_item_view, false)
    {
        override fun bindViewPosition(resolver: PrescriptionPostAddItemView, position: Int) {
            // Each binder wraps one tile instance, so the position is stored on that tile and is
            // read through the position field.
            resolver.position = position
        }

        override fun bindClick(resolver: PrescriptionPostAddItemView, itemView: SwipePlaceHolderView.FrameView) {
            // The inflated layout must contain a view with id llAddMore; otherwise findViewById
            // returns null and setOnClickListener throws.
            itemView.findViewById<View>(R.id.llAddMore).setOnClickListener{
                resolver.onClicked()
            }
        }

        override fun bindLongClick(resolver: PrescriptionPostAddItemView, itemView: SwipePlaceHolderView.FrameView) {

        }

        override fun bindViews(resolver: PrescriptionPostAddItemView, itemView: SwipePlaceHolderView.FrameView) {

        }

        override fun bindSwipeView(itemView: SwipePlaceHolderView.FrameView) {

        }

        override fun bindSwipeInState() {

        }

        override fun bindSwipeOutState() {

        }

        override fun bindSwipeCancelState() {

        }

        override fun bindSwipeIn(resolver: PrescriptionPostAddItemView) {

        }

        override fun bindSwipeOut(resolver: PrescriptionPostAddItemView) {

        }

        override fun bindSwipeHead(resolver: PrescriptionPostAddItemView) {

        }

        override fun bindSwipingDirection(direction: SwipeDirection) {

        }

        override fun bindSwipeInDirectional(direction: SwipeDirection) {

        }

        override fun bindSwipeOutDirectional(direction: SwipeDirection) {

        }

        override fun bindSwipeTouch(xStart: Float, yStart: Float, xCurrent: Float, yCurrent: Float) {

        }

        override fun unbind() {
            // References are cleared only when a resolver is still attached and the binder is
            // nullable; nulling both resolver and animationResolver stops the binder from keeping
            // the tile reachable.
            if(null != getResolver() && isNullable){
                this.resolver = null
                animationResolver = null
            }
        }

        override fun recycleView() {
            this.resolver
        }

        /**
         * Forwards to the tile so that resolve-time work lives in one place rather than in each
         * binder.
         */
        override fun resolveView(resolver: PrescriptionPostAddItemView) {
            resolver.onResolved()
        }

    }
    /**
     * Binder for an ExpandablePlaceHolderView; unlike the other binders, its unbind is empty, so
     * it keeps its resolver after unbinding.
     */
    class ExpandableViewBinder internal constructor(resolver: PrescriptionPostAddItemView):
        com.mindorks.placeholderview.ExpandableViewBinder<PrescriptionPostAddItemView, View>(resolver, R.layout.view_photo_add_item_view, false, false, false) {

        override fun bindViewPosition(resolver: PrescriptionPostAddItemView, position: Int) {
            resolver.position = position
        }

        override fun bindClick(resolver: PrescriptionPostAddItemView, itemView: View) {
            itemView.findViewById<View>(R.id.llAddMore).setOnClickListener{
                resolver.onClicked()
            }
        }

        override fun bindLongClick(resolver: PrescriptionPostAddItemView, itemView: View) {

        }

        override fun bindViews(resolver: PrescriptionPostAddItemView, itemView: View) {

        }

        /**
         * The listener reads isExpanded on every tap, so repeated taps on the item alternate
         * between expand and collapse; bindExpand and bindCollapse are empty, so only the
         * library's own state change happens.
         */
        override fun bindToggle(resolver: PrescriptionPostAddItemView, itemView: View) {
            itemView.setOnClickListener {
                if (isExpanded) {
                    collapse()
                } else {
                    expand()
                }
            }
        }

        override fun bindCollapse(resolver: PrescriptionPostAddItemView) {
        }

        override fun bindExpand(resolver: PrescriptionPostAddItemView) {
        }

        override fun bindParentPosition(position: Int) {
        }

        override fun bindChildPosition(position: Int) {
        }

        /**
         * Left empty, so this binder never clears its resolver or animationResolver, unlike the
         * swipe, directional and plain binders.
         */
        @Deprecated("Deprecated in Java")
        override fun unbind() {
        }

        @Deprecated("Deprecated in Java")
        override fun bindAnimation(deviceWidth: Int, deviceHeight: Int, view: View) {
        }

        override fun recycleView() {
            this.resolver
        }

        override fun resolveView(resolver: PrescriptionPostAddItemView) {
            resolver.onResolved()
        }

    }
    /**
     * Reuses all of ViewBinder's binding, including the llAddMore click, and adds the load-more
     * hook, whose empty body means reaching the end of the list triggers nothing.
     */
    class LoadMoreViewBinder internal constructor(resolver: PrescriptionPostAddItemView) :
        ViewBinder(resolver), LoadMoreCallbackBinder<PrescriptionPostAddItemView> {

        override fun bindLoadMore(resolver: PrescriptionPostAddItemView) {
        }
    }
    /**
     * Binder for a non-directional SwipePlaceHolderView; it mirrors DirectionalViewBinder without
     * the direction and touch hooks.
     */
    class SwipeViewBinder internal constructor(resolver: PrescriptionPostAddItemView):
            com.mindorks.placeholderview.SwipeViewBinder<PrescriptionPostAddItemView, SwipePlaceHolderView.FrameView,SwipePlaceHolderView.SwipeOption,SwipeDecor>(resolver, R.layout.view_photo_add_item_view, false){
        override fun bindViewPosition(resolver: PrescriptionPostAddItemView, position: Int) {
            resolver.position = position
        }

        override fun bindClick(resolver: PrescriptionPostAddItemView, itemView: SwipePlaceHolderView.FrameView) {
            itemView.findViewById<View>(R.id.llAddMore).setOnClickListener{
                resolver.onClicked()
            }
        }

        override fun bindLongClick(resolver: PrescriptionPostAddItemView, itemView: SwipePlaceHolderView.FrameView) {

        }

        override fun bindViews(resolver: PrescriptionPostAddItemView, itemView: SwipePlaceHolderView.FrameView) {

        }

        override fun unbind() {
            if(null != getResolver() && isNullable){
                this.resolver = null
                animationResolver = null
            }
        }

        override fun recycleView() {
            this.resolver
        }

        override fun resolveView(resolver: PrescriptionPostAddItemView) {
            resolver.onResolved()
        }

        override fun bindSwipeView(itemView: SwipePlaceHolderView.FrameView) {

        }

        override fun bindSwipeInState() {

        }

        override fun bindSwipeOutState() {

        }

        override fun bindSwipeCancelState() {

        }

        override fun bindSwipeIn(resolver: PrescriptionPostAddItemView) {

        }

        override fun bindSwipeOut(resolver: PrescriptionPostAddItemView) {

        }

        override fun bindSwipeHead(resolver: PrescriptionPostAddItemView) {

        }
    }
    /**
     * Declared open so LoadMoreViewBinder can inherit its position, click, unbind and resolve
     * behaviour.
     */
    open class ViewBinder internal constructor(resolver: PrescriptionPostAddItemView):
            com.mindorks.placeholderview.ViewBinder<PrescriptionPostAddItemView,View>(resolver,
                R.layout.view_photo_add_item_view, false) {
        override fun bindViewPosition(resolver: PrescriptionPostAddItemView, position: Int) {
            resolver.position = position
        }

        override fun bindClick(resolver: PrescriptionPostAddItemView, itemView: View) {
            itemView.findViewById<View>(R.id.llAddMore).setOnClickListener{
                resolver.onClicked()
            }
        }


        override fun bindLongClick(resolver: PrescriptionPostAddItemView, itemView: View) {

        }

        override fun bindViews(resolver: PrescriptionPostAddItemView, itemView: View) {
           
        }

        override fun unbind() {
            // Same release rule as the swipe binders: the resolver and animationResolver are
            // nulled together, and only while a resolver exists and isNullable is true.
            if(null != getResolver() && isNullable){
                this.resolver = null
                animationResolver = null
            }
        }

        override fun recycleView() {
            this.resolver
        }

        override fun resolveView(resolver: PrescriptionPostAddItemView) {
            resolver.onResolved()
        }

    }
}
