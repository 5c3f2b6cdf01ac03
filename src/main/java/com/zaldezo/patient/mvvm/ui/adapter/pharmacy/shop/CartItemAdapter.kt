/*
 * Binds a mutable list of cart items to RecyclerView rows that show each product's image, name,
 * price, saving, packing text, quantity counter and delete control. Each user action is passed to
 * a constructor callback, with the item and, for some actions, the position the row was bound at.
 * Typed quantities go through the ProductQuantity delegate, which is set up only when a row's
 * counter field gains focus. That field and the quantity it was bound with are remembered so
 * resetFocusedEditTextQuantity can later put the old value back. Out-of-stock rows are dimmed and
 * covered by an overlay.
 */
package com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.cart.CartItem
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.ProductQuantity
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate.ProductQuantityDelegate
import com.zaldezo.patient.mvvm.utils.CurrencyUtil
import com.zaldezo.patient.mvvm.utils.dropZero
import kotlinx.android.synthetic.main.item_pharmacy_cart_item.view.*

class CartItemAdapter(
    private var dataList: MutableList<CartItem>,
    private val onDeleteClickedListener: (CartItem, position: Int) -> Unit,
    private val onPlusClickedListener: (CartItem) -> Unit,
    private val onMinusClickedListener: (CartItem, position: Int) -> Unit,
    private val onNewQuantityInputted: (CartItem, quantity: Int?, position: Int) -> Unit,
    private val onVarietySelectorClickedListener: (CartItem) -> Unit,
    private val onDetailClickedListener: ((CartItem) -> Unit)?
) : RecyclerView.Adapter<CartItemAdapter.ViewHolder>(), ProductQuantity by ProductQuantityDelegate() {

    // Pairs a counter field with the cart quantity its row held when the field gained focus, so
    // that value can be restored later.
    private data class CurrentFocusedEditText(val editText: EditText, val value: Int?)

    // Stays null until a counter field first gains focus, and is only reassigned after that, never
    // cleared.
    private var currentFocusedEditText: CurrentFocusedEditText? = null

    // Keeps its own mutable copy of the list, so later removals don't change the caller's list. A
    // null argument gives an empty list, and the whole list is redrawn.
    fun setData(dataList: List<CartItem>?) {
        this.dataList = (dataList?.toMutableList() ?: mutableListOf())
        notifyDataSetChanged()
    }

    // Removes only the first item with this id and animates that one row. Does nothing when the id
    // isn't found.
    fun removeCartItemID(cartItemID: Long) {
        val index = dataList.indexOfFirst { it.cartItemID == cartItemID }
        if (index >= 0) {
            dataList.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    // Removes every item whose id is in the list. For ids [3, 5] over items 3, 4, 5, only item 4
    // is left. Since the removed rows need not be next to each other, the whole list is refreshed
    // rather than each row.
    fun removeCartItemID(cartItemIDs: List<Long>) {
        val deletedItems = dataList.filter { it.cartItemID in cartItemIDs }
        deletedItems.forEach {
            dataList.remove(it)
        }
        notifyDataSetChanged()
    }

    // Parses the field's text as an Int. Text that isn't a number gives null, which differs from
    // any stored quantity. Only on a mismatch are the stored value and focus restored. For
    // example, stored 2 and typed "5" gives "2" again, while a field whose text still matches
    // keeps its focus.
    fun resetFocusedEditTextQuantity() {
        currentFocusedEditText?.let {
            if (it.editText.text.toString()
                    .toIntOrNull() != it.value
            ) {
                setTextToCounter(it.value.toString())
                it.editText.clearFocus()
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    // The root is not attached here because RecyclerView attaches it itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_pharmacy_cart_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(dataList[position], position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every text, visibility, enabled state and listener is set again on each bind, because
         * holders are reused and would otherwise keep the previous item's state.
         */
        fun bindData(data: CartItem, position: Int) {
            itemView.apply {
                // The placeholder is shown when loading fails and hidden when it succeeds. Both
                // callbacks return false so Glide still carries out its usual handling of the
                // target.
                Glide.with(ipci_product_image_iv)
                    .load(data.productVariety?.getImageURLForList())
                    .listener(object : RequestListener<Drawable> {

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            ipci_placeholder_iv?.visibility = View.VISIBLE
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            ipci_placeholder_iv?.visibility = View.GONE
                            return false
                        }

                    })
                    .into(ipci_product_image_iv)

                ipci_product_name_tv.text = data.productVariety?.name
                ipci_price_tv.text = CurrencyUtil.formatCurrencyForLocale(
                    context, data.productVariety?.currency, data.productVariety?.priceAfterTax
                )
                val savingPercent = data.productVariety?.savingPercent
                // The saving label is shown only for a positive percent; null or zero hides it.
                if (savingPercent != null && savingPercent > 0) {
                    ipci_saving_tv.text =
                        context.getString(R.string.saving_percent, savingPercent.dropZero())
                    ipci_saving_tv.visibility = View.VISIBLE
                } else {
                    ipci_saving_tv.visibility = View.GONE
                }

                // Three cases. With no packing text, both views are hidden. With more than one
                // packaging (for example 3), the tappable selector is shown. Otherwise, including
                // a null count, which is treated as 0, the text is shown as a plain label.
                val varietyText = data.productVariety?.packingSpecificationDes
                if (varietyText.isNullOrEmpty()) {
                    ipci_product_variety_tv.visibility = View.GONE
                    ipci_product_variety_selector_group.visibility = View.GONE
                } else if ((data.productVariety?.countPackaging ?: 0) > 1) {
                    ipci_product_variety_tv.visibility = View.GONE
                    ipci_product_variety_selector_group.visibility = View.VISIBLE
                    ipci_product_variety_selector_tv.text = varietyText
                    ipci_product_variety_selector_tv.setOnClickListener {
                        onVarietySelectorClickedListener(data)
                    }
                } else {
                    ipci_product_variety_tv.visibility = View.VISIBLE
                    ipci_product_variety_selector_group.visibility = View.GONE
                    ipci_product_variety_tv.text = varietyText
                }

                lqa_counter_plus_iv.setOnClickListener {
                    onPlusClickedListener(data)
                }

                lqa_counter_minus_iv.setOnClickListener {
                    onMinusClickedListener(data, position)
                }

                lqa_counter_value_edt.setText(data.quantity?.toString())
                lqa_counter_minus_iv.isEnabled = true
                // With a maximum set, plus is enabled only while the quantity is below it, and a
                // null quantity counts as 0. For example, max 5 and quantity 5 disables plus,
                // while quantity 4 enables it. Without a maximum, both the limit label and the
                // plus state are reset.
                data.productVariety?.maxQuantity?.let {
                    lqa_counter_limit.visibility = View.VISIBLE
                    lqa_counter_limit.text =
                        resources.getString(R.string.pharmacy_quantity_limit, it.toString())
                    lqa_counter_plus_iv.isEnabled = (data.quantity ?: 0) < it
                } ?: run {
                    lqa_counter_limit.visibility = View.GONE
                    lqa_counter_plus_iv.isEnabled = true
                }

                // The delegate counter is wired each time focus is gained, not at bind. The stored
                // value is the quantity from this bind, which the reset method falls back to.
                lqa_counter_value_edt.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        currentFocusedEditText = CurrentFocusedEditText(
                            editText = lqa_counter_value_edt,
                            value = data.quantity
                        )
                        setupProductQuantityCounter(
                            counter = lqa_counter_value_edt,
                            shouldCheckInput = false
                        ) { quantity ->
                            onNewQuantityInputted(data, quantity, position)
                        }
                    }
                }

                ipci_delete_iv.setOnClickListener {
                    onDeleteClickedListener(data, position)
                }

                // Compares against the list's last index when the row is bound. INVISIBLE keeps
                // the divider's space on the last row.
                ipci_divider.visibility =
                    if (position == dataList.lastIndex) View.INVISIBLE else View.VISIBLE

                ipci_product_image_iv.setOnClickListener {
                    onDetailClickedListener?.invoke(data)
                }

                ipci_product_name_tv.setOnClickListener {
                    onDetailClickedListener?.invoke(data)
                }

                // When productVariety is null, neither branch runs and the row's alpha and overlay
                // are left as they were.
                data.productVariety?.let {
                    if (it.outOfStock) {
                        // Dims every direct child of the root except the bottom view to 40%.
                        ipci_root.children.forEach { view ->
                            if (view.id != R.id.ipci_bottom_vfl) {
                                view.alpha = 0.4f
                            }
                        }
                        ipci_disable_overlay.visibility = View.VISIBLE
                        // Swallow all touches so the out-of-stock item can't be interacted with
                        ipci_disable_overlay.setOnTouchListener { _, _ ->
                            true
                        }
                    } else {
                        // Alpha is put back to 1 because a reused holder may have been dimmed for
                        // an out-of-stock item.
                        ipci_root.children.forEach { view ->
                            if (view.id != R.id.ipci_bottom_vfl) {
                                view.alpha = 1f
                            }
                        }
                        ipci_disable_overlay.visibility = View.GONE
                    }
                }
            }
        }
    }
}
