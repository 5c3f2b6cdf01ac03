/*
 * Shows one clinical note's text in the item_clinical_note_content_basic layout through five
 * placeholderview binder kinds: directional swipe, expandable, plain, swipe and load-more. Each
 * binder first calls bindViews to store the layout's text view in the shared BasicItemView, then
 * calls resolveView, which runs onResolved to fill that view. The order matters because onResolved
 * throws if the view has not been stored yet. In the directional, plain and swipe binders, and in
 * load-more through inheritance, unbind drops the stored view and the binder's references.
 */
package com.zaldezo.patient.mvvm.ui.document.clinicalNotes

import android.view.View
import android.widget.TextView
import com.zaldezo.patient.R
import com.mindorks.placeholderview.LoadMoreCallbackBinder
import com.mindorks.placeholderview.SwipeDecor
import com.mindorks.placeholderview.SwipeDirection
import com.mindorks.placeholderview.SwipeDirectionalView
import com.mindorks.placeholderview.SwipeDirectionalViewBinder
import com.mindorks.placeholderview.SwipePlaceHolderView

/**
 * content may be null. Null or blank text makes onResolved show the no_note string instead.
 */
class BasicItemView(private val content: String?) {
    /**
     * Set by a binder's bindViews and set back to null by the unbind of the binders that clear it.
     * It is null before the first bind.
     */
    var contentTextView: TextView? = null

    /**
     * Must run after bindViews. If no view is stored, it throws
     * UninitializedPropertyAccessException. Example: content "  " is blank, so the no_note string
     * is shown, while "Rest 3 days" is shown as given.
     */
    fun onResolved() {
        val textView = contentTextView
            ?: throw UninitializedPropertyAccessException("lateinit property contentTextView has not been initialized")
        if (content.isNullOrBlank()) textView.setText(R.string.no_note) else textView.text = content
    }

    /**
     * Binder for the directional swipe view. It uses the same layout and resolver flow as the
     * other binders.
     */
    class DirectionalViewBinder(resolver: BasicItemView) :
            SwipeDirectionalViewBinder<BasicItemView?, SwipePlaceHolderView.FrameView, SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor?>(
                    resolver,
                    R.layout.item_clinical_note_content_basic,
                    false
            ) {
        /**
         * The resolver is expected to be non-null here. The !! operator throws
         * NullPointerException if it is null.
         */
        override fun resolveView(resolver: BasicItemView?) {
            resolver!!.onResolved()
        }

        override fun recycleView() {
            resolver
        }

        override fun unbind() {
            // Clears only when a resolver is still attached and the base class reports isNullable.
            // After one clearing, a second unbind finds resolver null and does nothing.
            if (resolver != null && isNullable) {
                resolver?.contentTextView = null
                resolver = null
                animationResolver = null
            }
        }

        override fun bindViews(resolver: BasicItemView?, itemView: SwipePlaceHolderView.FrameView) {
            // Finds the text view by id inside the inflated item, so that onResolved can write
            // into it later.
            resolver!!.contentTextView = itemView.findViewById(R.id.icncb_content_tv)
        }

        override fun bindClick(resolver: BasicItemView?, itemView: SwipePlaceHolderView.FrameView?) {

        }

        override fun bindLongClick(resolver: BasicItemView?, itemView: SwipePlaceHolderView.FrameView?) {

        }

        override fun bindSwipeIn(resolver: BasicItemView?) {

        }

        override fun bindSwipeOut(resolver: BasicItemView?) {

        }

        override fun bindSwipeHead(resolver: BasicItemView?) {

        }

        override fun bindViewPosition(resolver: BasicItemView?, position: Int) {

        }

        override fun bindSwipeView(itemView: SwipePlaceHolderView.FrameView?) {

        }

        override fun bindSwipeTouch(
                xStart: Float,
                yStart: Float,
                xCurrent: Float,
                yCurrent: Float
        ) {
        }

        override fun bindSwipingDirection(direction: SwipeDirection?) {

        }

        override fun bindSwipeInDirectional(direction: SwipeDirection?) {

        }

        override fun bindSwipeOutDirectional(direction: SwipeDirection?) {

        }

        override fun bindSwipeCancelState() {

        }

        override fun bindSwipeOutState() {

        }

        override fun bindSwipeInState() {

        }
    }

