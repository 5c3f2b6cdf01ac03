/*
 * Shows a list of Payments as item_payment rows, one row per entry with no footer. Each row shows
 * the payment name and an icon that Glide loads into iv_icon.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.smart_clinic.Payments

class PaymentAdapter(
    var payments: ArrayList<Payments>,
) : RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
        return PaymentViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_payment, parent, false)
        )
    }

    override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
        // The entry is looked up on each bind, so replacing payments affects only rows bound
        // afterwards.
        holder.bindData(payments[position])
    }

    /**
     * The row count matches payments exactly, so an empty list shows no rows.
     */
    override fun getItemCount() = payments.size

    inner class PaymentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(data: Payments) {
            // No RequestOptions are applied here, so Glide's default memory and disk caching stays
            // in effect for these icons.
            itemView.apply {
                // A null name clears the text view.
                findViewById<TextView>(R.id.tv_type).text = data.name
                // A null URL or a failed load shows ic_no_photo_active.
                data.iconUrl.let { iconUrl ->
                    Glide.with(context)
                        .load(iconUrl)
                        .error(R.drawable.ic_no_photo_active)
                        .into(findViewById<AppCompatImageView>(R.id.iv_icon))
                }
            }
        }
    }
}
