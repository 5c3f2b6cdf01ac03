/*
 * Shows brands as a selectable checklist for a pharmacy shop filter. Each Item pairs a Brand with
 * a mutable isSelected flag, and each row draws a checked or an outlined box from that flag. A tap
 * flips the flag in place, reports the item and its new state to the callback, and redraws that
 * row. setData replaces the whole list and redraws every row.
 */
package com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Brand

class BrandsAdapter(
    private var dataList: List<Item>,
    private val onItemSelectionChanged: (
        item: Item,
        isSelected: Boolean
    ) -> Unit
) : RecyclerView.Adapter<BrandsAdapter.ViewHolder>() {

    /**
     * isSelected is a var so that a tap can change it in place without rebuilding the list.
     */
    data class Item(
        val item: Brand,
        var isSelected: Boolean = false,
    )

    fun setData(list: List<Item>) {
        /**
         * The adapter keeps its own copy of the list, but the Item objects are shared with the
         * caller, so flag changes made by taps also show in the caller's items.
         */
        this.dataList = list.toMutableList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_pharmacy_filter_brand, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(dataList[position], position)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(data: Item, position: Int) {
            itemView.apply {
                findViewById<AppCompatTextView>(R.id.ipfb_brand_name_tv).text = data.item.name
                if (data.isSelected) {
                    findViewById<AppCompatImageView>(R.id.ipfb_radio_iv).setImageResource(R.drawable.ic_rectangle_blue_checked)
                } else {
                    findViewById<AppCompatImageView>(R.id.ipfb_radio_iv).setImageResource(R.drawable.ic_rectangle_outline_grey)
                }

                findViewById<ConstraintLayout>(R.id.ipfb_root).setOnClickListener {
                    // For example, an unselected row becomes selected, the callback receives its
                    // item with true, and notifyItemChanged rebinds the row so it shows the
                    // checked icon. The flip uses the position captured when the row was bound.
                    dataList[position].isSelected = !dataList[position].isSelected
                    onItemSelectionChanged(data, dataList[position].isSelected)
                    notifyItemChanged(position)
                }

            }
        }
    }
}
