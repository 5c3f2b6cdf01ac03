/*
 * Backs the notification list. Incoming NotificationItem lists are appended to one shared mutable
 * list, regrouped into a today block and an earlier block with string-resource headers, and mapped
 * to four view types. getItemViewType picks the type from each entry's class and notificationType,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the entry
 * back to what that holder expects. A loading footer can be appended at the end, and the next
 * updateData call strips it. Item clicks go to one stored listener that is handed to every
 * notification holder on bind.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.notification

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.base.util.DateUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.notification.BaseNotification
import com.zaldezo.patient.mvvm.model.notification.NotificationFooter
import com.zaldezo.patient.mvvm.model.notification.NotificationHeader
import com.zaldezo.patient.mvvm.model.notification.NotificationItem
import com.zaldezo.patient.mvvm.ui.home_v4.notification.cta_campaign.NotificationCTACampaignViewHolder
import java.util.Date

class NotificationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Handed to each notification holder at bind time, and stays null until
     * setOnNotificationItemClicked is called.
     */
    private var onNotificationItemClicked: ((item: NotificationItem, position: Int) -> Unit)? = null
    /**
     * Mixed list of headers, notification items and footers; its indices are the adapter positions
     * used by every other method here.
     */
    private val notifications: MutableList<BaseNotification> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Unknown view types fall back to the plain notification layout and holder, so both when
        // blocks must list the same types.
        val layOutRes = when (viewType) {
            HEADER_ITEM_VIEW_TYPE -> R.layout.adapter_notification_header_item
            NOTIFICATION_ITEM_VIEW_TYPE -> R.layout.adapter_notification_item
            NOTIFICATION_CTA_CAMPAIGN_ITEM_VIEW_TYPE -> R.layout.adapter_cta_campaign_notification
            FOOTER_ITEM_VIEW_TYPE -> R.layout.adapter_notification_footer_item
            else -> R.layout.adapter_notification_item
        }
        val view = LayoutInflater.from(parent.context).inflate(layOutRes, parent, false)
        return when (viewType) {
            HEADER_ITEM_VIEW_TYPE -> NotificationHeaderViewHolder(view)
            NOTIFICATION_ITEM_VIEW_TYPE -> NotificationViewHolder(view)
            NOTIFICATION_CTA_CAMPAIGN_ITEM_VIEW_TYPE -> NotificationCTACampaignViewHolder(view)
            FOOTER_ITEM_VIEW_TYPE -> NotificationFooterViewHolder(view)
            else -> NotificationViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < 0) {
            return
        }
        val item = notifications[position]
        // Footer holders match no branch and get no binding; the casts rely on getItemViewType
        // having chosen the holder from this same entry.
        when (holder) {
            is NotificationHeaderViewHolder -> {
                holder.bindData((item as NotificationHeader).headerRes)
            }

            is NotificationViewHolder -> {
                holder.bindData((item as NotificationItem), position, this.onNotificationItemClicked)
            }

            is NotificationCTACampaignViewHolder -> {
                holder.bindData((item as NotificationItem), position, this.onNotificationItemClicked)
            }
        }
    }

    override fun getItemCount(): Int = notifications.size

    override fun getItemViewType(position: Int): Int {
        if (position < 0) {
            return super.getItemViewType(position)
        }

        val item = notifications[position]
        return when (item) {
            is NotificationHeader -> HEADER_ITEM_VIEW_TYPE
            is NotificationItem -> {
                // A NotificationItem whose notificationType equals CTA_CAMPAIGN gets its own
                // layout; any other value, including null, uses the plain layout.
                if (isCTACampaignNotification(item)) {
                    NOTIFICATION_CTA_CAMPAIGN_ITEM_VIEW_TYPE
                } else {
                    NOTIFICATION_ITEM_VIEW_TYPE
                }
            }
            is NotificationFooter -> FOOTER_ITEM_VIEW_TYPE
            else -> NOTIFICATION_ITEM_VIEW_TYPE
        }
    }

    fun setOnNotificationItemClicked(listener: (item: NotificationItem, position: Int) -> Unit) {
        this.onNotificationItemClicked = listener
    }

    fun clearData() {
        notifications.clear()
    }

    /**
     * Strips old headers and footers, appends the new page after the items already held, then
     * rebuilds headers over the whole list, so repeated calls accumulate pages.
     */
    fun updateData(list: List<NotificationItem>) {
        notifications.removeIf {it is NotificationHeader || it is NotificationFooter}
        notifications.addAll(list)
        addHeaderIfNeeded()
        // A full refresh is used because headers may be inserted or moved anywhere in the list.
        notifyDataSetChanged()
    }

    /**
     * Marks the item seen in place and redraws only that row; a header or footer at the position
     * is left unchanged.
     */
    fun updateSeenItemAtPosition(position: Int) {

        val item = notifications[position]
        if (item is NotificationItem) {
            item.seen = true
            notifications[position] = item
            notifyItemChanged(position)
        }
    }

    fun addLoadingFooter() {
        notifications.add(NotificationFooter())
        // The footer sits at the last index, so the insertion is reported there.
        notifyItemInserted(notifications.size - 1)
    }

    /**
     * Headers split notifications into today/earlier groups
     * For example:
     * Today
     * ------
     * 1
     * 2
     * 3
     * ------
     * Earlier
     * ------
     * 1
     * 2
     * -----
     */

    private fun addHeaderIfNeeded() {
        // Example: items [A today, B yesterday, C today] become [Today header, A, C, Earlier
        // header, B]; today items move ahead of earlier ones but keep their relative order. With
        // only earlier items no header is added, and with only today items just the Today header
        // appears.
        val newList = mutableListOf<BaseNotification>()
        // A null dateCreated is treated as the current time, so such items land in the today
        // group.
        val todayList = notifications.filter {
            it is NotificationItem &&
                    DateUtils.isToDay((Date((it.dateCreated ?: System.currentTimeMillis()))))
        }
        // Only NotificationItem entries pass the two filters, so any header or footer still in the
        // list is dropped when the list is rebuilt.
        val earlierList = notifications.filter {
            it is NotificationItem &&
                    DateUtils.isToDay(Date(it.dateCreated ?: System.currentTimeMillis())).not()
        }
        if (todayList.isNotEmpty()) {
            newList.add(NotificationHeader(R.string.notification_today_header))
            newList.addAll(todayList)
            if (earlierList.isNotEmpty()) {
                newList.add(NotificationHeader(R.string.notification_earlier_header))
            }
        }
        newList.addAll(earlierList)
        notifications.clear()
        notifications.addAll(newList)
    }

    private fun isCTACampaignNotification(item: NotificationItem): Boolean {
        return item.notificationType == "CTA_CAMPAIGN"
    }

    companion object {
        private const val HEADER_ITEM_VIEW_TYPE = 1
        const val NOTIFICATION_ITEM_VIEW_TYPE = 2
        const val NOTIFICATION_CTA_CAMPAIGN_ITEM_VIEW_TYPE = 3
        private const val FOOTER_ITEM_VIEW_TYPE = 4
    }
}
