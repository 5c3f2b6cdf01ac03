/*
 * Binds one TransactionInfo into a PlaceholderView row: the library injects the annotated views
 * and position, then calls onResolved to fill in the title, date and time, icon and signed amount.
 * When the row container is tapped, onClick hands the same data to the optional callback.
 */
package com.zaldezo.patient.mvvm.ui.healthplan.transaction

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.healthplan.modelview.TransactionInfo
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.loadImage
import com.mindorks.placeholderview.annotations.Click
import com.mindorks.placeholderview.annotations.Layout
import com.mindorks.placeholderview.annotations.Resolve
import com.mindorks.placeholderview.annotations.View
import java.util.Date

@Layout(R.layout.item_premium_transaction)
class TransactionItemView(
    val data: TransactionInfo,
    val onItemClick: ((data: TransactionInfo) -> Unit)? = null
) {
    @View(R.id.ipt_tv_money)
    lateinit var ipt_tv_money: TextView

    @View(R.id.ipt_tv_title)
    lateinit var ipt_tv_title: TextView

    @View(R.id.ipt_tv_time)
    lateinit var ipt_tv_time: TextView

    @View(R.id.ipt_imv_icon)
    lateinit var ipt_imv_icon: ImageView

    /**
     * Starts at -1 and is filled in by the library with the row's index.
     */
    @com.mindorks.placeholderview.annotations.Position
    @JvmField
    var position = -1

    @Resolve
    fun onResolved() {
        ipt_tv_title.text = data.description
        // A null timestamp falls back to 0L, so both parts show the epoch; the text reads as the
        // locale date, then " - ", then the 24-hour time.
        ipt_tv_time.text =
            DateUtil.formatDateForCurrentLocaleSimple(
                Date(data.createdAtTimestamp ?: 0L)
            ).plus(" - ")
                .plus(DateUtil.formatTimestampTo24H(data.createdAtTimestamp ?: 0L))
        ipt_imv_icon.loadImage(data.iconURL)
        // Null counts as 0.0, so null and zero take the green branch with a "+" prefix; a negative
        // value such as -12.5 turns blue and gets no prefix here.
        if ((data.value ?: 0.0) < 0.0) {
            ipt_tv_money.setTextColor(ContextCompat.getColor(ipt_tv_money.context, R.color.blue_money))
            ipt_tv_money.text =
                CurrencyUtil.formatCurrencyForLocale(
                    ipt_tv_money.context,
                    null,
                    data.value
                )
        } else {
            ipt_tv_money.setTextColor(ContextCompat.getColor(ipt_tv_money.context, R.color.green_money))

            ipt_tv_money.text = "+".plus(
                CurrencyUtil.formatCurrencyForLocale(
                    ipt_tv_money.context,
                    null,
                    data.value
                )
            )
        }
    }

    @Click(R.id.ipt_container)
    fun onClick() {
        onItemClick?.invoke(data)
    }
}
