/*
 * Plays the add-to-cart animation. A copy of the tapped product card flies from the tap point
 * toward a cart view, shrinking and fading as it goes. Meanwhile the cart tilts, grows and then
 * returns to its place with a spring scale bounce. After that, a confirmation view fades in and
 * out and a cart total view reappears. initAddToCartAnimation must run first because the lateinit
 * views feed every lazy animator and position. animateAddToCart starts the product flight, the
 * cart total hide and the cart motion together, and the cart's end listeners chain the later
 * steps.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Path
import android.os.Build
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductVariety
import com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop.ProductAdapter
import com.zaldezo.patient.mvvm.utils.convertDpToPx
import com.zaldezo.patient.mvvm.utils.getStatusBarHeight

class AddToCartAnimationDelegate:
    AddToCartAnimation {

    /**
     * Alpha the flying product card reaches at the end of its flight.
     */
    private val PRODUCT_ALPHA_VALUE = 0.7f
    private val PRODUCT_ANIMATION_DURATION = 700L

    /**
     * The first cart leg lasts 500 ms, so it ends 200 ms before the 700 ms product flight does.
     */
    private val CART_TRANSLATE_1_DURATION = PRODUCT_ANIMATION_DURATION - 200L

    /**
     * Return leg, so the cart motion ends at about 500 + 300 = 800 ms, when the confirmation and
     * cart total steps start.
     */
    private val CART_TRANSLATE_2_DURATION = 300L

    private val CART_INITIAL_SCALE = 1.5f
    private val CART_FINAL_SCALE = 1f

    private val ADDED_TO_CART_FADE_IN_DURATION = 300L

    /**
     * Used as the start delay of the fade-out, so the confirmation runs 300 ms in, waits 500 ms,
     * then takes 600 ms out.
     */
    private val ADDED_TO_CART_PAUSE_DURATION = 500L

    private val ADDED_TO_CART_FADE_OUT_DURATION = 600L

    private val CART_TOTAL_ANIMATION_DURATION = 300L

    private lateinit var context: Context
    private lateinit var cart: View
    private lateinit var cartTotal: View
    private lateinit var dummyProduct: View
    private lateinit var addedToCart: View

    /**
     * Only end values are given, so each run animates from the current scale and alpha, which
     * resetViewState sets back to 1. The target is whichever dummyProduct is set when this is
     * first read.
     */
    private val productScaleXAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(dummyProduct, View.SCALE_X, 0f)
    }

    private val productScaleYAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(dummyProduct, View.SCALE_Y, 0f)
    }

    private val productAlphaAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(dummyProduct, View.ALPHA, PRODUCT_ALPHA_VALUE)
    }

    /**
     * Read the first time resetViewState runs, before any cart animation has moved the view, so
     * every later run snaps back to this spot.
     */
    private val originalCartX: Float by lazy {
        cart.x
    }
    private val originalCartY: Float by lazy {
        cart.y
    }
    /**
     * 12 dp converted to pixels; the cart shifts left and down by this amount in its first leg.
     */
    private val cartTranslation: Float by lazy {
        context.convertDpToPx(12f)
    }

    /**
     * Low damping ratio 0.2 makes the scale overshoot and oscillate around 1 before settling; both
     * axes share this force so they bounce in step.
     */
    private val springForce: SpringForce by lazy {
        val springForce = SpringForce()
        springForce.finalPosition = CART_FINAL_SCALE

        springForce.stiffness = 200f
        springForce.dampingRatio = 0.2f
        return@lazy springForce
    }

    private val cartXAnimation: SpringAnimation by lazy {
        val animation = SpringAnimation(cart, DynamicAnimation.SCALE_X)
        animation.spring = springForce
        return@lazy animation
    }

    private val cartYAnimation: SpringAnimation by lazy {
        val animation = SpringAnimation(cart, DynamicAnimation.SCALE_Y)
        animation.spring = springForce
        return@lazy animation
    }

    /**
     * Must be called before animateAddToCart; otherwise the first lateinit read throws and the
     * catch there only prints it.
     */
    override fun initAddToCartAnimation(
        context: Context,
        cart: View,
        cartTotal: View,
        dummyProduct: View,
        addedToCart: View
    ) {
        this.context = context
        this.cart = cart
        this.cartTotal = cartTotal
        this.dummyProduct = dummyProduct
        this.addedToCart = addedToCart
    }

    override fun animateAddToCart(product: ProductVariety, isAtEvenPosition: Boolean, xPos: Int, yPos: Int) {
        // Any exception stops the remaining setup steps, but animations already started keep
        // running.
        try {
            //Initialize all views
            resetViewState()

            //Dummy Product Animation
            animateDummyProduct(product, isAtEvenPosition, xPos, yPos)

            //Hide Cart Total View
            hideCartTotal()

            //Bounce Anim Cart View
            animateCart()
        } catch (e: Exception) {
            //Catch Exception
            e.printStackTrace()
        }
    }


    /**
     * Undoes what a previous run may have left mid-flight, such as the product at scale 0 and
     * alpha 0.7 or the cart rotated -45 and scaled 1.5, so each tap starts from a full-size card
     * and an upright cart.
     */
    private fun resetViewState() {
        dummyProduct.scaleX = 1f
        dummyProduct.scaleY = 1f
        dummyProduct.alpha = 1f
        cart.x = originalCartX
        cart.y = originalCartY
        cart.rotation = 0f
        cart.scaleX = CART_FINAL_SCALE
        cart.scaleY = CART_FINAL_SCALE
        cartTotal.alpha = 1f
    }

    private fun animateDummyProduct(product: ProductVariety, isAtEvenPosition: Boolean, xPos: Int, yPos: Int) {
        val dummyProductStartX = xPos.toFloat()
        // Example: yPos 900 with a 72 px status bar places the card at y 828.
        val dummyProductStartY = (yPos.toFloat() - getStatusBarHeight(context.resources))

        dummyProduct.visibility = View.VISIBLE
        val view = dummyProduct.findViewById<AppCompatImageView>(R.id.ipp_placeholder_iv)
        val productImageView = dummyProduct.findViewById<AppCompatImageView>(R.id.ipp_product_image_iv)
        val productNameTv = dummyProduct.findViewById<AppCompatTextView>(R.id.ipp_product_name_tv)
        val productPriceTv = dummyProduct.findViewById<AppCompatTextView>(R.id.ipp_price_tv)
        val savingTv = dummyProduct.findViewById<AppCompatTextView>(R.id.lps_saving_value_tv)
        val savingParent = dummyProduct.findViewById<ConstraintLayout>(R.id.lps_root)
        val outOfStock = dummyProduct.findViewById<TextView>(R.id.ipp_product_sold_out)
        // Uses the list item's binding so the flying copy shows the tapped product's image, name,
        // price and stock state.
        ProductAdapter.bindProductData(
            product,
            dummyProduct.context,
            view,
            productImageView,
            productNameTv,
            productPriceTv,
            savingTv,
            savingParent,
            outOfStock
        )
        dummyProduct.x = dummyProductStartX
        dummyProduct.y = dummyProductStartY

        // Pivot at the top-right corner, so shrinking to 0 collapses the card toward the edge that
        // faces the cart.
        dummyProduct.pivotX = dummyProduct.width.toFloat()
        dummyProduct.pivotY = 0f

        // The Path-based ObjectAnimator.ofFloat overload needs API 21, so older devices always
        // take the straight flight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (isAtEvenPosition) {
                // Follow Arc Path Animate for item at even index
                val path = Path()
                // The arc's oval spans from the start x to the cart's left edge, and from the
                // cart's vertical centre down to the card's bottom. Starting at 180° (the oval's
                // left middle) and sweeping 85° clockwise moves the card up and right, stopping
                // just short of the top. For example, cart.y 100 with height 50 gives a top of
                // 125.
                val controlDistance = cart.y + cart.height / 2
                val endDistance = cart.x
                path.arcTo(
                    dummyProductStartX,
                    controlDistance,
                    endDistance,
                    dummyProductStartY + dummyProduct.height,
                    180f,
                    85f,
                    true
                )

                //Start Object Animator
                val productAnimator = ObjectAnimator.ofFloat(dummyProduct, View.X, View.Y, path)
                // The path, scale and alpha animators share one duration and interpolator through
                // the set, so they finish together.
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(
                    productAnimator,
                    productScaleXAnimator,
                    productScaleYAnimator,
                    productAlphaAnimator
                )
                animatorSet.duration = PRODUCT_ANIMATION_DURATION
                animatorSet.interpolator = AccelerateDecelerateInterpolator()
                animatorSet.start()


            } else {
                //Animate Horizontal For Odd Index Product Item
                val endX = cart.x - dummyProduct.width
                val endY = cart.y + cart.height / 2
                // The ViewPropertyAnimator starts on its own without start(). endX puts the card's
                // right edge at the cart's left edge; for example, cart.x 900 and width 300 give x
                // 600.
                dummyProduct.animate()
                    .x(endX)
                    .y(endY)
                    .scaleX(0f)
                    .scaleY(0f)
                    .alpha(PRODUCT_ALPHA_VALUE)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .duration = PRODUCT_ANIMATION_DURATION
            }
        } else {
            //Animate Horizontal on older devices
            val endX = cart.x - dummyProduct.width
            val endY = cart.y + cart.height / 2
            // Same straight flight as odd positions on newer devices.
            dummyProduct.animate()
                .x(endX)
                .y(endY)
                .scaleX(0f)
                .scaleY(0f)
                .alpha(PRODUCT_ALPHA_VALUE)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .duration = PRODUCT_ANIMATION_DURATION
        }
    }

    private fun animateCart() {
        // The listener stays on the view's shared ViewPropertyAnimator, so each end callback
        // clears it before the next animate() call sets its own.
        cart.animate()
            .xBy(-cartTranslation)
            .yBy(cartTranslation)
            .rotation(-45f)
            .scaleX(CART_INITIAL_SCALE)
            .scaleY(CART_INITIAL_SCALE)
            .setDuration(CART_TRANSLATE_1_DURATION)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    //Remove the listener
                    cart.animate().setListener(null)
                    // Scale and position return run in parallel. The springs drive scale from 1.5
                    // back to 1, while returnCartToOriginalPosition sets only x, y and rotation,
                    // so the two never animate the same property.
                    scaleCartBack()
                    returnCartToOriginalPosition()
                }
            })
    }

    private fun returnCartToOriginalPosition() {
        // Absolute targets, so the cart lands on its captured position even if a run started while
        // it was displaced.
        cart.animate()
            .x(originalCartX)
            .y(originalCartY)
            .rotation(0f)
            .setDuration(CART_TRANSLATE_2_DURATION)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Without clearing, this callback would fire again at the end of the next cart
                    // animation started through animate().
                    cart.animate().setListener(null)
                    fadeAddedToCart()
                    showCartTotal()
                }
            })
    }

    private fun scaleCartBack() {
        // Starts from the current scale, about 1.5, and bounces around 1 under the shared spring
        // force.
        cartXAnimation.animateToFinalPosition(CART_FINAL_SCALE)
        cartYAnimation.animateToFinalPosition(CART_FINAL_SCALE)
    }

    private fun fadeAddedToCart() {
        addedToCart.animate()
            .alpha(1f)
            .setInterpolator(AccelerateInterpolator())
            .setDuration(ADDED_TO_CART_FADE_IN_DURATION)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    //Remove the listener
                    addedToCart.animate().setListener(null)
                    // Chained from the fade-in's end, so the fade-out's 500 ms start delay acts as
                    // the visible pause.
                    fadeOutAddedToCart()
                }
            })
    }

    private fun fadeOutAddedToCart() {
        addedToCart.animate()
            .alpha(0f)
            .setInterpolator(DecelerateInterpolator())
            .setDuration(ADDED_TO_CART_FADE_OUT_DURATION)
            .setStartDelay(ADDED_TO_CART_PAUSE_DURATION)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // ViewPropertyAnimator keeps the start delay for later animations of this
                    // view, so it is reset here; otherwise the next fade-in would also wait 500
                    // ms.
                    addedToCart.animate().setListener(null).setStartDelay(0L)
                }
            })
    }

    private fun hideCartTotal() {
        // Hidden while the cart moves and restored by showCartTotal only after the return leg
        // ends. resetViewState restores alpha but not scale, so showCartTotal is what brings the
        // scale back to 1.
        cartTotal.animate()
            .scaleX(0f)
            .scaleY(0f)
            .alpha(0f)
            .setInterpolator(AccelerateInterpolator())
            .setDuration(CART_TOTAL_ANIMATION_DURATION)
    }

    private fun showCartTotal() {
        cartTotal.animate()
            .scaleX(1f)
            .scaleY(1f)
            .alpha(1f)
            .setInterpolator(AccelerateInterpolator())
            .setDuration(CART_TOTAL_ANIMATION_DURATION)
    }
}
