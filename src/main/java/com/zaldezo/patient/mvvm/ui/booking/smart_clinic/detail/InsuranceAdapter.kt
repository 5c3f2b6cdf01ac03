/*
 * Adapts a list of Insurances to a RecyclerView in two modes chosen by isDetailList. In detail
 * mode each entry becomes one item_insurance_v2 row. Otherwise each entry becomes an
 * item_insurance row, and one item_insurance_view_all footer is added at the end whose click calls
 * onViewAllClick. getItemCount and getItemViewType together place the footer, onCreateViewHolder
 * picks the layout from the view type and mode, and the holders set names and load icons with
 * Glide.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.detail

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.card.MaterialCardView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.smart_clinic.Insurances
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener

/**
 * insurances and isDetailList are public vars read on every count, type and bind call, so a change
 * shows only when the RecyclerView next queries the adapter.
 */
class InsuranceAdapter(
    var insurances: ArrayList<Insurances>,
    var isDetailList: Boolean = false,
    private val onViewAllClick: (() -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var TYPE_VIEW_ALL = 0
    private val TYPE_ITEM = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type alone decides the footer; for item rows, isDetailList picks the layout at
        // creation time.
        return if (viewType == TYPE_VIEW_ALL) {
            InsuranceViewAllViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_insurance_view_all, parent, false)
            )
        } else {
            if (isDetailList) {
                InsuranceViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_insurance_v2, parent, false)
                )
            } else {
                InsuranceViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_insurance, parent, false)
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Marks the holder as not recyclable, so RecyclerView will not reuse it for another
        // position while an asynchronous Glide callback for this item may still write into its
        // views.
        holder.setIsRecyclable(false)
        when(holder) {
            is InsuranceViewAllViewHolder -> {
                holder.bindData()
            }

            is InsuranceViewHolder -> {
                // position indexes insurances directly because the footer, the only extra
                // position, is always bound by the other branch.
                holder.bindData(insurances[position])
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // In detail mode every position is an item; otherwise only the last position is the
        // footer.
        return if(isDetailList.not() && isPositionViewAll(position)) {
            TYPE_VIEW_ALL
        } else {
            TYPE_ITEM
        }
    }

    // The last position holds the "view all" item when not showing the detail list
    private fun isPositionViewAll(position: Int) = position == itemCount - 1

    /**
     * With three insurances, detail mode gives 3 rows; list mode gives 4, and position 3 is the
     * footer. An empty list in list mode still shows the footer alone.
     */
    override fun getItemCount(): Int {
        return if(isDetailList) {
            insurances.size
        } else {
            insurances.size + 1
        }
    }

    inner class InsuranceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(data: Insurances) {
            itemView.apply {
                if(isDetailList) {
                    // Detail mode loads straight into the image view with caching off, showing
                    // ic_no_photo_active while loading or on failure.
                    Glide.with(context)
                        .load(data.iconUrl)
                        .apply(
                            RequestOptions()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .centerInside()
                                .placeholder(R.drawable.ic_no_photo_active)
                                .error(R.drawable.ic_no_photo_active)
                        )
                        .into(findViewById<AppCompatImageView>(R.id.ipc_icon_iv))
                }
                else {
                    findViewById<MaterialCardView>(R.id.ipc_root).cardElevation = 20f
                    // A null or empty URL skips Glide and shows the fallback icon directly.
                    if (data.iconUrl.isNullOrEmpty()) {
                        findViewById<AppCompatImageView>(R.id.ipc_icon_iv).setImageResource(R.drawable.ic_no_photo_active)
                    } else {
                        // Loads a Bitmap into a custom target so the image's pixel size is known
                        // before the view width is set.
                        Glide.with(context)
                            .asBitmap()
                            .load(data.iconUrl)
                            .apply(
                                RequestOptions()
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .centerInside()
                                    .placeholder(R.drawable.ic_no_photo_active)
                                    .error(R.drawable.ic_no_photo_active)
                            )
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    // Posting delays the sizing until the view has been measured,
                                    // so measuredHeight is valid. Example: height 90 and a 300x150
                                    // bitmap give width 90*300/150 = 180, using integer math.
                                    findViewById<AppCompatImageView>(R.id.ipc_icon_iv).post {
                                        val ipcIconIv = findViewById<AppCompatImageView>(R.id.ipc_icon_iv)
                                        // Keep the bitmap's aspect ratio at the view's measured height
                                        ipcIconIv.layoutParams.width =
                                            ipcIconIv.measuredHeight * resource.width / resource.height
                                        ipcIconIv.setImageBitmap(resource)
                                    }
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                    // Ignore
                                }
                            })
                    }
                }
                // The name is set in both modes, after the image request has started.
                findViewById<TextView>(R.id.tv_full_name).text = data.fullName
            }
        }
    }

    inner class InsuranceViewAllViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindData() {
            // If onViewAllClick is null, clicking the footer does nothing.
            itemView.setOnSingleClickListener {
                onViewAllClick?.invoke()
            }
        }
    }
}
