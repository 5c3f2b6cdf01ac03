/*
 * Fills a container with cards inflated from one item layout and switches each card between a
 * selected and an unselected look. The multiple-selection builder lets each card toggle on its own
 * and reports the new state. The single-selection builder places the cards in a ConstraintLayout
 * Flow, and a click clears every card before marking the clicked one. Both builders share
 * setViewToSelected and setViewToUnselected, which restyle a card and record the choice in the
 * view's own isSelected flag; no other selection state is kept.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.ImageViewCompat
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Category
import com.zaldezo.patient.mvvm.utils.convertDpToPx
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ProductSelectionViewModel

class ProductVarietyViewBinder() {

    /**
     * The view is inflated with attachToRoot false, so each caller adds it to its parent itself
     * once it is configured.
     */
    private fun getCommonInflatedView(context: Context, parentView: ViewGroup): View? {
        return LayoutInflater.from(context)
            .inflate(R.layout.item_subcategory, parentView, false)
    }

    fun setUpMultipleSelectionList(
        context: Context,
        parentView: ViewGroup,
        dataList: List<Category>?,
        selectedId: Int?,
        onCategoryClicked: (Category, Boolean) -> Unit
    ) {
        // Clearing first means a second call replaces the earlier cards instead of appending to
        // them.
        parentView.removeAllViews()
        dataList?.forEach { category ->
            val commonInflatedView = getCommonInflatedView(context, parentView)
            commonInflatedView?.apply {
                findViewById<AppCompatTextView>(R.id.is_title_tv).text = category.name
                // The listener sits on the is_root card, but it reads and restyles the inflated
                // root view. The callback receives the state after the toggle, for example true on
                // the first click and false on the second.
                findViewById<CardView>(R.id.is_root).setOnClickListener {
                    if (isSelected) {
                        setViewToUnselected(this)
                    } else {
                        setViewToSelected(this, R.drawable.ic_checked)
                    }
                    onCategoryClicked.invoke(category, isSelected)
                }
                // Only the category whose epCategoryID equals selectedId starts selected. A null
                // selectedId leaves every card unselected.
                selectedId?.let { id ->
                    if (id == category.epCategoryID)
                        setViewToSelected(this, R.drawable.ic_checked)
                }
            }
            parentView.addView(commonInflatedView)
        }
    }

    fun setUpSingleSelectionList(
        context: Context,
        constraintLayout: ViewGroup,
        flow: Flow,
        dataList: List<ProductSelectionViewModel.ProductVarietyData>?,
        onVarietySelected: (ProductSelectionViewModel.ProductVarietyData) -> Unit
    ) {
        val viewList = mutableListOf<View>()
        dataList?.forEach { data ->
            val commonInflatedView = getCommonInflatedView(context, constraintLayout)
            commonInflatedView?.apply {
                // The Flow refers to its children by id, and every card comes from the same
                // layout, so each one needs a unique generated id.
                id = View.generateViewId()
                viewList.add(this)
                findViewById<AppCompatTextView>(R.id.is_title_tv)?.apply {
                    text = data.productVariety.packingSpecificationDes
                }
                setOnClickListener {
                    // By the time a click happens, viewList holds every card created in this call,
                    // so this loop resets the whole group.
                    viewList.forEach { getView ->
                        setViewToUnselected(getView)
                    }
                    if (isSelected) {
                        setViewToUnselected(this)
                    } else {
                        setViewToSelected(this, R.drawable.ic_radio_checked)
                        onVarietySelected.invoke(data)
                    }
                }
                // Each preselected entry also fires onVarietySelected during setup, so the caller
                // learns the initial variety without a click. If several entries are flagged, each
                // one fires in list order.
                if (data.isSelected) {
                    setViewToSelected(this, R.drawable.ic_radio_checked)
                    onVarietySelected.invoke(data)
                }
            }
            // The card must be a child of the same ConstraintLayout before the Flow can arrange
            // it.
            constraintLayout.addView(commonInflatedView)
            flow.addView(commonInflatedView)
        }
    }

    /**
     * Applies the selected style: 16dp elevation when the view is a CardView, no background on
     * is_background_cl, the given check icon tinted main_blue, a demi-bold font and the headline
     * colour.
     */
    private fun setViewToSelected(it: View, checkIcon: Int) {
        // view selected
        (it as? CardView)?.apply {
            cardElevation = context.convertDpToPx(16f)
        }

        it.findViewById<ConstraintLayout>(R.id.is_background_cl)?.apply {
            background = null
        }

        it.findViewById<AppCompatImageView>(R.id.is_check_iv)?.apply {
            setImageResource(checkIcon)
            ImageViewCompat.setImageTintList(
                this, ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context, R.color.main_blue
                    )
                )
            )
        }

        it.findViewById<AppCompatTextView>(R.id.is_title_tv)?.setTypeface(
            ResourcesCompat.getFont(
                it.context,
                R.font.avenir_next_demi_bold
            )
        )
        it.findViewById<AppCompatTextView>(R.id.is_title_tv)?.setTextColor(
            ContextCompat.getColor(
                it.context,
                R.color.headline
            )
        )

        // This flag is what the click handlers read to decide between selecting and unselecting.
        it.isSelected = true
    }

    /**
     * Reverses setViewToSelected: zero elevation, the gray bordered background, the plain circle
     * icon with no tint, a medium font and the body text colour.
     */
    private fun setViewToUnselected(it: View) {
        // view unselected
        (it as? CardView)?.apply {
            cardElevation = 0f
        }
        it.findViewById<ConstraintLayout>(R.id.is_background_cl)?.apply {
            setBackgroundResource(R.drawable.bg_gray_border_21)
        }

        it.findViewById<AppCompatImageView>(R.id.is_check_iv)?.apply {
            setImageResource(R.drawable.bg_calendar_circle_white_conner)
            ImageViewCompat.setImageTintList(
                this, null
            )
        }
        it.findViewById<AppCompatTextView>(R.id.is_title_tv)?.setTypeface(
            ResourcesCompat.getFont(
                it.context,
                R.font.avenir_next_medium
            )
        )
        it.findViewById<AppCompatTextView>(R.id.is_title_tv)?.setTextColor(
            ContextCompat.getColor(
                it.context,
                R.color.body_text
            )
        )

        it.isSelected = false
    }
}