    /**
     * Binder for the expandable view, using the same layout. Unlike the directional, plain and
     * swipe binders, its unbind leaves the resolver and its text view in place.
     */
    class ExpandableViewBinder(resolver: BasicItemView) :
            com.mindorks.placeholderview.ExpandableViewBinder<BasicItemView?, View>(resolver, R.layout.item_clinical_note_content_basic, false, false, false) {
        override fun resolveView(resolver: BasicItemView?) {
            resolver!!.onResolved()
        }

        override fun recycleView() {
            resolver
        }

        override fun unbind() {

        }

        override fun bindAnimation(deviceWidth: Int, deviceHeight: Int, view: android.view.View?) {

        }

        override fun bindViews(resolver: BasicItemView?, itemView: View) {
            resolver!!.contentTextView = itemView.findViewById(R.id.icncb_content_tv)
        }

        override fun bindToggle(resolver: BasicItemView?, itemView: View) {
            // The whole item acts as the toggle. Each click reads isExpanded at that moment,
            // collapsing an expanded item and expanding a collapsed one.
            itemView?.setOnClickListener(object :
                    android.view.View.OnClickListener {
                override fun onClick(view: android.view.View?) {
                    if (isExpanded) {
                        collapse()
                    } else {
                        expand()
                    }
                }
            })
        }

        override fun bindClick(resolver: BasicItemView?, itemView: View?) {

        }

        override fun bindLongClick(resolver: BasicItemView?, itemView: View?) {

        }

        override fun bindCollapse(resolver: BasicItemView?) {

        }

        override fun bindExpand(resolver: BasicItemView?) {

        }

        override fun bindViewPosition(resolver: BasicItemView?, position: Int) {

        }

        override fun bindChildPosition(position: Int) {

        }

        override fun bindParentPosition(position: Int) {

        }
    }

    /**
     * Open so that LoadMoreViewBinder can inherit its resolve, bind and unbind logic.
     */
    open class ViewBinder(resolver: BasicItemView) :
            com.mindorks.placeholderview.ViewBinder<BasicItemView?, View>(
                    resolver,
                    R.layout.item_clinical_note_content_basic,
                    false
            ) {
        override fun resolveView(resolver: BasicItemView?) {
            resolver!!.onResolved()
        }

        override fun recycleView() {
            resolver
        }

        override fun unbind() {
            // Same guard as the directional binder: it clears only once, and only when the base
            // class reports isNullable.
            if (resolver != null && isNullable) {
                resolver?.contentTextView = null
                resolver = null
                animationResolver = null
            }
        }

        override fun bindViews(resolver: BasicItemView?, itemView: View) {
            resolver!!.contentTextView = itemView.findViewById(R.id.icncb_content_tv)
        }

        override fun bindClick(resolver: BasicItemView?, itemView: View?) {

        }

        override fun bindLongClick(resolver: BasicItemView?, itemView: View?) {

        }

        override fun bindViewPosition(resolver: BasicItemView?, position: Int) {

        }
    }

    /**
     * Unlike the other binders, this one accepts a nullable resolver at construction. resolveView
     * and bindViews still use !!, so a null resolver throws when they are called.
     */
    class SwipeViewBinder(resolver: BasicItemView?) :
            com.mindorks.placeholderview.SwipeViewBinder<BasicItemView?, SwipePlaceHolderView.FrameView, SwipePlaceHolderView.SwipeOption, SwipeDecor?>(
                    resolver,
                    R.layout.item_clinical_note_content_basic,
                    false
            ) {
        override fun resolveView(resolver: BasicItemView?) {
            resolver!!.onResolved()
        }

        override fun recycleView() {
            resolver
        }

        override fun unbind() {
            if (resolver != null && isNullable) {
                resolver?.contentTextView = null
                resolver = null
                animationResolver = null
            }
        }

        override fun bindViews(resolver: BasicItemView?, itemView: SwipePlaceHolderView.FrameView) {
            resolver!!.contentTextView = itemView.findViewById(R.id.icncb_content_tv)
        }

        override fun bindClick(resolver: BasicItemView?, itemView: SwipePlaceHolderView.FrameView?) {

        }

        override fun bindLongClick(resolver: BasicItemView?, itemView: SwipePlaceHolderView.FrameView?) {

        }

        override fun bindSwipeIn(resolver: BasicItemView?) {

        }

        override fun bindSwipeOut(resolver: BasicItemView?) {

        }

        override fun bindSwipeHead(resolver: BasicItemView?) {

        }

        override fun bindViewPosition(resolver: BasicItemView?, position: Int) {

        }

        override fun bindSwipeView(itemView: SwipePlaceHolderView.FrameView?) {

        }

        override fun bindSwipeCancelState() {

        }

        override fun bindSwipeOutState() {

        }

        override fun bindSwipeInState() {

        }
    }

    /**
     * Reuses ViewBinder's binding and unbinding, and adds the load-more callback interface. Its
     * bindLoadMore performs no action.
     */
    class LoadMoreViewBinder(resolver: BasicItemView) :
            ViewBinder(resolver), LoadMoreCallbackBinder<BasicItemView?> {
        override fun bindLoadMore(resolver: BasicItemView?) {

        }
    }
}
