/*
 * Binds one outgoing chat message into a PlaceHolderView item inflated from
 * view_message_me_layout. Every binder class here follows the same path: bindViews stores the
 * layout's four views in the resolver's lateinit fields, bindViewPosition records the position,
 * and resolveView calls onResolved to fill those views from the message, its MessageType and its
 * MessageStatus. Because onResolved reads the lateinit fields, bindViews must have run before
 * resolveView. The plain, swipe and directional binders clear the view fields and detach the
 * resolver in unbind; the expandable binder's unbind does nothing.
 */
package com.zaldezo.patient.mvvm.ui.chat.thread

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zaldezo.base.entity.response.message.ConversationMessageListResponse
import com.zaldezo.base.entity.response.message.RelatedUser
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.utils.loadCircleAvatar
import com.zaldezo.patient.mvvm.utils.loadImage
import com.mindorks.placeholderview.LoadMoreCallbackBinder
import com.mindorks.placeholderview.SwipeDecor
import com.mindorks.placeholderview.SwipeDirection
import com.mindorks.placeholderview.SwipeDirectionalView
import com.mindorks.placeholderview.SwipeDirectionalViewBinder
import com.mindorks.placeholderview.SwipePlaceHolderView

/**
 * Acts as the resolver that each binder is built with and passes back into its callbacks. The
 * user, message, status and type are fixed at construction, while the views are attached later by
 * a binder.
 */
