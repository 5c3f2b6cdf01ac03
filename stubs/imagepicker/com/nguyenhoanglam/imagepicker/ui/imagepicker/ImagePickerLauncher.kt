// Stand-in for ImagePicker (com.github.nguyenhoanglam:ImagePicker, JitPack, not served): the launcher and registerImagePicker, on the system picker.
package com.nguyenhoanglam.imagepicker.ui.imagepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import com.nguyenhoanglam.imagepicker.model.Image
import com.nguyenhoanglam.imagepicker.model.ImagePickerConfig

/** Starts one pick; the images arrive in the callback given to registerImagePicker (empty when cancelled). */
class ImagePickerLauncher internal constructor(
    private val resultLauncher: ActivityResultLauncher<ImagePickerConfig>
) {
    fun launch(config: ImagePickerConfig = ImagePickerConfig()) {
        resultLauncher.launch(config)
    }
}

/**
 * Opens the system document picker for images (and videos unless the config excludes them);
 * with isShowCamera the chooser also offers the camera.
 */
internal class PickMediaContract : ActivityResultContract<ImagePickerConfig, Intent?>() {
    override fun createIntent(context: Context, input: ImagePickerConfig): Intent {
        val pick = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            if (input.imagesOnly) {
                type = "image/*"
            } else {
                type = "*/*"
                putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
            }
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, input.isMultipleMode)
        }
        if (!input.isShowCamera) return pick
        return Intent.createChooser(pick, null).apply {
            putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(Intent(MediaStore.ACTION_IMAGE_CAPTURE)))
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Intent? =
        if (resultCode == Activity.RESULT_OK) intent else null
}

internal fun pickedImages(context: Context, data: Intent?): ArrayList<Image> {
    val images = ArrayList<Image>()
    if (data == null) return images
    val uris = ArrayList<Uri>()
    val clip = data.clipData
    if (clip != null) {
        for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { uris.add(it) }
    } else {
        data.data?.let { uris.add(it) }
    }
    if (uris.isEmpty()) {
        // the camera without an output uri returns a small bitmap in "data"
        (data.extras?.get("data") as? Bitmap)?.let { uris.add(MediaFiles.saveCameraBitmap(context, it)) }
    }
    uris.forEach { images.add(MediaFiles.fromUri(context, it)) }
    return images
}

fun Fragment.registerImagePicker(callback: (ArrayList<Image>) -> Unit): ImagePickerLauncher {
    val launcher = registerForActivityResult(PickMediaContract()) { data ->
        callback(pickedImages(requireContext(), data))
    }
    return ImagePickerLauncher(launcher)
}

fun ComponentActivity.registerImagePicker(callback: (ArrayList<Image>) -> Unit): ImagePickerLauncher {
    val launcher = registerForActivityResult(PickMediaContract()) { data ->
        callback(pickedImages(this, data))
    }
    return ImagePickerLauncher(launcher)
}
