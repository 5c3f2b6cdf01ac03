/*
 * Binds one chat-topic tile. It loads the icon after switching its URL to https, sets the title,
 * and applies text and background gradients read from comma-separated colour strings. It also
 * installs a debounced click that reports the topic. A gradient is only applied when at least two
 * colours are present and is never cleared, which relies on the adapter not recycling holders.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.chat_specialty

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.chat.ChatItem
import com.zaldezo.patient.mvvm.utils.DebouncedOnClickListener
import com.zaldezo.patient.mvvm.utils.loadImageWithTransparentPixels
import com.zaldezo.patient.mvvm.utils.setBackgroundGradient
import com.zaldezo.patient.mvvm.utils.setTextGradient

open class CareChatServiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val context: Context = view.context
    private val clServiceContainer = view.findViewById<ConstraintLayout>(R.id.cl_service_container)
    private val rootView = view.findViewById<FrameLayout>(R.id.root_view)
    private val imvServiceIcon: ImageView? = view.findViewById<AppCompatImageView>(R.id.iv_service_icon)
    private val tvServiceTitle: TextView? = view.findViewById<AppCompatTextView>(R.id.tv_service_title)
    private val grForTelemed = view.findViewById<Group>(R.id.gr_for_telemed)

    fun bindData(topic: ChatItem, onItemClickListener: ((ChatItem) -> Unit)? = null) {

        // The telemed group is hidden on every bind, so no topic tile shows it.
        grForTelemed.visibility = View.GONE
        val imageURL = topic.imageURL
        val url = imageURL?.replace("http://", "https://")
        // The load-result callback is intentionally empty.
        imvServiceIcon?.loadImageWithTransparentPixels(url) { _, _ -> }
        tvServiceTitle?.text = topic.title

        // Only the first two entries are used: "#FF0000,#00FF00,#0000FF" gives a red-to-green
        // gradient. Entries are not trimmed, so "#FF0000, #00FF00" hands " #00FF00" to
        // Color.parseColor, which throws on strings it cannot parse.
        topic.titleGradientColors?.let { colorsStr ->
            val colors = colorsStr.split(",")
            // A single colour, such as "#FF0000", leaves the title's current styling untouched.
            if (colors.size >= 2) {
                tvServiceTitle?.setTextGradient(
                    Color.parseColor(colors[0]),
                    Color.parseColor(colors[1])
                )
            }
        }

        // The background follows the same rules as the title: at least two entries, only the first
        // two used, no trimming.
        topic.backgroundGradientColors?.let { colorsStr ->
            val colors = colorsStr.split(",")
            if (colors.size >= 2) {
                clServiceContainer?.setBackgroundGradient(
                    Color.parseColor(colors[0]),
                    Color.parseColor(colors[1])
                )
            }
        }

        // A fresh listener is installed each bind so the tile reports the topic it currently
        // shows. Only onDebouncedClick is overridden, so the callback runs through the base
        // class's debouncing.
        rootView?.setOnClickListener(object : DebouncedOnClickListener() {
            override fun onDebouncedClick(v: View) {
                onItemClickListener?.invoke(topic)
            }
        })

    }
}
