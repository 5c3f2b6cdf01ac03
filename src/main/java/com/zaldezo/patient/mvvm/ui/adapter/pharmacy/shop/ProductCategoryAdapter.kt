/*
 * Shows a fixed list of pharmacy categories as cards, each with an icon, a name and a button
 * label. OTC categories get the "shop now" label, and all others, including a null flag, get
 * "learn more". Tapping a card passes that Category to the caller's callback.
 */
package com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Category
import com.zaldezo.patient.mvvm.utils.loadImageWithTransparentPixels

/**
 * The list is read-only and the adapter has no method to update it, so new contents need a new
 * adapter instance.
 */
class ProductCategoryAdapter(
    private val dataList: List<Category>,
    private val onClickListener: (Category) -> Unit,
) : RecyclerView.Adapter<ProductCategoryAdapter.CategoryViewHolder>() {
    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pharmacy_product_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bindData(dataList[position])
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(data: Category) {
            itemView.findViewById<AppCompatImageView>(R.id.ippc_icon_iv)
                .loadImageWithTransparentPixels(data.iconUrl)
            itemView.findViewById<AppCompatTextView>(R.id.ippc_title_tv).text = data.name
            // isOTC is nullable, and a null value counts as not OTC.
            itemView.findViewById<AppCompatTextView>(R.id.ippc_button_text_tv).text =
                if (data.isOTC == true) itemView.context.getString(R.string.shop_now)
                else itemView.context.getString(R.string.learn_more)

            // The listener is set again on every bind, so a recycled holder always reports the
            // category it currently shows.
            itemView.findViewById<CardView>(R.id.ippc_root).setOnClickListener {
                onClickListener.invoke(data)
            }
        }
    }
}
