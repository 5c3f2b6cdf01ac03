// Stand-in for ImagePicker (com.github.nguyenhoanglam:ImagePicker, JitPack, not served): reads picked or stored media into Image items.
package com.nguyenhoanglam.imagepicker.ui.imagepicker

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import com.nguyenhoanglam.imagepicker.model.Image
import java.io.File
import java.io.FileOutputStream

internal object MediaFiles {

    /** One Image for a content or file uri: its display name and size, and a first frame when it is a video. */
    fun fromUri(context: Context, uri: Uri): Image {
        var name = uri.lastPathSegment ?: "image"
        var size = 0L
        try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)
                ?.use { c ->
                    if (c.moveToFirst()) {
                        val n = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        val s = c.getColumnIndex(OpenableColumns.SIZE)
                        if (n >= 0 && !c.isNull(n)) name = c.getString(n)
                        if (s >= 0 && !c.isNull(s)) size = c.getLong(s)
                    }
                }
        } catch (e: Exception) {
            // a file uri or a provider without these columns keeps the defaults
        }
        if (size == 0L && uri.scheme == "file") size = File(uri.path ?: "").length()
        val id = try { ContentUris.parseId(uri) } catch (e: Exception) { uri.toString().hashCode().toLong() }
        val mime = context.contentResolver.getType(uri)
        val thumb = if (mime?.startsWith("video/") == true) videoFrame(context, uri) else null
        return Image(id, name, uri, size, thumb)
    }

    /** Saves a bitmap returned by the camera as a JPEG in the cache folder and returns its uri. */
    fun saveCameraBitmap(context: Context, bitmap: Bitmap): Uri {
        val file = File(context.cacheDir, "imagepicker_camera_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return Uri.fromFile(file)
    }

    fun videoFrame(context: Context, uri: Uri): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            retriever.frameAtTime
        } catch (e: Exception) {
            null
        } finally {
            try { retriever.release() } catch (e: Exception) { }
        }
    }

    /** Images and videos of the shared storage, newest first (video frames are read when one is chosen). */
    fun loadImagesAndVideos(context: Context): List<Pair<Image, Boolean>> {
        val result = ArrayList<Pair<Image, Boolean>>()
        val collection = MediaStore.Files.getContentUri("external")
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.MEDIA_TYPE
        )
        val selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
        val args = arrayOf(
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()
        )
        try {
            context.contentResolver.query(collection, projection, selection, args, MediaStore.Files.FileColumns.DATE_ADDED + " DESC")
                ?.use { c ->
                    while (c.moveToNext()) {
                        val id = c.getLong(0)
                        val name = c.getString(1) ?: ""
                        val size = c.getLong(2)
                        val isVideo = c.getInt(3) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                        val base = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        result.add(Image(id, name, ContentUris.withAppendedId(base, id), size) to isVideo)
                    }
                }
        } catch (e: Exception) {
            // no storage permission or no media provider: an empty grid
        }
        return result
    }
}