class MessageFromMeItemView(
    val user: RelatedUser,
    val message: ConversationMessageListResponse.ConversationMessage,
    val messageStatus: MessageStatus,
    val messageType: MessageType
) {
    /**
     * A lateinit property's backing field has the same visibility as its setter, so these four
     * fields are public on the JVM, which the reflective getField calls in unbind depend on.
     */
    lateinit var llContentLayout: ViewGroup

    lateinit var tvMessage: TextView

    lateinit var ivPhoto: ImageView

    lateinit var ivMessageStatus: ImageView

    @JvmField
    var position: Int = -1

    /**
     * Sets every view from the bound data. The background and status icon change only when the
     * type or status matches one of the listed cases; otherwise the view keeps whatever it already
     * showed.
     */
    fun onResolved() {
        // A null or empty thumbnail URL hides the photo view with GONE, so it takes no space,
        // instead of showing the placeholder drawable.
        if (!message.attachmentThumbUrl.isNullOrEmpty()) {
            ivPhoto.loadImage(
                message.attachmentThumbUrl,
                "",
                R.drawable.ic_photo_placeholder_icon
            )
            ivPhoto.visibility = ViewGroup.VISIBLE
        } else {
            ivPhoto.visibility = ViewGroup.GONE
        }
        tvMessage.text = message.messageText

        // The checks use `is` with no else branch, so a MessageType outside Top, Middle and Bottom
        // leaves the background unchanged.
        if (messageType is MessageType.Top) {
            llContentLayout.setBackgroundResource(R.drawable.bg_message_blue_light_top)
        } else if (messageType is MessageType.Middle) {
            llContentLayout.setBackgroundResource(R.drawable.bg_message_blue_light_middle)
        } else if (messageType is MessageType.Bottom) {
            llContentLayout.setBackgroundResource(R.drawable.bg_message_blue_light_bottom)
        }

        // Sent and Sending show fixed icons, while Seen loads the related user's avatar into the
        // same status ImageView.
        if (messageStatus is MessageStatus.Sent) {
            ivMessageStatus.setImageResource(R.drawable.ic_message_sent)
        } else if (messageStatus is MessageStatus.Sending) {
            ivMessageStatus.setImageResource(R.drawable.ic_message_sending)
        } else if (messageStatus is MessageStatus.Seen) {
            ivMessageStatus.loadCircleAvatar(user.imageURL, user.userCharacterAvatar)
        }
    }

    /**
     * Binder for a plain list row that uses the shared layout.
     */
    open class ViewBinder constructor(resolver: MessageFromMeItemView) :
        com.mindorks.placeholderview.ViewBinder<MessageFromMeItemView, android.view.View>(
            resolver, R.layout.view_message_me_layout, false
        ) {

        override fun resolveView(resolver: MessageFromMeItemView) {
            resolver.onResolved()
        }

        /**
         * Nothing is reset here, so a row keeps its previous content until onResolved writes over
         * it.
         */
        override fun recycleView() {

        }

        /**
         * Clears the view references so the resolver no longer holds the inflated views.
         */
        override fun unbind() {
            val resolver: MessageFromMeItemView? = getResolver()
            // The clearing is done only when the library reports the binder as nullable and a
            // resolver is still attached.
            if (resolver != null && isNullable()) {
                // lateinit views can't be set to null from Kotlin, so their fields are cleared directly
                for (name in arrayOf("llContentLayout", "tvMessage", "ivPhoto", "ivMessageStatus")) {
                    // getField looks up public fields by their exact names. Renaming a property
                    // without updating this array makes getField throw NoSuchFieldException at
                    // runtime. Once a field is set to null, reading its lateinit property throws
                    // UninitializedPropertyAccessException.
                    MessageFromMeItemView::class.java.getField(name).set(resolver, null)
                }
                // The resolver and animation resolver are detached only after the fields are
                // cleared, because the loop needs the resolver that getResolver returned.
                setResolver(null)
                setAnimationResolver(null)
            }
        }

        override fun bindViewPosition(resolver: MessageFromMeItemView, position: Int) {
            resolver.position = position
        }

        override fun bindClick(resolver: MessageFromMeItemView, view: android.view.View) {
        }

        override fun bindLongClick(resolver: MessageFromMeItemView, view: android.view.View) {
        }

        /**
         * findViewById returns a platform type, and assigning it to a non-null lateinit property
         * inserts a null check. As a result, an id missing from the layout fails here with a
         * NullPointerException rather than later inside onResolved.
         */
        override fun bindViews(resolver: MessageFromMeItemView, view: android.view.View) {
            resolver.llContentLayout = view.findViewById(R.id.llContentLayout)
            resolver.tvMessage = view.findViewById(R.id.tvMessage)
            resolver.ivPhoto = view.findViewById(R.id.ivPhoto)
            resolver.ivMessageStatus = view.findViewById(R.id.ivMessageStatus)
        }

    }

    /**
     * Swipe-card version of the same binding. All swipe callbacks are empty, so swiping has no
     * effect specific to this item.
     */
    open class SwipeViewBinder constructor(resolver: MessageFromMeItemView) :
        com.mindorks.placeholderview.SwipeViewBinder<MessageFromMeItemView, SwipePlaceHolderView.FrameView, SwipePlaceHolderView.SwipeOption, SwipeDecor>(
            resolver, R.layout.view_message_me_layout, false
        ) {

        override fun resolveView(resolver: MessageFromMeItemView) {
            resolver.onResolved()
        }

        override fun recycleView() {

        }

        /**
         * Clears the same four fields in the same way as ViewBinder.unbind.
         */
        override fun unbind() {
            val resolver: MessageFromMeItemView? = getResolver()
            if (resolver != null && isNullable()) {
                // lateinit views can't be set to null from Kotlin, so their fields are cleared directly
                for (name in arrayOf("llContentLayout", "tvMessage", "ivPhoto", "ivMessageStatus")) {
                    MessageFromMeItemView::class.java.getField(name).set(resolver, null)
                }
                setResolver(null)
                setAnimationResolver(null)
            }
        }

        override fun bindViewPosition(resolver: MessageFromMeItemView, position: Int) {
            resolver.position = position
        }

        override fun bindClick(
            resolver: MessageFromMeItemView,
            frameView: SwipePlaceHolderView.FrameView
        ) {
        }

        override fun bindLongClick(
            resolver: MessageFromMeItemView,
            frameView: SwipePlaceHolderView.FrameView
        ) {
        }

        /**
         * Looks the views up on the swipe FrameView instead of a plain View.
         */
        override fun bindViews(
            resolver: MessageFromMeItemView,
            frameView: SwipePlaceHolderView.FrameView
        ) {
            resolver.llContentLayout = frameView.findViewById(R.id.llContentLayout)
            resolver.tvMessage = frameView.findViewById(R.id.tvMessage)
            resolver.ivPhoto = frameView.findViewById(R.id.ivPhoto)
            resolver.ivMessageStatus = frameView.findViewById(R.id.ivMessageStatus)
        }

        override fun bindSwipeHead(resolver: MessageFromMeItemView) {
        }

        override fun bindSwipeCancelState() {
        }

        override fun bindSwipeIn(resolver: MessageFromMeItemView) {
        }

        override fun bindSwipeInState() {
        }

        override fun bindSwipeOut(resolver: MessageFromMeItemView) {
        }

        override fun bindSwipeView(frameView: SwipePlaceHolderView.FrameView) {
        }

        override fun bindSwipeOutState() {
        }
    }


    /**
     * Directional swipe version. It adds direction and touch callbacks to the swipe set, and all
     * of them are empty.
     */
    open class DirectionalViewBinder constructor(resolver: MessageFromMeItemView) :
        SwipeDirectionalViewBinder<MessageFromMeItemView, SwipePlaceHolderView.FrameView, SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor>(
            resolver, R.layout.view_message_me_layout, false
        ) {

        override fun resolveView(resolver: MessageFromMeItemView) {
            resolver.onResolved()
        }

        override fun recycleView() {

        }

        /**
         * Same clearing rule as the other unbind methods: nothing happens unless isNullable() is
         * true and a resolver is attached.
         */
        override fun unbind() {
            val resolver: MessageFromMeItemView? = getResolver()
            if (resolver != null && isNullable()) {
                // lateinit views can't be set to null from Kotlin, so their fields are cleared directly
                for (name in arrayOf("llContentLayout", "tvMessage", "ivPhoto", "ivMessageStatus")) {
                    MessageFromMeItemView::class.java.getField(name).set(resolver, null)
                }
                setResolver(null)
                setAnimationResolver(null)
            }
        }

        override fun bindViewPosition(resolver: MessageFromMeItemView, position: Int) {
            resolver.position = position
        }

        override fun bindClick(
            resolver: MessageFromMeItemView,
            frameView: SwipePlaceHolderView.FrameView
        ) {
        }

        override fun bindLongClick(
            resolver: MessageFromMeItemView,
            frameView: SwipePlaceHolderView.FrameView
        ) {
        }

        override fun bindViews(
            resolver: MessageFromMeItemView,
            frameView: SwipePlaceHolderView.FrameView
        ) {
            // Uses the same ids as the other binders, so all of them share the single layout.
            resolver.llContentLayout = frameView.findViewById(R.id.llContentLayout)
            resolver.tvMessage = frameView.findViewById(R.id.tvMessage)
            resolver.ivPhoto = frameView.findViewById(R.id.ivPhoto)
            resolver.ivMessageStatus = frameView.findViewById(R.id.ivMessageStatus)
        }

        override fun bindSwipeHead(resolver: MessageFromMeItemView) {
        }

        override fun bindSwipeCancelState() {
        }

        override fun bindSwipeIn(resolver: MessageFromMeItemView) {
        }

        override fun bindSwipeInState() {
        }

        override fun bindSwipeOut(resolver: MessageFromMeItemView) {
        }

        override fun bindSwipeView(frameView: SwipePlaceHolderView.FrameView) {
        }

        override fun bindSwipeOutState() {
        }

        /**
         * Direction and touch events are received here but ignored, so swipe direction never
         * changes the message view.
         */
        override fun bindSwipeInDirectional(swipeDirection: SwipeDirection) {

        }

        override fun bindSwipingDirection(swipeDirection: SwipeDirection) {

        }

        override fun bindSwipeOutDirectional(swipeDirection: SwipeDirection) {

        }

        override fun bindSwipeTouch(xStart: Float, yStart: Float, xCurrent: Float, yCurrent: Float) {

        }
    }


    /**
     * Expandable version with extra false flags passed to the library constructor. It never clears
     * the view fields.
     */
    open class ExpandableViewBinder(resolver: MessageFromMeItemView) :
        com.mindorks.placeholderview.ExpandableViewBinder<MessageFromMeItemView, android.view.View>(
            resolver, R.layout.view_message_me_layout, false, false, false
        ) {


        override fun resolveView(resolver: MessageFromMeItemView) {
            resolver.onResolved()
        }

        override fun recycleView() {

        }

        override fun bindViewPosition(resolver: MessageFromMeItemView, position: Int) {
            resolver.position = position
        }

        override fun bindClick(resolver: MessageFromMeItemView, view: android.view.View) {
        }

        override fun bindLongClick(resolver: MessageFromMeItemView, view: android.view.View) {
        }

        /**
         * Performs the same lookups as ViewBinder.bindViews.
         */
        override fun bindViews(resolver: MessageFromMeItemView, view: android.view.View) {
            resolver.llContentLayout = view.findViewById(R.id.llContentLayout)
            resolver.tvMessage = view.findViewById(R.id.tvMessage)
            resolver.ivPhoto = view.findViewById(R.id.ivPhoto)
            resolver.ivMessageStatus = view.findViewById(R.id.ivMessageStatus)
        }

        /**
         * Makes a click on the given view switch between expanded and collapsed, based on the
         * state isExpanded() reports when the click happens.
         */
        override fun bindToggle(resolver: MessageFromMeItemView, view: android.view.View) {
            view.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View) {
                    if (isExpanded()) {
                        collapse()
                    } else {
                        expand()
                    }
                }
            })
        }

        override fun bindChildPosition(position: Int) {

        }

        override fun bindParentPosition(position: Int) {

        }

        /**
         * Expand, collapse and animation callbacks are empty, so toggling changes only the
         * library's state and not this item's views.
         */
        override fun bindExpand(resolver: MessageFromMeItemView) {
        }

        @Deprecated("Deprecated in Java")
        override fun bindAnimation(width: Int, height: Int, item: android.view.View) {
        }

        override fun bindCollapse(resolver: MessageFromMeItemView) {
        }

        /**
         * Empty, so unlike the other binders this one keeps its view references after unbinding.
         */
        @Deprecated("Deprecated in Java")
        override fun unbind() {
        }
    }

    /**
     * Inherits all of ViewBinder's binding and unbinding. bindLoadMore is empty, so reaching this
     * row starts no loading from here.
     */
    class LoadMoreViewBinder(resolver: MessageFromMeItemView) : ViewBinder(resolver),
        LoadMoreCallbackBinder<MessageFromMeItemView> {

        override fun bindLoadMore(resolver: MessageFromMeItemView) {
        }
    }
}
