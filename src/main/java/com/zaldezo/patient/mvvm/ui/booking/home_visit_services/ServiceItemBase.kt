/*
 * Binds one service row: title, icon, a price label and an optional original price. Subclasses
 * supply the views through abstract properties and may set type, which changes the first-time-free
 * label and the price margin. bindData picks the price text, then either shows the original price
 * or hides it. Each of those paths moves the price view's start constraint through one shared
 * ConstraintSet, anchoring it to the barrier or to the original price view. Group services
 * overwrite the price with a styled "from" prefix.
 */
package com.zaldezo.patient.mvvm.ui.booking.home_visit_services

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.content.res.ResourcesCompat
import com.zaldezo.base.util.DeviceDimensionUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.convertSpToPx
import com.zaldezo.patient.mvvm.utils.loadImageWithTransparentPixels
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan

abstract class ServiceItemBase {
    protected abstract var constraintLayout: ConstraintLayout
    protected abstract var titleTextView: TextView
    protected abstract var iconImageView: ImageView
    protected abstract var priceTextView: TextView
    protected abstract var originalPriceGroup: Group
    protected abstract var originalPriceTextView: TextView
    protected abstract var originalPriceBarrier: Barrier
    /**
     * Compared with "TELEMEDICINE" in shouldShowFirstTimeFree and in addConstraintToPrice.
     */
    protected open var type : String? = null

    /**
     * The title and icon are always bound; with a null context nothing about the price changes,
     * and with a null price the price text keeps its previous value.
     */
    protected fun bindData(context: Context?, title: String?, iconURL: String?, currencyCode: String?, price: Double?, isGroupService: Boolean?, priceOrigin: Double?) {
        titleTextView.text = title
        iconURL?.let { iconImageView.loadImageWithTransparentPixels(it) }
        context?.let {contextObj ->
            price?.let { priceFromServer ->
                priceTextView.text =

                    // show first time free text for telemedicine if user has no membership
                    if(shouldShowFirstTimeFree(priceFromServer, priceOrigin)) {
                        // show first_time_free string
                        contextObj.getText(R.string.first_time_free)
                    }else if (priceFromServer < 0.0) {
                        // Priority of the labels: with type TELEMEDICINE, a user who is not a
                        // subscriber and has no membership ID, price 0.0 and origin 50.0, the
                        // label is first_time_free; a price of -1.0 gives book_time; 25.0 gives
                        // the formatted currency.
                        contextObj.getText(R.string.book_time)
                    } else {
                        CurrencyUtil.getFormattedPriceByUser(
                            context,
                            currencyCode,
                            priceFromServer
                        )

                    }
                }
            // For a group service, setGroupServicePrice replaces the label set above whenever
            // price is non-null.
            if (isGroupService == true) {
                hideOriginalPriceGroup(context)
                setGroupServicePrice(context, currencyCode, price)
            } else {
                // Taken together, these tests reduce to priceOrigin > 0.0.
                if (priceOrigin != null && priceOrigin >= 0.0 && priceOrigin != 0.0) {
                    // Example: price 50 with origin 50 hides the original price; price 40 with
                    // origin 50 shows it, and so does price 0 with origin 50, because price > 0.0
                    // fails.
                    if (price != null && price > 0.0 && priceOrigin > 0.0 && price == priceOrigin) {
                         hideOriginalPriceGroup(context)
                    } else {
                        originalPriceGroup.visibility = View.VISIBLE
                        // The price is anchored to the barrier so it starts after the visible
                        // original price.
                        addConstraintToPrice(context, originalPriceBarrier)
                        originalPriceTextView.text =
                            CurrencyUtil.formatCurrencyForLocale(
                                context,
                                currencyCode,
                                priceOrigin.toDouble()
                            )
                    }
                } else {
                    hideOriginalPriceGroup(context)
                }
            }
        }
    }


    private fun hideOriginalPriceGroup(context: Context) {
        originalPriceGroup.visibility = View.GONE
        // Re-anchors the price to the now-gone original price view, so the two constraint states
        // switch cleanly when a row is bound again.
        addConstraintToPrice(context, originalPriceTextView)
    }

    private fun addConstraintToPrice(context: Context, originalPriceConstraintId: View) {
        // The set is cloned from the live layout each time, so other constraints are kept and only
        // the price's start connection changes.
        constraintSet.clone(constraintLayout)
        constraintSet.connect(
            priceTextView.id,
            ConstraintSet.START,
            originalPriceConstraintId.id,
            ConstraintSet.START,
            if(type=="TELEMEDICINE")  0 else  DeviceDimensionUtils.convertDpToPixel(5f, context).toInt()
        )
        constraintSet.applyTo(constraintLayout)
    }

    /**
     * Created on first use and reused across binds; because it is cloned before each change, no
     * state from an earlier bind carries over.
     */
    private val constraintSet: ConstraintSet by lazy {
        ConstraintSet()
    }

    private fun setGroupServicePrice(context: Context?, currencyCode: String?, priceHome: Double?) {
        // Does nothing without both a context and a price.
        if (context != null && priceHome != null) {
            try {
                val fromString = context.getString(R.string.from_only)
                val strings = listOf(
                    fromString,
                    CurrencyUtil.getFormattedPriceByUser(context, currencyCode, priceHome)
                )
                // Joins the prefix and the formatted price with one space; both spans below cover
                // only the prefix, e.g. a 4-character prefix gives spans from 0 to 4.
                val builder = SpannableStringBuilder(strings[0] + " " + strings[1])
                builder.setSpan(
                    CalligraphyTypefaceSpan(
                        ResourcesCompat.getFont(
                            context,
                            R.font.avenir_next_italic
                        )
                    ),
                    0, strings[0].length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.setSpan(
                    AbsoluteSizeSpan(context.convertSpToPx(12f).toInt()),
                    0, strings[0].length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                priceTextView.setText(builder, TextView.BufferType.SPANNABLE)
            } catch (e: Exception) {
                // On failure the exception is printed and the price text keeps the label bindData
                // set.
                e.printStackTrace()
            }
        }
    }

    /** condition have been fulfilled
     * type == telemedicine &&
     * user is not a subscriber &&
     * MembershipID is empty &&
     * price == 0 &&
     * priceOrigin > 0;
     * **/
    private fun shouldShowFirstTimeFree(price: Double, priceOrigin: Double?) : Boolean =
        type == "TELEMEDICINE" &&
            JioGlobalVariables.INSTANCE.userProfile?.isSubscriber() == false &&
            JioGlobalVariables.INSTANCE.userProfile?.membershipID.isNullOrEmpty() &&
            price == 0.0 &&
            priceOrigin != null &&
            priceOrigin > 0.0
}
