/*
 * Binds one PharmacyServiceEnum to a row: it sets the icon and title from the constant's resources
 * and makes the container clickable. Views are found once when the holder is created, so rebinding
 * only swaps content and the click target.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R

class PharmacyServiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val context = view.context
    /**
     * The container and icon are typed nullable, so a layout without these ids skips them rather
     * than crashing.
     */
    private val linearServiceContainer: View? = view.findViewById<LinearLayout>(R.id.linear_service_container)
    private val imvServiceIcon: ImageView? = view.findViewById<AppCompatImageView>(R.id.imv_service_icon)
    private val tvServiceTitle = view.findViewById<TextView>(R.id.tv_service_title)

    fun bindData(pharmacyServiceEnum: PharmacyServiceEnum, onItemClickListener: ((PharmacyServiceEnum) -> Unit)? = null) {
        linearServiceContainer?.setOnClickListener {
            onItemClickListener?.invoke(pharmacyServiceEnum)
        }
        imvServiceIcon?.setImageDrawable(ContextCompat.getDrawable(context, pharmacyServiceEnum.iconRes))
        tvServiceTitle?.text = context.getString(pharmacyServiceEnum.titleRes)
    }

}
