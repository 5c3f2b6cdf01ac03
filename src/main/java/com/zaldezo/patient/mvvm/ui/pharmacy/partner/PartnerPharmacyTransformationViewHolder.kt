/*
 * Binds one transformation item to its row: title and content go to the text views, and Glide
 * loads the icon from its URL using the row view's context. Each view is looked up once when the
 * holder is built, and any view that is missing is skipped when binding.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.partner

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.partner.TransformationItem

class PartnerPharmacyTransformationViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val context = view.context
    private val imvTransformationIcon: ImageView? = view.findViewById(R.id.imv_transformation_icon)
    private val tvTransformationTitle: TextView? = view.findViewById(R.id.tv_transformation_title)
    private val tvTransformationDesc: TextView? = view.findViewById(R.id.tv_transformation_desc)


    fun bindData(transformationItem: TransformationItem) {
        tvTransformationTitle?.text = transformationItem.title
        tvTransformationDesc?.text = transformationItem.content
        imvTransformationIcon?.let {
            Glide.with(context).load(transformationItem.iconUrl).into(it)
        }
    }
}
