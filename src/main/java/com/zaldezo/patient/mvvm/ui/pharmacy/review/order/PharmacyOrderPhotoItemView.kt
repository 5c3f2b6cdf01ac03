/*
 * Binds one pharmacy order, given as an Order plus an optional click listener, to the
 * item_pharmacy_photos_order layout through the placeholderview library's binder classes. Each
 * binder's bindViews stores the layout's five views in the fields of this item, and
 * bindViewPosition stores its adapter position. resolveView then calls onResolved, which fills in
 * the status text and colour, the creation date and up to three prescription photos loaded with
 * Glide. bindClick sends taps on orderLayout to onClick, which passes the order and position to
 * the listener. The unbind of the plain, swipe and directional binders clears the stored views and
 * detaches the item, while the expandable binder keeps them.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.review.order

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.Order
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.OrderTrackingStatus
import com.mindorks.placeholderview.LoadMoreCallbackBinder
import com.mindorks.placeholderview.SwipeDecor
import com.mindorks.placeholderview.SwipeDirection
import com.mindorks.placeholderview.SwipeDirectionalView
import com.mindorks.placeholderview.SwipePlaceHolderView
import java.util.Date

/**
 * Pharmacy order item showing the prescription photos.
 * Can be used for VIEW, EXPAND, SWIPE, DIRECTIONAL SWIPE and LOAD MORE
 */
