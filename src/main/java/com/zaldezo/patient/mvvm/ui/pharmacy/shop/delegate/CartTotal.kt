/*
 * Contract for showing the cart's item count in a TextView by observing cart details for a
 * lifecycle owner.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate

import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.zaldezo.patient.mvvm.model.pharmacy.shop.cart.CartDetail

interface CartTotal {

    fun observerCartTotalNumberOfItems(cartDetail: LiveData<CartDetail>, lifecycleOwner: LifecycleOwner, cartTotal: TextView)
}
