/*
 * Fills one row of the service list from a SmartClinicService. The row's background and title
 * gradients come from one of four ClinicServiceEnum colour schemes, picked by adapter position.
 * The icon loads from the service's large image URL. The price area shows the promotion price,
 * with the list price struck through beside it when the two differ. bindData does all the work on
 * every bind and replaces the row's click listener each time, so a tap always reports the item
 * last bound.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_service

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinicService
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.DebouncedOnClickListener
import com.zaldezo.patient.mvvm.utils.loadImageWithTransparentPixels
import com.zaldezo.patient.mvvm.utils.setBackgroundGradient
import com.zaldezo.patient.mvvm.utils.setTextGradient

class ClinicServiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val context: Context = view.context

    private val clServiceContainer: ConstraintLayout? =
        view.findViewById(R.id.cl_service_container)
    private val rootView: FrameLayout? = view.findViewById(R.id.root_view)
    private val imvServiceIcon: ImageView? = view.findViewById(R.id.iv_service_icon)
    private val tvServiceTitle: TextView? = view.findViewById(R.id.tv_service_title)
    private val tvServiceDes: TextView? = view.findViewById(R.id.tv_service_des)
    private val tvServiceCostTitle: TextView? = view.findViewById(R.id.tv_service_cost)
    private val tvServiceRealCostTitle: TextView? = view.findViewById(R.id.tv_service_real_cost)

    fun bindData(
        service: SmartClinicService,
        onItemClickListener: ((SmartClinicService) -> Unit)? = null
    ) {
        // The four schemes repeat down the list: position 6 gives 6 % 4 = 2, so THIRD. The else
        // branch catches negative positions such as RecyclerView.NO_POSITION (-1), because
        // Kotlin's % keeps the dividend's sign and -1 % 4 is -1.
        val cse = when (position % 4) {
            0 -> ClinicServiceEnum.FIRST
            1 -> ClinicServiceEnum.SECOND
            2 -> ClinicServiceEnum.THIRD
            3 -> ClinicServiceEnum.FOURTH
            else -> ClinicServiceEnum.FIRST
        }

        clServiceContainer?.setBackgroundGradient(
            Color.parseColor(cse.bgStartColor),
            Color.parseColor(cse.bgEndColor)
        )

        tvServiceTitle?.text = service.title
        tvServiceTitle?.setTextGradient(
            Color.parseColor(cse.titleStartColor),
            Color.parseColor(cse.titleEndColor)
        )
        // Plain http links are rewritten to https before loading; a null URL stays null and is
        // passed on as is.
        val bigImageUrl: String? = service.bigImageURL?.replace("http://", "https://")
        imvServiceIcon?.loadImageWithTransparentPixels(bigImageUrl) { _, _ ->
        }

        briefDescription(service.subDescription)

        val realCostTitle = service.promotionPrice
        val currCostTitle = service.listPrice

        // The promotion price is the main price; when it is null the text is set to null, so a
        // recycled row does not keep the old price. Commas from the formatter are turned into
        // dots.
        tvServiceCostTitle?.text =
            realCostTitle?.let {
                CurrencyUtil
                    .getFormattedPriceByUserNotFree(
                        context,
                        service.currencyCode,
                        it
                    ).replace(",", ".")
            }
        // Together the two checks mean listPrice > 0. The struck-through list price is hidden when
        // listPrice is null or not positive, or when it equals a positive promotion price. For
        // example, list 100 with promotion 80 shows a struck 100, list 100 with promotion 100
        // hides it, and list 100 with no promotion still shows a struck 100.
        if (currCostTitle != null && currCostTitle >= 0 && currCostTitle != 0.0
        ) {
            if (realCostTitle != null && realCostTitle > 0 && currCostTitle > 0 && realCostTitle == currCostTitle) {
                tvServiceRealCostTitle?.visibility = View.GONE
            } else {
                tvServiceRealCostTitle?.visibility = View.VISIBLE
                tvServiceRealCostTitle?.text =
                    CurrencyUtil.formatCurrencyForLocale(
                        context,
                        service.currencyCode,
                        currCostTitle
                    )
                        .replace(",", ".")
                // OR keeps whatever paint flags the view already has while adding the
                // strike-through.
                tvServiceRealCostTitle?.let {
                    it.paintFlags =
                        it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
            }
        } else {
            tvServiceRealCostTitle?.visibility = View.GONE
        }

        // A new listener replaces the old one on every bind; with no callback given, taps do
        // nothing.
        rootView?.setOnClickListener(object : DebouncedOnClickListener() {
            override fun onDebouncedClick(v: View) {
                onItemClickListener?.invoke(service)
            }
        })
    }

    /**
     * Visibility is set in both branches, so a recycled row does not keep the previous item's
     * state.
     */
    private fun briefDescription(description: String?) {
        if (description == null) {
            tvServiceDes?.visibility = View.GONE
        } else {
            tvServiceDes?.visibility = View.VISIBLE
            tvServiceDes?.text = description
        }
    }

}
