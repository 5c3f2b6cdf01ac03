/*
 * Bitmap helpers for photos. They scale then rotate a bitmap, read the newest gallery image, and
 * name cache files. They also turn a cropped or picked image into a bitmap no larger than 300 by
 * 300 and write it as JPEG to a given file. Two more helpers encode a bitmap as JPEG bytes or as a
 * cache file.
 */
package com.zaldezo.patient.mvvm.utils

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.provider.MediaStore
import android.util.Log
import com.zaldezo.base.util.BitmapUtils.getRotateBitmap
import com.theartofdev.edmodo.cropper.CropImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Date

object BitmapUtils {

    /**
     * Scales to the requested size first and then rotates, so a 90 degree turn swaps the sides:
     * requesting 400 by 200 returns 200 by 400.
     */
    fun rotate(bitmapOrg: Bitmap, requestWidth: Int, requestHeight: Int, degree: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degree)
        val scaledBitmap = Bitmap.createScaledBitmap(bitmapOrg, requestWidth, requestHeight, true)
        return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.width, scaledBitmap.height, matrix, true)
    }

    fun getLatestPhoto(context: Context): Bitmap? {
        val projection = arrayOf(
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.MIME_TYPE
        )
        // Rows are sorted newest first by DATE_TAKEN, so only the first row is read.
        val cursor: Cursor? = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC"
        )

        cursor?.use {
            if (it.moveToFirst()) {
                // Index 1 is the DATA path column in the projection above; reordering the
                // projection changes what is read here.
                val path = it.getString(1)
                val imageFile = File(path)
                if (imageFile.exists()) {
                    return BitmapFactory.decodeFile(path)
                }
            }
        }

        // Null when the query gives no cursor or no rows, or when the newest image's file does not
        // exist.
        return null
    }

    /**
     * The default name always maps to the same cache file, so each write to it overwrites the
     * last.
     */
    fun getTempFile(context: Context, fileName: String = "temp.jpg"): File {
        return File(context.cacheDir, fileName)
    }

    fun handleCropAndSaveToFile(fileTemp: File?, resultIntent: Intent): Bitmap? {
        val result = CropImage.getActivityResult(resultIntent)
        var resultBitmap: Bitmap? = null

        var out: FileOutputStream? = null
        try {
            // A null fileTemp makes this constructor throw, which the catch below logs before null
            // is returned.
            out = FileOutputStream(fileTemp)
            val imageFileSource = File(result.uri.path)
            val bitmap: Bitmap = getRotateBitmap(imageFileSource)

            // Bitmaps with both sides at most 300 are kept; any larger one is scaled to exactly
            // 300 by 300 without keeping the aspect ratio, so 600 by 300 becomes 300 by 300.
            resultBitmap = if (bitmap.height <= 300 && bitmap.width <= 300) {
                bitmap
            } else {
                Bitmap.createScaledBitmap(bitmap, 300, 300, false).apply {
                    // The larger original is recycled once its 300 by 300 copy exists, so it must
                    // not be used afterwards.
                    if (this != bitmap && !bitmap.isRecycled) bitmap.recycle()
                }
            }

            resultBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.close()
        } catch (e: Throwable) {
            // Any failure is logged, and whatever resultBitmap held at that point is returned;
            // that is null if the failure came before a bitmap was made.
            Log.e("handleCrop", "Error while creating temp file", e)
        } finally {
            out?.close()
        }

        return resultBitmap
    }

    /**
     * Same steps as above, but reads the image from a file path instead of a cropper result
     * intent.
     */
    fun handleCropAndSaveToFile(fileTemp: File?, path: String): Bitmap? {
        var resultBitmap: Bitmap? = null
        var out: FileOutputStream? = null

        try {
            out = FileOutputStream(fileTemp)
            val imageFileSource = File(path)
            val bitmap: Bitmap = getRotateBitmap(imageFileSource)

            resultBitmap = if (bitmap.height <= 300 && bitmap.width <= 300) {
                bitmap
            } else {
                Bitmap.createScaledBitmap(bitmap, 300, 300, false).apply {
                    if (this != bitmap && !bitmap.isRecycled) bitmap.recycle()
                }
            }

            resultBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.close()
        } catch (e: Throwable) {
            Log.e("handleCrop", "Error while creating temp file", e)
        } finally {
            out?.close()
        }

        return resultBitmap
    }

    fun bitmapToByte(bitmap: Bitmap): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        return byteArrayOutputStream.toByteArray()
    }

    /**
     * The default name comes from Date().toString(), which has one-second resolution, so two saves
     * in the same second share a file; on IOException the file is still returned, possibly empty
     * or partial.
     */
    fun saveToFile(context: Context, bitmap: Bitmap, fileName: String = Date().toString() + ".jpg"): File {
        var outStream: OutputStream? = null
        val file = File(context.cacheDir, fileName)
        try {
            outStream = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream)
            outStream.flush()
            outStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return file
    }
}
