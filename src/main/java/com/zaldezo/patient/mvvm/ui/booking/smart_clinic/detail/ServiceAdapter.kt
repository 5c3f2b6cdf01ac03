/*
 * Shows clinic services as rows that expand in place to reveal their detail lines. The adapter
 * inflates one row per Services entry and hands it to PaymentViewHolder.bindData. That method
 * colours the row by its position modulo five, loads the icon with Glide and resets the entry's
 * expanded flag to false. Tapping the row or its icon rebuilds or empties the detail area under
 * the row and turns the arrow to match, with the expanded flag on the Services object recording
 * which state is showing.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.detail

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.smart_clinic.Services
import kotlinx.android.synthetic.main.adapter_clinic_detail_item_service.view.*

class ServiceAdapter(var services: ArrayList<Services>) :
        RecyclerView.Adapter<ServiceAdapter.PaymentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val mView = inflater.inflate(R.layout.adapter_clinic_detail_item_service, parent, false)
        return PaymentViewHolder(mView)
    }

    override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
        // Marks the holder as not recyclable, so RecyclerView does not hand it to another
        // position, and its listeners, detail views and arrow rotation stay with the row bound
        // here.
        holder.setIsRecyclable(false)
        holder.bindData(data = services[position])
    }

    override fun getItemCount(): Int {
        return services.size
    }

    inner class PaymentViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(data: Services) {
            // Backgrounds cycle through five styles by position
            when (bindingAdapterPosition % 5) {
                // For position 7, 7 % 5 is 2, so the row gets bg_service_3, while positions 0, 5
                // and 10 all get bg_service_1.
                0 -> {
                    itemView.cl_service.background = ContextCompat.getDrawable(itemView.context,
                            R.drawable.bg_service_1)
                }
                1 -> {
                    itemView.cl_service.background = ContextCompat.getDrawable(itemView.context,
                            R.drawable.bg_service_2)
                }
                2 -> {
                    itemView.cl_service.background = ContextCompat.getDrawable(itemView.context,
                            R.drawable.bg_service_3)
                }
                3 -> {
                    itemView.cl_service.background = ContextCompat.getDrawable(itemView.context,
                            R.drawable.bg_service_4)
                }
                4 -> {
                    itemView.cl_service.background = ContextCompat.getDrawable(itemView.context,
                            R.drawable.bg_service_5)
                }
            }
            // A null name leaves the title text as it is.
            data.name?.let { itemView.tv_service_title.text = it }
            data.iconUrl?.let {
                // The icon is fetched as a Bitmap with memory and disk caching both off, so every
                // bind requests it again; the placeholder and error image are the same drawable.
                Glide.with(itemView.context)
                        .asBitmap()
                        .load(it)
                        .apply(RequestOptions()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .centerInside()
                                .placeholder(R.drawable.ic_no_photo_active)
                                .error(R.drawable.ic_no_photo_active))
                        .into(object : CustomTarget<Bitmap>() {
                            // Glide passes the placeholder here when the request starts and the
                            // error drawable to onLoadFailed, so the icon shows the no-photo image
                            // until a bitmap arrives or if none does.
                            override fun onLoadStarted(placeholder: Drawable?) {
                                itemView.iv_service_icon.setImageDrawable(placeholder)
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                itemView.iv_service_icon.setImageDrawable(errorDrawable)
                            }

                            // Nothing is done on clear, so the last image set stays in the view.
                            override fun onLoadCleared(placeholder: Drawable?) {

                            }

                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // The bitmap is set through post, so it is applied from the view's
                                // message queue after work already queued there.
                                itemView.iv_service_icon.post {
                                    itemView.iv_service_icon.setImageBitmap(resource)
                                }
                            }
                        })
            }
            // The row is shown collapsed after bind, so the flag is matched to it.
            data.expanded = false
            // Every tap first empties ll_detail, so detail rows never pile up. If the entry was
            // expanded, the area stays empty and the arrow returns to 0 degrees. Otherwise items,
            // note and a spacer are rebuilt, and the arrow turns to 90 degrees.
            itemView.cl_service.setOnClickListener {
                itemView.ll_detail.removeAllViews()
                if (data.expanded) {
                    data.expanded = false
                    // The pivot is set to the arrow's centre from its current measured size, so it
                    // rotates in place.
                    itemView.iv_arrow.pivotX = (itemView.iv_arrow.width / 2).toFloat()
                    itemView.iv_arrow.pivotY = (itemView.iv_arrow.height / 2).toFloat()
                    itemView.iv_arrow.rotation = 0f
                } else {
                    // content is reused for the text view of each item row and then of the note
                    // row.
                    var content: AppCompatTextView? = null
                    data.items?.let {
                        // The item view's context is cast to Activity to get its layoutInflater,
                        // so this path requires an Activity context; any other context throws
                        // ClassCastException.
                        it.forEach { item ->
                            val inflater = (itemView.context as Activity).layoutInflater
                            val rowView = inflater.inflate(R.layout.item_service_detail, null)
                            content = rowView?.findViewById(R.id.ipi_content_tv)
                            content?.apply {
                                text = item
                            }
                            val checkIv: AppCompatImageView? = rowView?.findViewById(R.id.ipi_check_iv)
                            // Check icons use the same modulo-five choice as the background, so a
                            // row at position 3 gets ic_check_service_detail_4 next to
                            // bg_service_4.
                            when (adapterPosition % 5) {
                                0 -> {
                                    checkIv?.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_check_service_detail_1))
                                }
                                1 -> {
                                    checkIv?.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_check_service_detail_2))
                                }
                                2 -> {
                                    checkIv?.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_check_service_detail_3))
                                }
                                3 -> {
                                    checkIv?.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_check_service_detail_4))
                                }
                                4 -> {
                                    checkIv?.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_check_service_detail_5))
                                }
                            }
                            itemView.ll_detail.addView(rowView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                        }
                    }
                    // The note, if present, is added after all item rows using its own layout.
                    data.note?.let {
                        val inflater = (itemView.context as Activity).layoutInflater
                        val rowView = inflater.inflate(R.layout.item_service_detail_note, null)
                        content = rowView?.findViewById(R.id.ipi_content_tv)
                        content?.apply {
                            text = it
                        }
                        itemView.ll_detail.addView(rowView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                    }
                    data.expanded = true
                    itemView.iv_arrow.pivotX = (itemView.iv_arrow.width / 2).toFloat()
                    itemView.iv_arrow.pivotY = (itemView.iv_arrow.height / 2).toFloat()
                    itemView.iv_arrow.rotation = 90f

                    // A blank view 30 pixels tall is added last as trailing space below the
                    // details.
                    itemView.ll_detail.addView(View(itemView.context), LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 30))
                }
            }
            itemView.iv_service_icon.setOnClickListener {
                // Tapping the icon runs the row's click listener, so it toggles the details the
                // same way.
                itemView.cl_service.callOnClick()
            }
        }
    }
}
