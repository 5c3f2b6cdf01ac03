/*
 * Holder for a group header row; it resolves a string resource id against the view's context and
 * shows the text in the header text view.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.notification

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R

class NotificationHeaderViewHolder(view: View): RecyclerView.ViewHolder(view) {

    private val context = view.context
    private val tvHeader: TextView = view.findViewById(R.id.tv_notification_header)
    fun bindData(@StringRes headerRes: Int) {
        tvHeader.text = context.getString(headerRes)
    }
}
