/*
 * Fills one benefit row with an icon, title, subtitle and an optional note, and wires a tap on the
 * row's container to report that benefit. Every view lookup can be null, so each update is guarded
 * with a safe call.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.healthplan.condition.Benefit
import com.zaldezo.patient.mvvm.utils.loadCircleImage

class BenefitViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val layoutContainer: View? = view.findViewById<ConstraintLayout>(R.id.airc_layout_container)
    private val imvBenefitIcon = view.findViewById<ImageView>(R.id.airc_imv_benefit_icon)
    private val tvBenefitTitle = view.findViewById<TextView>(R.id.airc_tv_benefit_title)
    private val tvBenefitSubTitle = view.findViewById<TextView>(R.id.airc_tv_benefit_subtitle)
    private val tvBenefitNote = view.findViewById<TextView>(R.id.airc_tv_benefit_note)


    /**
     * This runs on every rebind of a reused holder, so each field is overwritten or reset here.
     * Otherwise the previous benefit's icon, note or click target would stay visible.
     */
    fun bindData(benefit: Benefit, onBenefitClickListener: ((Benefit) -> Unit)? = null) {

        benefit.iconURL?.let { imageURL ->
            imvBenefitIcon?.loadCircleImage(imageURL)
        }
        // Clearing also cancels a load still running for the previous benefit.
        if (benefit.iconURL == null) imvBenefitIcon?.let { Glide.with(it).clear(it); it.setImageDrawable(null) }
        tvBenefitTitle?.text = benefit.title
        tvBenefitSubTitle?.text = benefit.subTitle
        tvBenefitNote?.apply {
            // The note is hidden when it is null or empty and shown otherwise. The text is set in
            // both cases.
            visibility = if (benefit.note.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = benefit.note
        }

        // A new listener is installed on each bind, so a tap always reports the benefit currently
        // shown. With a null callback the row still accepts taps but does nothing.
        layoutContainer?.setOnClickListener {
            onBenefitClickListener?.invoke(benefit)
        }
    }
}