class PharmacyOrderPhotoItemView(
    internal var data: Order?,
    internal var itemClickListener: PharmacyOrderItemView.OnItemClickListener?
) {

    /**
     * These stay null until a binder's bindViews runs. onResolved dereferences every one of them
     * with !!, so views must be bound before the item is resolved.
     */
    var orderDrPhoto: ImageView? = null
    var orderDrPhoto2: ImageView? = null
    var orderDrPhoto3: ImageView? = null
    var orderStatus: TextView? = null
    var orderTime: TextView? = null
    @JvmField
    var position = -1

    /**
     * Returns at once when data is null. Otherwise it sets the text, colour and photos from the
     * order, using only the views stored by bindViews.
     */
    fun onResolved() {
        data?.let {
            orderStatus!!.text = it.orderProcessingName
            // The creation timestamp is wrapped in a Date and formatted by DateUtil for the
            // current locale, with null as its second argument.
            orderTime!!.text = DateUtil.formatDateForCurrentLocaleSimple(Date(it.dateCreated), null)
            // Only CANCELED gets main_red. Every other status, including a null one, falls to the
            // sea_foam_blue branch.
            if (it.orderStatus != null && it.orderStatus == OrderTrackingStatus.CANCELED) {
                orderStatus!!.setTextColor(orderStatus!!.resources.getColor(R.color.main_red))
            } else {
                orderStatus!!.setTextColor(orderStatus!!.resources.getColor(R.color.sea_foam_blue))
            }
            // A single placeholder drawable is built once per resolve and reused for each load
            // below. Only the single-image branch also sets it as the error image.
            val onFailure: Drawable? =
                ContextCompat.getDrawable(
                    orderDrPhoto!!.context, R.drawable.ic_photo_placeholder_icon
                )
            // The image count picks how many photo views are shown. With 1 image only the first is
            // visible, with 2 the third is hidden, and with 5 all three show images[0] to
            // images[2].
            it.prescription?.let { prescription ->
                prescription.images?.let { images ->
                    if (images.size == 1) {
                        // A single image gets the full first slot, and the other two slots are
                        // hidden with GONE, so they take no layout space.
                        orderDrPhoto!!.visibility = View.VISIBLE
                        orderDrPhoto2!!.visibility = View.GONE
                        orderDrPhoto3!!.visibility = View.GONE
                        // Glide ties the request to the view's context lifecycle. Loading into an
                        // ImageView replaces any earlier request on that view, so a reused row
                        // does not keep a stale photo load.
                        Glide.with(orderDrPhoto!!.context)
                            .load(images[0])
                            .apply(
                                RequestOptions()
                                    .placeholder(onFailure)
                                    .error(onFailure)
                                    .centerCrop()
                            )
                            .into(orderDrPhoto!!)

                    } else if (images.size == 2) {
                        // With two images the third view is GONE, so the first two share the row.
                        orderDrPhoto!!.visibility = View.VISIBLE
                        orderDrPhoto2!!.visibility = View.VISIBLE
                        orderDrPhoto3!!.visibility = View.GONE
                        // images[0] and images[1] are loaded into the first two photo views.
                        Glide.with(orderDrPhoto2!!.context).load(images[1]).apply(RequestOptions().placeholder(onFailure).centerCrop()).into(orderDrPhoto2!!)
                        Glide.with(orderDrPhoto!!.context)
                            .load(images[0])
                            .apply(RequestOptions().placeholder(onFailure).centerCrop())
                            .into(orderDrPhoto!!)

                    } else if (images.size >= 3) {
                        // All three views become visible whether the list has three images or
                        // more.
                        orderDrPhoto!!.visibility = View.VISIBLE
                        orderDrPhoto2!!.visibility = View.VISIBLE
                        orderDrPhoto3!!.visibility = View.VISIBLE
                        // Any count of three or more is treated like exactly three. Only the first
                        // three images are loaded.
                        Glide.with(orderDrPhoto2!!.context).load(images[1]).apply(RequestOptions().placeholder(onFailure).centerCrop()).into(orderDrPhoto2!!)
                        Glide.with(orderDrPhoto3!!.context).load(images[2]).apply(RequestOptions().placeholder(onFailure).centerCrop()).into(orderDrPhoto3!!)
                        Glide.with(orderDrPhoto!!.context)
                            .load(images[0])
                            .apply(RequestOptions().placeholder(onFailure).centerCrop())
                            .into(orderDrPhoto!!)
                    } else {}
                }
            }
        }
    }

    /**
     * Forwards the order, which may be null, and the stored position, which is -1 if
     * bindViewPosition has not run. A null listener makes the tap do nothing.
     */
    fun onClick() {
        itemClickListener?.onItemClicked(data, position)
    }

    /**
     * Binder for an ordinary list item. It is open so that LoadMoreViewBinder can reuse its
     * binding as it is.
     */
    open class ViewBinder(resolver: PharmacyOrderPhotoItemView?) :
        com.mindorks.placeholderview.ViewBinder<PharmacyOrderPhotoItemView?, View?>(
            resolver,
            R.layout.item_pharmacy_photos_order,
            true
        ) {
        /**
         * All display work is delegated, so every binder in this file shows the same content.
         */
        override fun resolveView(resolver: PharmacyOrderPhotoItemView?) {
           resolver!!.onResolved()
        }

        /**
         * Nothing is reset here, and a recycled view keeps its old text and images until
         * onResolved runs again.
         */
        override fun recycleView() { }

        /**
         * Clears the five view fields and detaches both the item and the animation resolver, so
         * the binder stops holding the item's views. This happens only when a resolver is set and
         * the binder's own isNullable is true; otherwise nothing is released.
         */
        override fun unbind() {
            getResolver().apply {
                if (getResolver() != null && isNullable) {
                    getResolver()!!.orderDrPhoto = null
                    getResolver()!!.orderDrPhoto2 = null
                    getResolver()!!.orderDrPhoto3 = null
                    getResolver()!!.orderStatus = null
                    getResolver()!!.orderTime = null
                    setResolver(null)
                    setAnimationResolver(null)
                }
            }
        }

        /**
         * Stores the position where onClick can read it later.
         */
        override fun bindViewPosition(resolver: PharmacyOrderPhotoItemView?, position: Int) {
            resolver!!.position = position
        }

        /**
         * findViewById returns null for an id the layout lacks, which would only fail later in
         * onResolved. All five ids must therefore exist in item_pharmacy_photos_order.
         */
        override fun bindViews(resolver: PharmacyOrderPhotoItemView?, itemView: View?) {
            resolver!!.orderDrPhoto = itemView!!.findViewById(R.id.orderDrPhoto)
            resolver.orderDrPhoto2 = itemView.findViewById(R.id.orderDrPhoto2)
            resolver.orderDrPhoto3 = itemView.findViewById(R.id.orderDrPhoto3)
            resolver.orderStatus = itemView.findViewById(R.id.orderStatus)
            resolver.orderTime = itemView.findViewById(R.id.orderTime)
        }

        /**
         * The listener is set on the orderLayout child rather than the whole item view. Taps
         * outside that layout do not reach onClick.
         */
        override fun bindClick(resolver: PharmacyOrderPhotoItemView?, itemView: View?) {
            itemView!!.findViewById<View>(R.id.orderLayout).setOnClickListener {
                resolver!!.onClick()
            }
        }

        /**
         * Long presses are left unhandled.
         */
        override fun bindLongClick(
            resolver: PharmacyOrderPhotoItemView?,
            itemView: View?
        ) { }
    }

    /**
     * The same binding as ViewBinder, but for SwipePlaceHolderView cards, where the item view is a
     * FrameView. All swipe callbacks below are empty, so a swipe does not change this item.
     */
    class SwipeViewBinder(resolver: PharmacyOrderPhotoItemView?) :
        com.mindorks.placeholderview.SwipeViewBinder<PharmacyOrderPhotoItemView?,
                SwipePlaceHolderView.FrameView?,
                SwipePlaceHolderView.SwipeOption?,
                SwipeDecor?>(
            resolver, R.layout.item_pharmacy_photos_order, true
        ) {
        override fun resolveView(resolver: PharmacyOrderPhotoItemView?) {
            resolver!!.onResolved()
        }

        override fun recycleView() { }

        /**
         * Releases views and resolver under the same condition as ViewBinder.unbind.
         */
        override fun unbind() {
            getResolver().apply {
                if (getResolver() != null && isNullable) {
                    getResolver()!!.orderDrPhoto = null
                    getResolver()!!.orderDrPhoto2 = null
                    getResolver()!!.orderDrPhoto3 = null
                    getResolver()!!.orderStatus = null
                    getResolver()!!.orderTime = null
                    setResolver(null)
                    setAnimationResolver(null)
                }
            }
        }

        override fun bindViewPosition(resolver: PharmacyOrderPhotoItemView?, position: Int) {
            resolver!!.position = position
        }

        /**
         * Looks up the same five ids as the list binder, so the same layout serves both.
         */
        override fun bindViews(
            resolver: PharmacyOrderPhotoItemView?,
            itemView: SwipePlaceHolderView.FrameView?
        ) {
            resolver!!.orderDrPhoto = itemView!!.findViewById(R.id.orderDrPhoto)
            resolver.orderDrPhoto2 = itemView.findViewById(R.id.orderDrPhoto2)
            resolver.orderDrPhoto3 = itemView.findViewById(R.id.orderDrPhoto3)
            resolver.orderStatus = itemView.findViewById(R.id.orderStatus)
            resolver.orderTime = itemView.findViewById(R.id.orderTime)
        }

        override fun bindClick(
            resolver: PharmacyOrderPhotoItemView?,
            itemView: SwipePlaceHolderView.FrameView?
        ) {
            itemView!!.findViewById<View>(R.id.orderLayout).setOnClickListener {
                resolver!!.onClick()
            }
        }

        override fun bindLongClick(
            resolver: PharmacyOrderPhotoItemView?,
            itemView: SwipePlaceHolderView.FrameView?
        ) { }

        /**
         * The swipe callbacks are no-ops, and any reaction to a swipe has to come from the
         * SwipePlaceHolderView owner.
         */
        override fun bindSwipeIn(resolver: PharmacyOrderPhotoItemView?) { }

        override fun bindSwipeOut(resolver: PharmacyOrderPhotoItemView?) { }

        override fun bindSwipeHead(resolver: PharmacyOrderPhotoItemView?) { }

        override fun bindSwipeView(itemView: SwipePlaceHolderView.FrameView?) { }

        override fun bindSwipeInState() { }

        override fun bindSwipeOutState() { }

        override fun bindSwipeCancelState() { }
    }

    /**
     * Expandable variant. Its unbind is empty, so unlike the other binders it keeps the view
     * fields and the resolver after unbinding.
     */
    class ExpandableViewBinder(resolver: PharmacyOrderPhotoItemView?) :
        com.mindorks.placeholderview.ExpandableViewBinder<PharmacyOrderPhotoItemView?, View?>(
            resolver,
            R.layout.item_pharmacy_photos_order,
            true,
            false,
            false
        ) {
        override fun resolveView(resolver: PharmacyOrderPhotoItemView?) {
            resolver!!.onResolved()
        }

        override fun recycleView() { }

        override fun bindViewPosition(resolver: PharmacyOrderPhotoItemView?, position: Int) {
            resolver!!.position = position
        }

        override fun bindViews(resolver: PharmacyOrderPhotoItemView?, itemView: View?) {
            resolver!!.orderDrPhoto = itemView!!.findViewById(R.id.orderDrPhoto)
            resolver.orderDrPhoto2 = itemView.findViewById(R.id.orderDrPhoto2)
            resolver.orderDrPhoto3 = itemView.findViewById(R.id.orderDrPhoto3)
            resolver.orderStatus = itemView.findViewById(R.id.orderStatus)
            resolver.orderTime = itemView.findViewById(R.id.orderTime)
        }

        override fun bindClick(resolver: PharmacyOrderPhotoItemView?, itemView: View?) {
            itemView!!.findViewById<View>(R.id.orderLayout).setOnClickListener {
                resolver!!.onClick()
            }
        }

        override fun bindLongClick(
            resolver: PharmacyOrderPhotoItemView?,
            itemView: View?
        ) { }

        /**
         * Sets a listener on the whole item view that flips the state from isExpanded through
         * collapse or expand. A tap on the orderLayout child goes to its own listener from
         * bindClick instead.
         */
        override fun bindToggle(resolver: PharmacyOrderPhotoItemView?, itemView: View?) {
            itemView!!.setOnClickListener {
                if (isExpanded) {
                    collapse()
                } else {
                    expand()
                }
            }
        }

        /**
         * No animation is applied, whatever the device size.
         */
        override fun bindAnimation(deviceWidth: Int, deviceHeight: Int, view: View?) {

        }

        /**
         * Parent and child positions are ignored. Only bindViewPosition records a position on the
         * item.
         */
        override fun bindParentPosition(position: Int) {

        }

        override fun bindChildPosition(position: Int) {

        }

        /**
         * Expanding and collapsing change no content in this item.
         */
        override fun bindExpand(resolver: PharmacyOrderPhotoItemView?) {

        }

        override fun bindCollapse(resolver: PharmacyOrderPhotoItemView?) {

        }

        /**
         * Nothing is released here, unlike the other binders' unbind.
         */
        override fun unbind() {

        }
    }

    /**
     * Binder for direction-aware swipe cards. Its binding, click handling and unbind match
     * SwipeViewBinder.
     */
    class DirectionalViewBinder(resolver: PharmacyOrderPhotoItemView?) :
        com.mindorks.placeholderview.SwipeDirectionalViewBinder<PharmacyOrderPhotoItemView?,
                SwipePlaceHolderView.FrameView?,
                SwipeDirectionalView.SwipeDirectionalOption?,
                SwipeDecor?>(
            resolver, R.layout.item_pharmacy_photos_order, true
        ) {
        override fun resolveView(resolver: PharmacyOrderPhotoItemView?) {
            resolver!!.onResolved()
        }

        override fun recycleView() { }

        /**
         * Releases views and resolver only when a resolver is set and isNullable is true.
         */
        override fun unbind() {
            getResolver().apply {
                if (getResolver() != null && isNullable) {
                    getResolver()!!.orderDrPhoto = null
                    getResolver()!!.orderDrPhoto2 = null
                    getResolver()!!.orderDrPhoto3 = null
                    getResolver()!!.orderStatus = null
                    getResolver()!!.orderTime = null
                    setResolver(null)
                    setAnimationResolver(null)
                }
            }
        }

        override fun bindViewPosition(resolver: PharmacyOrderPhotoItemView?, position: Int) {
            resolver!!.position = position
        }

        /**
         * Uses the same five view ids as every other binder.
         */
        override fun bindViews(
            resolver: PharmacyOrderPhotoItemView?,
            itemView: SwipePlaceHolderView.FrameView?
        ) {
            resolver!!.orderDrPhoto = itemView!!.findViewById(R.id.orderDrPhoto)
            resolver.orderDrPhoto2 = itemView.findViewById(R.id.orderDrPhoto2)
            resolver.orderDrPhoto3 = itemView.findViewById(R.id.orderDrPhoto3)
            resolver.orderStatus = itemView.findViewById(R.id.orderStatus)
            resolver.orderTime = itemView.findViewById(R.id.orderTime)
        }

        /**
         * As in the other binders, only orderLayout forwards taps to onClick.
         */
        override fun bindClick(
            resolver: PharmacyOrderPhotoItemView?,
            itemView: SwipePlaceHolderView.FrameView?
        ) {
            itemView!!.findViewById<View>(R.id.orderLayout).setOnClickListener {
                resolver!!.onClick()
            }
        }

        override fun bindLongClick(
            resolver: PharmacyOrderPhotoItemView?,
            itemView: SwipePlaceHolderView.FrameView?
        ) { }

        /**
         * The swipe-state callbacks do nothing here, just as in SwipeViewBinder.
         */
        override fun bindSwipeIn(resolver: PharmacyOrderPhotoItemView?) { }

        override fun bindSwipeOut(resolver: PharmacyOrderPhotoItemView?) { }

        override fun bindSwipeHead(resolver: PharmacyOrderPhotoItemView?) { }

        override fun bindSwipeView(itemView: SwipePlaceHolderView.FrameView?) { }

        override fun bindSwipeInState() { }

        override fun bindSwipeOutState() { }

        override fun bindSwipeCancelState() { }

        /**
         * Direction and touch coordinates are received but not used, so swiping left or right
         * looks the same.
         */
        override fun bindSwipingDirection(swipeDirection: SwipeDirection?) { }

        override fun bindSwipeInDirectional(swipeDirection: SwipeDirection?) { }

        override fun bindSwipeOutDirectional(swipeDirection: SwipeDirection?) { }

        override fun bindSwipeTouch(xStart: Float, yStart: Float, xCurrent: Float, yCurrent: Float) { }
    }

    /**
     * Inherits the full list binding from ViewBinder and adds the load-more hook. Since
     * bindLoadMore is empty, reaching this item fetches no further orders from here.
     */
    class LoadMoreViewBinder(resolver: PharmacyOrderPhotoItemView?) :
        ViewBinder(resolver),
        LoadMoreCallbackBinder<PharmacyOrderPhotoItemView?> {
        override fun bindLoadMore(
            resolver: PharmacyOrderPhotoItemView?
        ) { }
    }
}
