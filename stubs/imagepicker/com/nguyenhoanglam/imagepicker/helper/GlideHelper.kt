// Stand-in for ImagePicker (com.github.nguyenhoanglam:ImagePicker, JitPack, not served): thumbnail loading through Glide (served).
package com.nguyenhoanglam.imagepicker.helper

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

object GlideHelper {
    /** Loads the image (or a video's first frame) at uri into the view, centre-cropped. */
    @JvmStatic
    fun loadImage(imageView: ImageView, uri: Uri) {
        Glide.with(imageView.context)
            .load(uri)
            .apply(RequestOptions().centerCrop())
            .into(imageView)
    }
}
