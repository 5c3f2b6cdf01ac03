package com.zaldezo.patient.mvvm.ui.adapter.clinical_note

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.mvvm.model.shared.ExpandableData

/**
 * Row of an expandable list: a header that toggles and a body that shows or hides. The expand
 * state lives in the bound ExpandableData, so a recycled holder shows the state of its own row.
 */
abstract class BaseExpandableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Flips the expand state of the row this holder shows and asks its adapter to bind it again,
     * which applies the new state through changeExpandCollapseState.
     */
    fun toggleExpandCollapse(dataList: List<ExpandableData>) {
        val position = bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION || position >= dataList.size) return
        val item = dataList[position]
        item.isExpanded = !item.isExpanded
        bindingAdapter?.notifyItemChanged(position)
    }

    /**
     * Shows the body when expanded and hides it when collapsed; the arrow icon turns to point up
     * while the body is open.
     */
    fun changeExpandCollapseState(isExpand: Boolean, placeHolder: View?, icon: View?) {
        placeHolder?.visibility = if (isExpand) View.VISIBLE else View.GONE
        icon?.rotation = if (isExpand) 180f else 0f
    }
}
