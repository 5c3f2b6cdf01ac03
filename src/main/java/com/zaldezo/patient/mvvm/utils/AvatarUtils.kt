/*
 * Loads an avatar image with Glide into an image view with a circle crop. Until the image is
 * ready, it shows the initials on a randomly tinted circle. When no initials are given, the
 * default avatar icon is used as the placeholder and error image instead. A successful load hides
 * the initials; a failed one leaves them showing.
 */
package com.zaldezo.patient.mvvm.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.zaldezo.patient.R

class AvatarUtils {
    companion object {
        /**
         * A color is picked from this list at random on every call, so rebinding the same person
         * can change the circle color.
         */
        private val COLOR_LIST = listOf(
            R.color.main_blue,
            R.color.sea_foam_blue,
            R.color.orange,
            R.color.red_light,
        )

        fun loadAvatarWithInitialsAsPlaceholder(
            context: Context?,
            initialName: String?,
            initialsNameTextView: TextView,
            avatarImageView: ImageView,
            imageURL: String?
        ) {
            if (context == null) return

            var glideOption = RequestOptions.circleCropTransform()
            // With no initials, the text view is not touched, so it keeps whatever text and
            // visibility an earlier bind gave it.
            if (initialName.isNullOrEmpty()) {
                glideOption = glideOption.error(R.drawable.ic_avatar_user_default_blue)
                    .placeholder(R.drawable.ic_avatar_user_default_blue)
            } else {
                initialsNameTextView.background = getRandomPlaceholderBackgroundColor(context)
                initialsNameTextView.visibility = View.VISIBLE
                initialsNameTextView.text = initialName
            }

            Glide.with(context)
                .load(imageURL)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide go on to show the error image, if one was
                        // set; the initials view stays visible.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // INVISIBLE rather than GONE keeps the text view's layout space, so views
                        // placed relative to it do not move.
                        initialsNameTextView.visibility = View.INVISIBLE
                        return false
                    }
                })
                .apply(glideOption)
                .into(avatarImageView)
        }

        private fun getRandomPlaceholderBackgroundColor(context: Context): Drawable {
            val colorResId = COLOR_LIST.random()
            // mutate() gives this drawable its own state, so tinting it does not recolor other
            // users of bg_circle_blue.
            return context.getDrawable(R.drawable.bg_circle_blue)!!.mutate().apply {
                DrawableCompat.setTint(this, ContextCompat.getColor(context, colorResId))
            }
        }
    }
}
