/*
 * Shows product varieties in a RecyclerView, optionally followed by one extra last row: either a
 * footer with a count and a "Load More" button, or a "View All" card. getItemCount and
 * getItemViewType both reserve that last slot, so product rows always sit at positions 0 to
 * dataList.size - 1 and can index the list directly. setData replaces the list and total, and
 * addData appends; both redraw every row. Product rows fill their shared views through the
 * companion's bindProductData, and all clicks are passed out through the constructor's callbacks.
 */
package com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductVariety
import com.zaldezo.patient.mvvm.model.pharmacy.shop.SelectedProduct
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.dropZero

/**
 * shouldShowFooter defaults to true, so the view-all row only appears when a caller sets it to
 * false and showViewAllProduct to true; if both are true, the footer wins.
 */
class ProductAdapter(
    dataList: MutableList<ProductVariety>,
    private val onProductClickedListener: (Int) -> Unit,
    private val onAddClickedListener: (SelectedProduct) -> Unit,
    /** Provide listener if we want the "Load More" logic, else don't.*/
    private val onLoadMoreClickedListener: (() -> Unit)? = null,
    private val onViewAllClickedListener: (() -> Unit)? = null,
    private val shouldShowFooter: Boolean = true,
    private val isGridList: Boolean = true,
    private val showViewAllProduct: Boolean = false,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    companion object {
        const val TYPE_ITEM = 0
        const val TYPE_FOOTER = 1
        const val TYPE_VIEW_ALL = 2

        /**
         * Takes the individual views rather than a holder, so any layout with these widgets can
         * reuse it. Every field it touches is set on both branches, so a recycled row never keeps
         * a previous product's badge or sold-out mark.
         */
        fun bindProductData(
            data: ProductVariety,
            context: Context,
            placeHolder: ImageView,
            productImage: ImageView,
            productName: TextView,
            price: TextView,
            discount: TextView,
            discountGroup: View,
            soldOut: View,
        ) {
            Glide.with(context)
                .load(data.getImageURLForList())
                .listener(object : RequestListener<Drawable> {
                    // Shows the placeholder when the image fails to load. Returning false lets
                    // Glide continue its normal failure handling on the target.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean,
                    ): Boolean {
                        placeHolder.visibility = View.VISIBLE
                        return false
                    }

                    // Hides the placeholder once an image is ready. Returning false lets Glide
                    // still put the drawable into productImage.
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean,
                    ): Boolean {
                        placeHolder.visibility = View.GONE
                        return false
                    }

                })
                .into(productImage)
            productName.text = data.name
            price.text = CurrencyUtil.formatCurrencyForLocale(
                context,
                data.currency,
                data.priceAfterTax,
            )
            // A null savingPercent hides the whole discount group; otherwise the value is shown
            // with a "%" suffix.
            data.savingPercent?.let { value ->
                discountGroup.visibility = View.VISIBLE
                discount.text = value.dropZero() + "%"
            } ?: run {
                discountGroup.visibility = View.GONE
            }
            soldOut.visibility = if (data.outOfStock) View.VISIBLE else View.GONE
        }
    }

    /**
     * Starts as the caller's own list, so addData appends into that list until setData swaps in a
     * fresh copy made by toMutableList.
     */
    private var dataList: MutableList<ProductVariety> = dataList
    /**
     * Total number of products on the server side, shown only in the footer text; it stays 0 until
     * setData is called.
     */
    private var totalRecord = 0
    /**
     * Starts true only when a load-more callback was given, and can later be switched by
     * setShouldShowLoadMore.
     */
    private var shouldShowLoadMore = onLoadMoreClickedListener != null

    fun setData(dataList: List<ProductVariety>, totalRecord: Int) {
        this.dataList = dataList.toMutableList()
        this.totalRecord = totalRecord
        notifyDataSetChanged()
    }

    /**
     * Leaves totalRecord unchanged, so the footer total only updates through setData.
     */
    fun addData(dataList: List<ProductVariety>) {
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * The footer sits at position dataList.size, right after the last product, so only that row is
     * refreshed.
     */
    fun setShouldShowLoadMore(shouldShow: Boolean) {
        this.shouldShowLoadMore = shouldShow
        notifyItemChanged(dataList.size)
    }

    /**
     * With 10 products and the footer on, this returns 11 and the footer is at position 10; with
     * neither extra row it returns 10.
     */
    override fun getItemCount(): Int =
        if (shouldShowFooter) {
            dataList.size + 1
        } else if (showViewAllProduct) {
            dataList.size + 1
        } else {
            dataList.size
        }

    override fun getItemViewType(position: Int): Int {
        if (shouldShowFooter) {
            if (position == itemCount - 1) return TYPE_FOOTER
        } else if (showViewAllProduct) {
            if (position == itemCount - 1) return TYPE_VIEW_ALL
        }
        return TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            TYPE_FOOTER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_pharmacy_product_footer, parent, false)
                FooterViewHolder(view)
            }

            TYPE_VIEW_ALL -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_pharmacy_product_view_all, parent, false)
                ViewAllViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_pharmacy_product, parent, false)
                ProductViewHolder(view)
            }
        }

    /**
     * Products are looked up by position with no offset, which works because the extra row is
     * always last.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ProductViewHolder -> holder.bindData(dataList[position], position)
            is FooterViewHolder -> holder.bindData()
            is ViewAllViewHolder -> holder.bindData()
        }
    }

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(data: ProductVariety, position: Int) {
            // Makes the placeholder visible up front for products with no images; for other
            // products its visibility is left to the Glide listener in bindProductData.
            if (data.images.isNullOrEmpty()) {
                itemView.findViewById<AppCompatImageView>(R.id.ipp_placeholder_iv).visibility =
                    View.VISIBLE
            }
            bindProductData(
                data = data,
                context = itemView.context,
                placeHolder = itemView.findViewById(R.id.ipp_placeholder_iv),
                productImage = itemView.findViewById(R.id.ipp_product_image_iv),
                productName = itemView.findViewById(R.id.ipp_product_name_tv),
                price = itemView.findViewById(R.id.ipp_price_tv),
                discount = itemView.findViewById(R.id.lps_saving_value_tv),
                discountGroup = itemView.findViewById(R.id.lps_root),
                soldOut = itemView.findViewById(R.id.ipp_product_sold_out),
            )
            // INVISIBLE rather than GONE keeps the add icon's space, so OTC and non-OTC cards keep
            // the same layout.
            if (data.isOTC == true) {
                itemView.findViewById<AppCompatImageView>(R.id.ipp_add_iv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ipp_add_iv).visibility =
                    View.INVISIBLE
            }

            // Clicks on a product with a null productID do nothing.
            itemView.findViewById<CardView>(R.id.ipp_product_image_container_cv).setOnClickListener {
                data.productID?.let { onProductClickedListener.invoke(it) }
            }

            itemView.findViewById<CardView>(R.id.cv_featured).visibility =
                if (data.isFeatured) View.VISIBLE else View.GONE

            // Out-of-stock items get a dimmed add icon and a touch area that no longer takes
            // clicks; in-stock items restore both and get a fresh listener bound to this row's
            // data.
            if (data.outOfStock) {
                itemView.findViewById<AppCompatImageView>(R.id.ipp_add_iv).alpha = 0.3f
                itemView.findViewById<View>(R.id.ipp_add_touchable).isClickable = false
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ipp_add_iv).alpha = 1f
                itemView.findViewById<View>(R.id.ipp_add_touchable).isClickable = true
                itemView.findViewById<View>(R.id.ipp_add_touchable).setOnClickListener {
                    // Only OTC items report an add click. The row's screen position is read at
                    // click time, so it reflects the current scroll.
                    if (data.isOTC == true) {
                        val screenLocation = IntArray(2)
                        itemView.getLocationOnScreen(screenLocation)
                        val productX = screenLocation[0]
                        val productY = screenLocation[1]
                        onAddClickedListener.invoke(
                            SelectedProduct(
                                data,
                                isGridList && position % 2 == 0,
                                productX,
                                productY,
                            ),
                        )
                    }
                }
            }
        }
    }

    /**
     * Shows how many products are loaded out of the total, for example 20 of 57. The whole footer
     * is hidden while the list is empty, and the load-more card follows shouldShowLoadMore.
     */
    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData() {
            itemView.findViewById<ConstraintLayout>(R.id.ippf_root).visibility =
                if (dataList.isEmpty()) View.GONE else View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.ippf_quantity_tv).text =
                itemView.context.getString(
                    R.string.remaining_product,
                    dataList.size.toString(),
                    totalRecord.toString(),
                )
            itemView.findViewById<CardView>(R.id.ippf_load_more_cv).visibility =
                if (shouldShowLoadMore) View.VISIBLE else View.GONE
            itemView.findViewById<CardView>(R.id.ippf_load_more_cv).setOnClickListener {
                onLoadMoreClickedListener?.invoke()
            }
        }
    }

    /**
     * Uses the same root id as the footer layout and, like it, hides itself when there are no
     * products.
     */
    inner class ViewAllViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData() {
            itemView.findViewById<ConstraintLayout>(R.id.ippf_root).visibility =
                if (dataList.isEmpty()) View.GONE else View.VISIBLE
            itemView.findViewById<CardView>(R.id.ippf_view_all).setOnClickListener {
                onViewAllClickedListener?.invoke()
            }
        }
    }
}
