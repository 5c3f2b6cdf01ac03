/*
 * Shows one prescription photo as a PlaceholderView item and reports taps on it. When the library
 * resolves the item, the Uri is loaded into ivPhoto and the remove icon is shown or hidden by
 * removable. Clicks pass this item and an ItemAction with the current position and Uri to
 * callback, which may be null.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.create

import android.net.Uri
import android.widget.ImageView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.utils.loadImageWithUri
import com.zaldezo.patient.mvvm.viewModel.pharmacy.ItemAction
import com.mindorks.placeholderview.annotations.Click
import com.mindorks.placeholderview.annotations.Layout
import com.mindorks.placeholderview.annotations.Position
import com.mindorks.placeholderview.annotations.Resolve
import com.mindorks.placeholderview.annotations.View

@Layout(R.layout.view_photo_item_view)
class PrescriptionPostPhotoItemView(
    val photoUploadInfo: Uri,
    val removable: Boolean = true,
    val callback: ((PrescriptionPostPhotoItemView, ItemAction) -> Unit)? = null
) {
    @View(R.id.ivPhoto)
    lateinit var ivPhoto: ImageView
    @View(R.id.ivRemove)
    lateinit var ivRemove: ImageView

    /**
     * Set by the library to the item's list index; stays -1 until then.
     */
    @Position
    @JvmField
    var position: Int = -1

    @Click(R.id.ivPhoto)
    fun onClicked() {
        callback?.invoke(this, ItemAction.ViewDetail(position, photoUploadInfo))
    }

    @Click(R.id.ivRemove)
    fun onRemoveClicked() {
        // Matches the icon hidden in onResolved, so a non-removable item never reports Remove.
        if (removable) {
            callback?.invoke(this, ItemAction.Remove(position, photoUploadInfo))
        }
    }

    @Resolve
    fun onResolved() {
        photoUploadInfo?.let {
            ivPhoto.loadImageWithUri(it)
        }
        if (removable) {
            ivRemove.visibility = android.view.View.VISIBLE
        } else {
            ivRemove.visibility = android.view.View.GONE
        }
    }
}
