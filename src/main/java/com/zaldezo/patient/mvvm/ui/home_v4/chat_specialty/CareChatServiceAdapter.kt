/*
 * Shows a fixed list of chat topics, passed in at construction. No method here replaces that list.
 * The click callback is read when each row is bound, so it should be set before the list is
 * displayed.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.chat_specialty

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.chat.ChatItem

class CareChatServiceAdapter(private var topics: ArrayList<ChatItem>) : RecyclerView.Adapter<CareChatServiceViewHolder>() {

    private var onServiceItemClicked: ((ChatItem) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CareChatServiceViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_clinic_service_item,
            parent, false
        )
        return CareChatServiceViewHolder(view)
    }

    override fun onBindViewHolder(holder: CareChatServiceViewHolder, position: Int) {
        // Holders are kept out of the recycle pool. bindData never clears a gradient once it is
        // applied, so a reused holder would show the previous topic's gradient on a topic that has
        // no colours.
        holder.setIsRecyclable(false)
        holder.bindData(topics[position], onServiceItemClicked)
    }

    override fun getItemCount(): Int {
        return topics.size
    }

    /**
     * Rows that are already bound keep the callback they were given. Only rows bound after this
     * call receive the new listener.
     */
    fun setServiceItemClickListener(listener: (ChatItem) -> Unit) {
        onServiceItemClicked = listener
    }
}
