/*
 * Contract for a delegate that receives the cart views once, then animates a product variety
 * flying into the cart from a list position.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate

import android.content.Context
import android.view.View
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductVariety

interface AddToCartAnimation {

    fun initAddToCartAnimation(context: Context, cart: View, cartTotal: View, dummyProduct: View, addedToCart: View)

    fun animateAddToCart(product: ProductVariety, isAtEvenPosition: Boolean, xPos: Int, yPos: Int)
}
