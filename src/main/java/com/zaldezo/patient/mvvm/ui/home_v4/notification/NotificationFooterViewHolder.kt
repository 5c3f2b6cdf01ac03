/*
 * Plain holder for the loading footer row, which binds no data.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.notification

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class NotificationFooterViewHolder(view: View) : RecyclerView.ViewHolder(view)
