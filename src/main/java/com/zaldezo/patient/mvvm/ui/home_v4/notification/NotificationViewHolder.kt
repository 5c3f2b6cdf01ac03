/*
 * Binds one notification to a row of a RecyclerView list, choosing layout, icon, title colour,
 * time and description text from the item's fields. bindData is the only entry point. It calls the
 * display helpers in turn, and each one writes to the nullable views found once in the
 * constructor. The seen flag drives two things: the row's margins, padding and unseen marker, and
 * the title colour. Every branch sets visibility and layout explicitly, so a recycled holder keeps
 * nothing from the item it showed before.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.notification

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.notification.NotificationItem
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.utils.loadCircleAvatar
import com.zaldezo.patient.share.utils.JioUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Date

class NotificationViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val context: Context = view.context
    private val resources: Resources = context.resources

    private val typeface = ResourcesCompat.getFont(context, R.font.avenir_next_bold)

    /**
     * Dimensions and colours are resolved once per holder, not on every bind; the offset values
     * truncate to whole pixels, while iconSize uses getDimensionPixelSize, which rounds and is
     * never zero for a non-zero size.
     */
    private val space8: Int = resources.getDimensionPixelOffset(R.dimen.space_8)
    private val space10: Int = resources.getDimensionPixelOffset(R.dimen.space_10)
    private val space12: Int = resources.getDimensionPixelOffset(R.dimen.space_12)
    private val space20: Int = resources.getDimensionPixelOffset(R.dimen.space_20)
    private val iconSize: Int = resources.getDimensionPixelSize(R.dimen.space_22)
    private val textColorLight = ContextCompat.getColor(context, R.color.text_color_light)
    private val headlineColor = ContextCompat.getColor(context, R.color.headline)
    private val mainBlueColor = ContextCompat.getColor(context, R.color.main_blue)

    /**
     * Every view is looked up as nullable and used with safe calls, so a layout lacking one of
     * these ids just skips that part of the binding.
     */
    private val linearNotificationLayout: LinearLayout? = view.findViewById(R.id.notification_layout)

    private val imvImage: ImageView? = view.findViewById(R.id.notification_image)
    private val imvUserAvatar: CircleImageView? = view.findViewById(R.id.imv_user_avatar)
    private val tvTitle: TextView? = view.findViewById(R.id.notification_title)
    private val tvTime: TextView? = view.findViewById(R.id.notification_time)
    private val tvDescription: TextView? = view.findViewById(R.id.notification_desc)
    private val frameUnseen: FrameLayout? = view.findViewById(R.id.frame_unseen)

    fun bindData(
        item: NotificationItem,
        position: Int,
        onItemClickListener: ((item: NotificationItem, position: Int) -> Unit)? = null
    ) {
        // A null seen flag counts as unseen here and in the title colour below, so the marker and
        // the title always agree.
        item.seen?.let { displayNotificationStatus(it) } ?: displayNotificationStatus(false)
        displayNotificationImage(item.user?.userIcon, item.imageURL)
        displayNotificationTitle(item.message, item.seen ?: false)
        displayNotificationTime(item.dateCreated)
        displayNotificationDescription(item.info)

        // The listener is replaced on each bind so it captures this item and position; with a null
        // callback the click does nothing.
        linearNotificationLayout?.setOnSingleClickListener {
            onItemClickListener?.invoke(item, position)
        }
    }

    private fun displayNotificationImage(userAvatar: String?, notificationIconUrl: String?) {
        // A user avatar takes priority over the notification image, and an empty avatar string is
        // treated like null, e.g. userIcon "" falls back to imageURL.
        if (userAvatar.isNullOrEmpty()) {
            //load notification icon.
            loadNotificationIcon(notificationIconUrl)
        } else {
            //load user image
            loadUserAvatar(userAvatar)
        }
    }

    private fun loadUserAvatar(userAvatar: String?) {
        // Hiding the other image view matters because a recycled holder may still show the one
        // used by its previous item.
        imvImage?.visibility = View.GONE

        imvUserAvatar?.let {
            it.visibility = View.VISIBLE
            it.loadCircleAvatar(userAvatar, error = R.drawable.ic_doctor_placeholder)
        }
    }

    private fun loadNotificationIcon(image: String?) {
        imvUserAvatar?.visibility = View.GONE

        imvImage?.let { sIcon ->
            sIcon.visibility = View.VISIBLE
            Glide.with(context)
                .load(image)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.overrideOf(iconSize).error(R.drawable.ic_notification_placeholder))
                .into(sIcon)
        }
    }

    private fun displayNotificationTitle(message: String?, isSeen: Boolean) {
        // Unread titles are drawn in main blue and read ones in the headline colour, both with the
        // bold typeface passed to fromHtml.
        val colorResource = if (isSeen) headlineColor else mainBlueColor
        val title = JioUtils.fromHtml(message, false, typeface, colorResource)
        tvTitle?.setText(title, TextView.BufferType.SPANNABLE)
    }

    private fun displayNotificationTime(dateCreated: Long?) {
        tvTime?.setTextColor(textColorLight)
        // A missing creation time falls back to the current moment, so it is formatted as if just
        // created.
        tvTime?.text =
            DateUtil.formatNotificationDateTime(Date(dateCreated ?: System.currentTimeMillis()))
    }

    private fun displayNotificationDescription(description: String?) {
        val spannable = JioUtils.fromHtml(description, false, typeface)

        tvDescription?.let {
            // Visibility is decided from the raw description string, not from the parsed
            // spannable, so null or empty hides the view.
            it.visibility = if (description.isNullOrEmpty()) View.GONE else View.VISIBLE
            it.setText(spannable, TextView.BufferType.SPANNABLE)
        }
    }

    private fun displayNotificationStatus(isSeen: Boolean) {
        if (isSeen) {
            displaySeenNotification()
        } else {
            displayUnseenNotification()
        }
    }

    private fun displayUnseenNotification() {
        //show unseen notification icon.
        frameUnseen?.visibility = View.VISIBLE

        linearNotificationLayout?.apply {

            // New LayoutParams are built on every bind and replace the old ones, so margins from
            // the other state never linger; the row's parent is expected to be a ConstraintLayout.
            layoutParams = (ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // An unread row gets space10 above and below, space20 on both sides and space12
                // padding, while a read row drops the vertical margins and uses space8 on the left
                // and for padding.
                topMargin = space10
                bottomMargin = space10
                leftMargin = space20
                rightMargin = space20
            })

            setPadding(0, space12, 0, space12)
        }
    }

    private fun displaySeenNotification() {
        //hide unseen notification icon
        frameUnseen?.visibility = View.GONE

        linearNotificationLayout?.apply {

            layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = 0
                    bottomMargin = 0
                    leftMargin = space8
                    rightMargin = space20
                }

            setPadding(0, space8, 0, space8)
        }
    }
}
