// Stand-in for ImagePicker (com.github.nguyenhoanglam:ImagePicker, JitPack, not served): callbacks of the embedded picker grid.
package com.nguyenhoanglam.imagepicker.listener

import com.nguyenhoanglam.imagepicker.model.Image

interface OnImageSelectListener {
    /** A tap on one item of the grid. */
    fun onSingleModeImageSelected(image: Image)

    /** The current selection changed. */
    fun onSelectedImagesChanged(images: ArrayList<Image>)
}
