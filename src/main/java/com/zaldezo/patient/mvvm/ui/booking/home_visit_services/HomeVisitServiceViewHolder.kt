/*
 * Fills one service card: a background and title gradient picked by list position, an optional
 * description, an icon, and a price line with an optional struck-through original price.
 * Tele-service cards price from priceTelemed and can show "first time free" or "book time" text,
 * while home-visit cards always show a formatted priceHome. A click on the root view is debounced
 * and passes the bound service to the callback given to bindData.
 */
package com.zaldezo.patient.mvvm.ui.booking.home_visit_services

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
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_service.ClinicServiceEnum
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.loadImageWithTransparentPixels
import com.zaldezo.patient.mvvm.utils.setBackgroundGradient
import com.zaldezo.patient.mvvm.utils.setTextGradient
import com.zaldezo.patient.mvvm.utils.DebouncedOnClickListener
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.entity.models.physician.ServiceCountry

open class HomeVisitServiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val context: Context = view.context
    private val clServiceContainer = view.findViewById<ConstraintLayout>(R.id.cl_service_container)
    private val rootView = view.findViewById<FrameLayout>(R.id.root_view)
    private val imvServiceIcon = view.findViewById<ImageView>(R.id.iv_service_icon)
    private val tvServiceTitle = view.findViewById<TextView>(R.id.tv_service_title)
    private val tvServiceDes = view.findViewById<TextView>(R.id.tv_service_des)
    private val tvServiceCostTitle = view.findViewById<TextView>(R.id.tv_service_cost)

    private val tvServiceRealCostTitle = view.findViewById<TextView>(R.id.tv_service_real_cost)

    fun bindData(
        service: ServiceCountry,
        onItemClickListener: ((ServiceCountry) -> Unit)? = null,
        isTeleService: Boolean = false
    ) {
        // Colours cycle every four cards, so position 5 gives 1 and SECOND; the else branch covers
        // negative positions, e.g. -1 % 4 is -1 and falls back to FIRST.
        val clinicServiceEnum = when(bindingAdapterPosition%4) {
            0 -> {
                ClinicServiceEnum.FIRST
            }
            1 -> {
                ClinicServiceEnum.SECOND
            }
            2 -> {
                ClinicServiceEnum.THIRD
            }
            3 -> {
                ClinicServiceEnum.FOURTH
            }
            else -> ClinicServiceEnum.FIRST

        }
        clServiceContainer?.setBackgroundGradient(Color.parseColor(clinicServiceEnum.bgStartColor), Color.parseColor(clinicServiceEnum.bgEndColor))
        tvServiceTitle?.let {
            it.text = service.title
        }
        tvServiceTitle?.setTextGradient(Color.parseColor(clinicServiceEnum.titleStartColor), Color.parseColor(clinicServiceEnum.titleEndColor))

        // The description appears only for home-visit cards with a non-null subDescription; every
        // other case hides it, so no earlier state is left behind.
        if(service.subDescription != null && !isTeleService) {
            tvServiceDes?.let {
                it.visibility = View.VISIBLE
                tvServiceDes.text = service.subDescription
            }
        }else {
            tvServiceDes?.let {
                it.visibility = View.GONE
            }
        }

        // Only the scheme is rewritten, so a null URL stays null and is passed to the loader as
        // is.
        val bigImageUrl = service.bigImageURL?.replace("http://","https://")
        imvServiceIcon?.let {
            it.loadImageWithTransparentPixels(bigImageUrl) { _, _ ->

            }
        }

        if(isTeleService) {
                // Text precedence: first-time-free wins, then any negative price shows "book
                // time", otherwise the formatted price; e.g. price 0.0 with origin 50.0 for a
                // non-subscriber with no membership ID shows "first time free".
                val defaultTeleMedPrice = service.priceTelemed  // what you display by default
                tvServiceCostTitle?.let {
                    val priceText =
                        if (shouldShowFirstTimeFree(defaultTeleMedPrice, service.priceTelemedOrigin)) {
                            context.getText(R.string.first_time_free)
                        } else if (defaultTeleMedPrice < 0) {
                            context.getText(R.string.book_time)
                        } else {
                            CurrencyUtil.getFormattedPriceByUser(
                                context,
                                service.currencyCode,
                                service.priceTelemed
                            )
                        }
                    it.text = priceText

                }

                // --- STRIKE: use ORIGINAL amount only ---
                val orig = service.priceTelemedOrigin
                // An original price of zero or below hides the struck-through line.
                val showStrike = !(orig < 0.0 || orig == 0.0)

                if (!showStrike) {
                    tvServiceRealCostTitle?.visibility = View.GONE
                } else {
                    // Equal positive prices mean no discount, so nothing is struck through; e.g.
                    // 30 and 30 hides it, while 20 against 30, or 0 against 30, shows 30 struck
                    // through.
                    val currentIsFree = defaultTeleMedPrice > 0 && service.priceTelemedOrigin > 0 && service.priceTelemed==service.priceTelemedOrigin
                    if (currentIsFree) {
                        tvServiceRealCostTitle?.visibility = View.GONE
                    } else {
                        tvServiceRealCostTitle?.visibility = View.VISIBLE
                        val originalPriceToShow = service.priceTelemedOrigin
                        // Commas in the formatted amount are turned into dots, so a result such as
                        // "1,50" reads "1.50".
                        tvServiceRealCostTitle?.text =
                            CurrencyUtil.formatCurrencyForLocale(
                                context,
                                service.currencyCode,
                                originalPriceToShow
                            ).replace(",", ".")
                        // ORing keeps the view's existing paint flags and only adds
                        // strike-through; the fallback applies only when the view is missing.
                        tvServiceRealCostTitle?.paintFlags =
                            tvServiceRealCostTitle?.paintFlags?.or(Paint.STRIKE_THRU_TEXT_FLAG)
                                ?: Paint.STRIKE_THRU_TEXT_FLAG
                    }
                }


        }else {
            tvServiceCostTitle?.let {
                val cost = service.priceHome
                // Home visits never get the first-time-free or book-time text: the amount always
                // goes through getFormattedPriceByUserNotFree, with commas turned into dots.
                it.text = CurrencyUtil.getFormattedPriceByUserNotFree(context, service.currencyCode, cost).replace(
                    ",", "."
                )
            }

            val orig = service.priceHomeOrigin
            val showStrike = !(orig < 0.0 || orig == 0.0)

            if (!showStrike) {
                tvServiceRealCostTitle?.visibility = View.GONE
            } else {
                val originalPriceHome = service.priceHome
                val originalPriceHomeTransferrable = service.priceHomeOrigin
                // The same equality rule as the tele branch, applied to priceHome and
                // priceHomeOrigin: equal positive values hide the original price.
                val currentIsFree = originalPriceHome > 0 && originalPriceHomeTransferrable > 0 && originalPriceHome==originalPriceHomeTransferrable
                if (currentIsFree) {
                    tvServiceRealCostTitle?.visibility = View.GONE
                } else {
                    tvServiceRealCostTitle?.visibility = View.VISIBLE
                    val originalPriceToShow = service.priceHomeOrigin
                    tvServiceRealCostTitle?.text =
                        CurrencyUtil.formatCurrencyForLocale(
                            context,
                            service.currencyCode,
                            originalPriceToShow
                        ).replace(",", ".")
                    tvServiceRealCostTitle?.paintFlags =
                        tvServiceRealCostTitle?.paintFlags?.or(Paint.STRIKE_THRU_TEXT_FLAG)
                            ?: Paint.STRIKE_THRU_TEXT_FLAG
                }
            }
        }

        // The listener captures this service and the callback passed in, so a click always reports
        // the item from the most recent bind.
        rootView?.setOnClickListener(object : DebouncedOnClickListener()
        {
            override fun onDebouncedClick(v: View) {
                onItemClickListener?.invoke(service)
            }
        })
    }

    /**
     * Decides the first-time-free label from the global user profile and the two tele prices.
     */
    private fun shouldShowFirstTimeFree(price: Double, priceOrigin: Double?): Boolean {
        // A null profile gives null here, not false, so users without a loaded profile never get
        // the label.
        val isNotSubscriber = JioGlobalVariables.INSTANCE.userProfile?.isSubscriber == false
        val isMembershipIdEmpty =
            JioGlobalVariables.INSTANCE.userProfile?.membershipID.isNullOrEmpty()
        // All conditions must hold: a non-subscriber, a null or empty membership ID, a current
        // price of exactly 0.0 and a non-null positive original price.
        return isNotSubscriber && isMembershipIdEmpty && price==0.0 && priceOrigin!=null && priceOrigin>0
    }

}
