/*
 * Shows pharmacy shop banners in a RecyclerView, each with a Glide-loaded image, two description
 * lines and a tap callback. The displayed list wraps the given banners with a copy of the last
 * banner at the front and a copy of the first at the end. Positions and the item count refer to
 * this wrapped list, not to itemList.
 */
package com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.Banner

class BannersAdapter(
    private val itemList: List<Banner>,
    private val onBannerClickListener: (
        banner: Banner,
    ) -> Unit
) : RecyclerView.Adapter<BannersAdapter.BannerViewHolder>() {

    /**
     * For example, banners A, B, C give C, A, B, C, A, five items in all. itemList must not be
     * empty, since last() and first() throw on an empty list.
     */
    private val dataList: List<Banner> =
        listOf(itemList.last()) + itemList + listOf(itemList.first())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        return BannerViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_pharmacy_banner, parent, false)
        )
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        holder.bindData(dataList[position])
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(data: Banner) {
            itemView.apply {
                // The placeholder image shows while the banner loads and also replaces a failed
                // load.
                Glide.with(findViewById<AppCompatImageView>(R.id.ipb_image_background_iv))
                    .load(data.bannerUrl)
                    .placeholder(R.drawable.img_banner_placeholder)
                    .error(R.drawable.img_banner_placeholder)
                    .into(findViewById<AppCompatImageView>(R.id.ipb_image_background_iv))
                findViewById<AppCompatTextView>(R.id.ipb_description_1_tv).text =
                    data.description
                findViewById<AppCompatTextView>(R.id.ipb_description_2_tv).text =
                    data.subDescription
                // A tap reports the bound banner, so a tap on either end copy reports the same
                // banner as its original.
                findViewById<CardView>(R.id.ipb_root).setOnClickListener {
                    onBannerClickListener(data)
                }

            }
        }

    }
}
