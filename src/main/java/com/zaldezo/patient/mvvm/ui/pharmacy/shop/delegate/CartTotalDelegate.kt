/*
 * Keeps a cart badge TextView in step with observed cart details, hiding it when there is no
 * positive count.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.zaldezo.patient.mvvm.model.pharmacy.shop.cart.CartDetail

class CartTotalDelegate : CartTotal {

    override fun observerCartTotalNumberOfItems(
        cartDetail: LiveData<CartDetail>,
        lifecycleOwner: LifecycleOwner,
        cartTotal: TextView
    ) {
        cartDetail.observe(lifecycleOwner) {
            // A null CartDetail or null numberOfItems skips this block and reaches the run block
            // below, hiding the badge just as a count of zero or less does.
            it?.numberOfItems?.let { itemQuantity ->
                if (itemQuantity <= 0) {
                    cartTotal.visibility = View.INVISIBLE
                } else {
                    // Display is capped: 150 shows "99+", 7 shows "7".
                    cartTotal.text =
                        if (itemQuantity > 99) "99+" else itemQuantity.toString()
                    cartTotal.visibility = View.VISIBLE
                }
            } ?: kotlin.run {
                cartTotal.visibility = View.INVISIBLE
            }
        }
    }
}
