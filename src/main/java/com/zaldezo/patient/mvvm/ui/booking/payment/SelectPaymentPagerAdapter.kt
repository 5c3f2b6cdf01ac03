/*
 * Supplies the ViewPager pages for payment methods, one per SelectPaymentPagerEnum value in
 * declaration order, using the position as the enum index. In credit-only mode the count drops by
 * one, so only the first value, CREDIT_CARD, is shown. On the credit card page, the add and edit
 * buttons report clicks to the caller's callback with true for add and false for edit.
 */
package com.zaldezo.patient.mvvm.ui.booking.payment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.zaldezo.patient.R

class SelectPaymentPagerAdapter(
    val context: Context,
    val shouldDisplayCreditCardOnly: Boolean = false,
    val addEditCardButtonClickedCallback: (getAddClicked: Boolean) -> Unit
) : PagerAdapter() {

    private var addCardButton: View? = null
    private var editCardButton: View? = null

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val customPagerEnum = SelectPaymentPagerEnum.values()[position]
        val inflater = LayoutInflater.from(context)
        // Inflated with attachToRoot false and then added by hand, so the root view itself can be
        // returned as the page key.
        val layout = inflater.inflate(customPagerEnum.layoutResId, collection, false) as ViewGroup
        collection.addView(layout)
        // The buttons are looked up and wired only on the first credit card page created, because
        // later calls skip this step once the fields are set.
        if (addCardButton == null && customPagerEnum == SelectPaymentPagerEnum.CREDIT_CARD) {
            addCardButton = layout.findViewById(R.id.layout_select_length_and_size_add_card)
            addCardButton?.setOnClickListener {
                addEditCardButtonClickedCallback.invoke(true)
            }
        }
        if (editCardButton == null && customPagerEnum == SelectPaymentPagerEnum.CREDIT_CARD) {
            editCardButton = layout.findViewById(R.id.layout_select_length_and_size_edit_card)
            editCardButton?.setOnClickListener {
                addEditCardButtonClickedCallback.invoke(false)
            }
        }
        return layout
    }

    override fun getPageTitle(position: Int): CharSequence {
        val customPagerEnum = SelectPaymentPagerEnum.values()[position]
        return context.getString(customPagerEnum.pageTitle)
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Each page is keyed by its own root view, which is exactly what instantiateItem returns.
        return view == obj
    }

    override fun getCount(): Int {
        return if (shouldDisplayCreditCardOnly) {
            // With two enum values this gives 1, so the only position is 0, CREDIT_CARD. This
            // relies on CASH staying last.
            SelectPaymentPagerEnum.values().size - 1
        } else {
            SelectPaymentPagerEnum.values().size
        }
    }
}
