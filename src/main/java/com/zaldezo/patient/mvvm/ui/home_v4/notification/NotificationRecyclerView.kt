/*
 * A list view for notifications that configures itself. At construction it creates its own
 * NotificationAdapter and a vertical LinearLayoutManager. It exposes thin wrappers that forward
 * loading, clearing, footer, seen-state and click calls to that adapter, so callers pass
 * NotificationItem lists to loadNotifications and get adapter positions back through the click
 * listener. A divider decoration reads view types from the adapter while drawing, so only
 * consecutive notification rows get a separating line.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.notification

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.mvvm.model.notification.NotificationItem
import com.zaldezo.patient.mvvm.ui.home_v4.notification.NotificationAdapter.Companion.NOTIFICATION_CTA_CAMPAIGN_ITEM_VIEW_TYPE
import com.zaldezo.patient.mvvm.ui.home_v4.notification.NotificationAdapter.Companion.NOTIFICATION_ITEM_VIEW_TYPE
import com.zaldezo.patient.nonUS.view.adapter.SimpleVerticalDividerItemDecoration

class NotificationRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val notificationAdapter = NotificationAdapter()

    init {
        adapter = notificationAdapter
        layoutManager = LinearLayoutManager(context)
        addItemDecoration(
            object : SimpleVerticalDividerItemDecoration(context) {
                // Drawing is overridden so each divider depends on the view types of neighbouring
                // rows rather than being drawn under every child.
                override fun onDrawOver(
                    c: Canvas,
                    parent: RecyclerView,
                    state: State
                ) {
                    val total = parent.adapter?.itemCount ?: 0
                    val childCount = parent.childCount
                    // The horizontal bounds of each divider follow the list's padding.
                    val marginLeft = parent.paddingLeft
                    val marginRight = parent.width - parent.paddingRight
                    for (i in 0 until childCount) {
                        val view = parent.getChildAt(i)
                        val position = parent.getChildAdapterPosition(view)
                        val viewType = parent.adapter?.getItemViewType(position) ?: -1
                        val nextPosition = position + 1
                        // The last adapter position has no next row, so it gets -1 and never draws
                        // a divider.
                        val nextViewType = when {
                            nextPosition >= total -> {
                                -1
                            }
                            else -> {
                                parent.adapter?.getItemViewType(nextPosition) ?: -1
                            }
                        }

                        // Example: [Header, A, B, Header, C, Footer] draws one divider, under A; B
                        // and C are followed by a header or footer, and headers are not
                        // notification rows.
                        if ((viewType == NOTIFICATION_ITEM_VIEW_TYPE || viewType == NOTIFICATION_CTA_CAMPAIGN_ITEM_VIEW_TYPE) &&
                            (nextViewType == NOTIFICATION_ITEM_VIEW_TYPE || nextViewType == NOTIFICATION_CTA_CAMPAIGN_ITEM_VIEW_TYPE)) {
                            drawDivider(c, view, marginLeft, marginRight)
                        }
                    }
                }
            }
        )
        // Disabling split touches stops two rows from receiving separate simultaneous touches.
        setMotionEventSplittingEnabled(false)
        overScrollMode = OVER_SCROLL_NEVER
    }

    fun clearData() {
        notificationAdapter.clearData()
    }

    fun addLoadingFooter() {
        notificationAdapter.addLoadingFooter()
    }

    fun loadNotifications(notifications: List<NotificationItem>) {
        notificationAdapter.updateData(notifications)
    }

    fun getItemCount() = notificationAdapter.itemCount

    fun notifyDataSetChanged() {
        notificationAdapter.notifyDataSetChanged()
    }

    fun setOnNotificationClicked(listener: (item: NotificationItem, position: Int) -> Unit) {
        notificationAdapter.setOnNotificationItemClicked(listener)
    }

    /**
     * Expects an adapter position, such as the one passed to the click listener.
     */
    fun updateSeenItem(position: Int) {
        notificationAdapter.updateSeenItemAtPosition(position)
    }
}
