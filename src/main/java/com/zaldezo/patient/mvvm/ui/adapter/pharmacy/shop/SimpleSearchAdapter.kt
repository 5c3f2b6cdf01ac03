/*
 * Lists ProductVariety names as tappable rows. Tapping a row passes that row's item to the
 * constructor's listener. setData swaps in a new list and redraws every row.
 */
package com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductVariety
import kotlinx.android.synthetic.main.item_simple_search_result.view.*

class SimpleSearchAdapter(
    private var dataList: List<ProductVariety>,
    private val onClickedListener: (ProductVariety) -> Unit
) : RecyclerView.Adapter<SimpleSearchAdapter.ViewHolder>() {

    fun setData(dataList: List<ProductVariety>) {
        // The list is copied, so later changes to the caller's list do not reach the adapter until
        // setData is called again.
        this.dataList = dataList.toMutableList()
        // Rebinds all rows without item animations.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_simple_search_result, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(dataList[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(data: ProductVariety) {
            itemView.issr_name_tv.text = data.name
            // The listener is reattached on each bind so it captures the item now in this recycled
            // row.
            itemView.issr_root.setOnClickListener { onClickedListener.invoke(data) }
        }
    }

}
