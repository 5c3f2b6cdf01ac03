/*
 * Renders a list of ExpandableData as collapsible rows. Only items of type PRODUCT_INFO whose data
 * is a ProductInfoSection get an icon, a title and an HTML body. Each bind reads the item's
 * isExpanded and passes it to the base holder's changeExpandCollapseState with the body and the
 * expand icon. A tap on the header hands the whole list to toggleExpandCollapse.
 */
package com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductInfoSection
import com.zaldezo.patient.mvvm.model.shared.ExpandableData
import com.zaldezo.patient.mvvm.model.shared.PharmacyExpandableDataType
import com.zaldezo.patient.mvvm.ui.adapter.clinical_note.BaseExpandableViewHolder
import com.zaldezo.patient.share.utils.JioUtils
import kotlinx.android.synthetic.main.item_expandable_view_pharmacy_product_info.view.*

class ProductInfoExpandableAdapter(private val dataList: List<ExpandableData>) :
    RecyclerView.Adapter<BaseExpandableViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseExpandableViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_expandable_view_pharmacy_product_info, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return dataList.count()
    }

    override fun onBindViewHolder(holder: BaseExpandableViewHolder, position: Int) {
        // onCreateViewHolder only ever creates ViewHolder, so this check passes for every row
        // here.
        if (holder is ViewHolder) {
            holder.bindData(dataList[position])
        }
    }

    inner class ViewHolder(itemView: View) : BaseExpandableViewHolder(itemView) {
        init {
            // The listener is set once per holder, not on each bind. It receives the full
            // dataList, and the base class decides which item to change.
            itemView.ievppi_header_background.setOnClickListener { toggleExpandCollapse(dataList) }
        }

        fun bindData(item: ExpandableData) {
            // An item that fails either check leaves the header and body views as they were last
            // bound, but its expand state is still applied below.
            if (item.type == PharmacyExpandableDataType.PRODUCT_INFO
                && item.data is ProductInfoSection
            ) {
                // icon is a drawable resource id and title is a string resource id.
                itemView.ievppi_header_icon_iv.setImageResource((item.data as ProductInfoSection).icon)
                itemView.ievppi_header_tv.text = itemView.context.getString((item.data as ProductInfoSection).title)
                // The description is passed through JioUtils.fromHtml with a bold font, then
                // trimmed of whitespace at both ends.
                itemView.ievppi_body_tv.text = JioUtils.fromHtml(
                    (item.data as ProductInfoSection).description,
                    false,
                    ResourcesCompat.getFont(
                        itemView.context,
                        R.font.avenir_next_bold
                    )
                ).trim()
            }

            // The state comes from the model, not the view, so a recycled row shows the expansion
            // of the item it now holds.
            val isExpanded = item.isExpanded
            changeExpandCollapseState(isExpanded, itemView.ievppi_body_tv, itemView.ievppi_expand_icon_cv)
        }
    }
}
