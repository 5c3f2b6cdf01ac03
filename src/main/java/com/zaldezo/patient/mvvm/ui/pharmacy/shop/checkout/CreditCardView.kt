/*
 * Renders a payment card panel that switches between a saved-card view and an add-card prompt,
 * depending on the `CardPaymentDetail` passed to `bindData`. All three constructors inflate the
 * same layout into this view, so child lookups work right after construction. The edit and add
 * buttons report back through `onUpdateCardListener`: false means edit the existing card, and true
 * means add one. `extendMode` only changes how the no-card container is decorated, and
 * `isAvailableCard` reflects the most recent bind.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.constant.CardType
import com.zaldezo.patient.mvvm.model.booking.CardPaymentDetail
import com.zaldezo.patient.mvvm.utils.hideView
import com.zaldezo.patient.mvvm.utils.showView

class CreditCardView : FrameLayout {
    companion object {
        /**
         * The last four digits are appended to this prefix, so `last4` "4242" displays as "xxxx
         * xxxx xxxx 4242", and a null `last4` displays as "xxxx xxxx xxxx --".
         */
        private const val CARD_NUM_HIDDEN = "xxxx xxxx xxxx "
        private const val EMPTY = "--"
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        inflate(
            context, R.layout.layout_page_credit_card, this
        )
    }

    constructor(context: Context, attrs: AttributeSet) : super(
        context, attrs
    ) {
        inflate(
            context, R.layout.layout_page_credit_card, this
        )
    }

    constructor(context: Context) : super(
        context
    ) {
        inflate(
            context, R.layout.layout_page_credit_card, this
        )
    }

    var extendMode: Boolean = false
        set(value) {
            // Setting true removes the elevation, shows the surrounding image and adds top
            // padding. Setting false only hides the image; the elevation and padding stay as they
            // were.
            if (value) {
                findViewById<CardView>(R.id.lpcc_no_card_container)?.cardElevation = 0f
                findViewById<ImageView>(R.id.lpcc_credit_card_around)?.showView()
                findViewById<CardView>(R.id.lpcc_no_card_container)?.setContentPadding(
                    0,
                    resources.getDimensionPixelOffset(R.dimen.space_80),
                    0,
                    0
                )
            } else {
                findViewById<ImageView>(R.id.lpcc_credit_card_around)?.hideView()
            }
            field = value
        }

    var onUpdateCardListener: ((showAddCardView: Boolean) -> Unit)? = null

    var cardInfo: CardPaymentDetail? = null

    fun bindData(creditCard: CardPaymentDetail?) {
        // The card is stored before branching, so binding null clears it and `isAvailableCard`
        // then returns false.
        cardInfo = creditCard
        creditCard?.let {
            findViewById<View>(R.id.lpcc_card_info_container).visibility = View.VISIBLE
            findViewById<CardView>(R.id.lpcc_no_card_container).visibility = View.GONE

            findViewById<AppCompatTextView>(R.id.lcci_card_info_card_number_tv)?.text =
                CARD_NUM_HIDDEN + (creditCard.last4 ?: EMPTY)

            // Enum `valueOf` throws `IllegalArgumentException` when the string is not exactly a
            // `CardType` constant name. A null `cardType` skips the title and icon update, so they
            // keep their previous content.
            val cardType = creditCard.cardType?.let { CardType.valueOf(it) }
            cardType?.let {
                findViewById<AppCompatTextView>(R.id.lcci_card_info_card_number_title_tv)?.text =
                    cardType.title
                findViewById<ImageView>(R.id.lcci_card_icon).setImageResource(cardType.iconResID)
            }

            findViewById<FloatingActionButton>(
                R.id.lpcc_edit_card_info_fab
            ).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    // The listener is read at click time, so replacing `onUpdateCardListener`
                    // after binding still takes effect.
                    onUpdateCardListener?.invoke(false)
                }
            }
        } ?: run {
            findViewById<CardView>(R.id.lpcc_no_card_container).visibility = View.VISIBLE
            // `INVISIBLE` rather than `GONE` keeps the card info container's layout space while
            // the no-card prompt is shown.
            findViewById<View>(R.id.lpcc_card_info_container).visibility = View.INVISIBLE
            findViewById<FloatingActionButton>(R.id.lpcc_edit_card_info_fab).visibility = View.GONE

            findViewById<AppCompatButton>(R.id.lpcc_add_card_btn).setOnClickListener {
                onUpdateCardListener?.invoke(true)
            }
        }
    }

    fun isAvailableCard() = cardInfo != null
}
