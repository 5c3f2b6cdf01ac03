package com.zaldezo.patient.mvvm.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

/** Saves pictures into the device's photo gallery. */
object CapturePhotoUtils {

    /**
     * Adds [source] to the gallery as a JPEG with the given title and description, and returns
     * its content Uri as a string (null when nothing was saved).
     */
    @JvmStatic
    fun insertImage(cr: ContentResolver, source: Bitmap?, title: String?, description: String?): String? {
        if (source == null) return null
        val now = System.currentTimeMillis()
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.TITLE, title)
            put(MediaStore.Images.Media.DISPLAY_NAME, if (title.isNullOrEmpty()) "IMG_$now.jpg" else title)
            put(MediaStore.Images.Media.DESCRIPTION, description)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.DATE_ADDED, now / 1000)
            put(MediaStore.Images.Media.DATE_TAKEN, now)
        }
        var uri: Uri? = null
        return try {
            uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
            cr.openOutputStream(uri)?.use { out ->
                source.compress(Bitmap.CompressFormat.JPEG, 90, out)
            }
            uri.toString()
        } catch (e: Exception) {
            uri?.let { cr.delete(it, null, null) }
            null
        }
    }
}
