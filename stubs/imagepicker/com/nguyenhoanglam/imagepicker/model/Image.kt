// Stand-in for ImagePicker (com.github.nguyenhoanglam:ImagePicker, JitPack, not served): one picked image or video.
package com.nguyenhoanglam.imagepicker.model

import android.graphics.Bitmap
import android.net.Uri

/** A picked media item. videoThumb is set only for videos, so callers tell videos apart by it. */
data class Image(
    val id: Long,
    val name: String,
    val uri: Uri,
    val size: Long = 0L,
    var videoThumb: Bitmap? = null
)
