/*
 * Builds a chat category card by inflating one of two layouts into this frame and filling its
 * texts and background image from a ChatItem. bindData picks the small or the large layout. The
 * small one just cross-fades imageURL into the background. The large one loads bigImageUrl with a
 * listener that waits, once the image is ready, for the card to be laid out and then pins the
 * bottom image near the card's lower edge. A null item leaves the frame empty, and the view itself
 * is returned so creation and binding can be chained.
 */
package com.zaldezo.patient.mvvm.ui.chat

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.chat.ChatItem
import com.zaldezo.patient.mvvm.ui.widgets.CustomMaterialButton

class ChatCategoryCardView : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Returns this in every case; the inflation and all binding sit inside the null-safe apply, so
     * a null chatItem binds nothing.
     */
    fun bindData(chatItem: ChatItem?, isSmallLayout: Boolean = false): ChatCategoryCardView {
        val layoutId =
            if (isSmallLayout) R.layout.view_chat_category_layout_small_v2 else R.layout.view_chat_category_layout_v2

        // Inflating with attachToRoot true adds the layout as a child of this frame, which is why
        // the findViewById lookups below can find its views.
        chatItem?.apply {
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                layoutId,
                this@ChatCategoryCardView,
                true
            )

            findViewById<TextView>(R.id.tvSubTitle).text = title
            findViewById<TextView>(R.id.tvDescription).text = description
            findViewById<CustomMaterialButton>(R.id.cmb_chat_now).text = actionTitle

            if (isSmallLayout) {
                // The small layout has no listener, so ivBottom is never repositioned for it.
                Glide.with(context).load(imageURL).transition(DrawableTransitionOptions.withCrossFade())
                    .into(findViewById<AppCompatImageView>(R.id.ivBackground))
            } else {
                val glideRequest = Glide.with(context)
                // Both callbacks return false, so Glide still applies its normal handling and puts
                // the result into ivBackground itself.
                glideRequest.load(bigImageUrl).listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // once the card is measured, place the bottom image just above its lower edge
                        findViewById<CardView>(R.id.cvBackground)?.apply {
                            // post defers the change until after the pending layout pass, so
                            // measuredHeight holds the card's real size instead of a value read
                            // before it was measured.
                            post {
                                this@ChatCategoryCardView.findViewById<ImageView>(R.id.ivBottom)?.apply {
                                    val params = layoutParams as ConstraintLayout.LayoutParams
                                    // id of the view the bottom image is anchored to
                                    params.topToTop = R.id.cvBackground
                                    params.startToStart = R.id.cvBackground
                                    params.endToEnd = R.id.cvBackground
                                    // getDimension gives a float, so the difference is truncated.
                                    // For example, a card 600 px tall with space_40 at 120 px
                                    // gives a margin of 480, which puts the image's top 120 px
                                    // above the card's bottom.
                                    params.topMargin =
                                        (this@ChatCategoryCardView.findViewById<CardView>(R.id.cvBackground).measuredHeight - context.resources.getDimension(
                                            R.dimen.space_40
                                        )).toInt()
                                    // Assigning layoutParams again requests a new layout, which
                                    // makes the changed constraints and margin take effect.
                                    layoutParams = params
                                }
                            }
                        }
                        return false
                    }

                }).into(findViewById<AppCompatImageView>(R.id.ivBackground))
            }

            // This is only reached when an item was given, because it sits inside the null-safe
            // block.
            clipToPadding = true
        }

        return this
    }


}
