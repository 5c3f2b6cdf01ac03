/*
 * Binds one call-to-action campaign notification into a RecyclerView row. bindData runs three
 * steps in order: the seen/unseen styling (indicator colour plus margins and padding of the
 * content layout), then the leading image (user avatar when a user icon URL is present, otherwise
 * the notification icon through Glide), then the campaign texts and the click handler. Dimensions,
 * colours and child views are looked up once at construction and reused for every bind. Because
 * the holder is recycled, each bind overwrites every view property it touches, so nothing from a
 * previous item carries over.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.notification.cta_campaign

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.notification.NotificationItem
import com.zaldezo.patient.mvvm.model.notification.cta_campaign.AdditionalCTACampaign
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.loadCircleAvatar
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Date

class NotificationCTACampaignViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val context: Context = view.context
    private val resources: Resources = context.resources
    
    // Cache dimensions
    private val space8 = resources.getDimensionPixelOffset(R.dimen.space_8)
    private val space10 = resources.getDimensionPixelOffset(R.dimen.space_10)
    private val space12 = resources.getDimensionPixelOffset(R.dimen.space_12)
    private val space20 = resources.getDimensionPixelOffset(R.dimen.space_20)
    /**
     * Uses getDimensionPixelSize, which rounds to a whole pixel count of at least one, unlike the
     * spacings above, which use getDimensionPixelOffset and truncate; loadNotificationIcon uses it
     * as the square size Glide loads to.
     */
    private val iconSize = resources.getDimensionPixelSize(R.dimen.space_22)
    
    // Cache colors
    private val timeColor = ContextCompat.getColor(context, R.color.holder_text)
    private val headlineColor = ContextCompat.getColor(context, R.color.headline)
    private val mainBlueColor = ContextCompat.getColor(context, R.color.main_blue)
    
    /**
     * Every lookup may yield null, and each later use goes through a safe call, so a layout
     * without one of these ids simply skips that part of the bind.
     */
    private val imvImage = view.findViewById<ImageView>(R.id.notification_image)
    private val imvUserAvatar = view.findViewById<CircleImageView>(R.id.imv_user_avatar)
    private val frameUnseen = view.findViewById<FrameLayout>(R.id.frame_unseen)
    private val viewUnseenColor = view.findViewById<View>(R.id.bg_unseen_notification)
    private val linearNotificationLayout = view.findViewById<LinearLayout>(R.id.notification_layout)
    /**
     * Captured at construction, before any bind can replace the background, so a later item with
     * no custom colour gets the layout's original indicator background back.
     */
    private val defaultUnseenBackground = viewUnseenColor?.background?.constantState
    private val tvCTACampaignTitle = view.findViewById<TextView>(R.id.tv_cta_campaign_title)
    private val tvCTACampaignDesc = view.findViewById<TextView>(R.id.tv_cta_campaign_desc)
    private val tvCTACampaignTime = view.findViewById<TextView>(R.id.tv_cta_campaign_time)

    /**
     * Position is only forwarded to the click listener; with a null listener, clicks on the row do
     * nothing.
     */
    fun bindData(item: NotificationItem, position: Int, onItemClickListener: ((item: NotificationItem, position: Int) -> Unit)? = null) {
        // Display notification status (seen/unseen)
        displayNotificationStatus(item.seen ?: false, item.unseenColor)
        
        // Display notification image or user avatar
        displayNotificationImage(item.user?.userIcon, item.imageURL)
        
        // Display CTA campaign specific content
        displayCTACampaignNotification(item, position, onItemClickListener)
    }

    private fun displayNotificationImage(userAvatar: String?, notificationIconUrl: String?) {
        // An empty string counts as missing, so a user with icon "" falls through to the
        // notification icon rather than an avatar.
        if (userAvatar.isNullOrEmpty()) {
            loadNotificationIcon(notificationIconUrl)
        } else {
            loadUserAvatar(userAvatar)
        }
    }

    private fun loadUserAvatar(userAvatar: String?) {
        // The other image view is hidden on every bind, since a recycled row may still show the
        // avatar or the icon from its previous item.
        imvImage?.visibility = View.GONE
        imvUserAvatar?.apply {
            visibility = View.VISIBLE
            loadCircleAvatar(userAvatar, placeholder = R.drawable.ic_doctor_placeholder)
        }
    }

    private fun loadNotificationIcon(image: String?) {
        imvUserAvatar?.visibility = View.GONE
        imvImage?.apply {
            visibility = View.VISIBLE
            // The qualifier is needed because a bare context inside apply resolves to the
            // ImageView's own context.
            Glide.with(this@NotificationCTACampaignViewHolder.context)
                .load(image)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.overrideOf(iconSize).error(R.drawable.ic_notification_placeholder))
                .into(this)
        }
    }

    private fun displayNotificationStatus(isSeen: Boolean, unseenColor: String?) {
        // Set unseen indicator color
        val parsedColor = unseenColor?.takeIf { it.isNotEmpty() }?.let {
            Color.parseColor(it)
        }
        if (parsedColor != null) {
            viewUnseenColor?.setBackgroundColor(parsedColor)
        } else {
            // Builds a new Drawable from the captured state on each bind instead of setting one
            // shared instance on every row.
            viewUnseenColor?.background = defaultUnseenBackground?.newDrawable(resources)
        }
        
        // Display seen or unseen layout
        if (isSeen) {
            displaySeenNotification()
        } else {
            displayUnseenNotification()
        }
    }

    /**
     * Unseen rows show the indicator frame and get 10 top and bottom margins, 20 side margins and
     * 12 vertical padding, for example space10 = 10dp in pixels on both vertical edges.
     */
    private fun displayUnseenNotification() {
        frameUnseen?.visibility = View.VISIBLE
        // A fresh ConstraintLayout.LayoutParams replaces the current one, so only width, height
        // and these margins are set; no constraint from the previous params is copied over.
        linearNotificationLayout?.let { layout ->
            layout.layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = space10
                bottomMargin = space10
                leftMargin = space20
                rightMargin = space20
            }
            layout.setPadding(0, space12, 0, space12)
        }
    }

    /**
     * Seen rows hide the indicator frame, drop the vertical margins, use a narrower left margin of
     * space8 against space20 on the right, and shrink the vertical padding to space8.
     */
    private fun displaySeenNotification() {
        frameUnseen?.visibility = View.GONE
        linearNotificationLayout?.let { layout ->
            layout.layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = 0
                bottomMargin = 0
                leftMargin = space8
                rightMargin = space20
            }
            layout.setPadding(0, space8, 0, space8)
        }
    }

    /**
     * Displays CTA campaign notification with title and description
     * Shows:
     * - Title: blue color, from additional data
     * - Description: from message
     * - Time: below description, from dateCreated
     * - Click passes the item and position to [onItemClickListener]
     */
    private fun displayCTACampaignNotification(
        item: NotificationItem,
        position: Int,
        onItemClickListener: ((item: NotificationItem, position: Int) -> Unit)? = null
    ) {
        // When the additional data yields no campaign, the title is left empty for this bind.
        val cta = item.parseAdditionalData(item.additionalData, AdditionalCTACampaign::class.java)
        
        // Display CTA title (blue)
        tvCTACampaignTitle?.apply {
            text = cta?.title
            // Colours are set on every bind, so any colour applied to a recycled row elsewhere is
            // overwritten here.
            setTextColor(mainBlueColor)
        }
        
        // Display CTA description
        tvCTACampaignDesc?.apply {
            text = item.message
            setTextColor(headlineColor)
        }
        
        // Display CTA time below description
        tvCTACampaignTime?.apply {
            setTextColor(timeColor)
            // dateCreated is read as epoch milliseconds; when it is null the current time is used,
            // so the row shows the moment it was bound.
            text = DateUtil.formatNotificationDateTime(Date(item.dateCreated ?: System.currentTimeMillis()))
        }
        
        // Forward clicks to the item click listener
        linearNotificationLayout?.setOnSingleClickListener {
            // Passes the position as it was at bind time; it does not follow later moves of the
            // item unless the row is bound again.
            onItemClickListener?.invoke(item, position)
        }
    }
}
