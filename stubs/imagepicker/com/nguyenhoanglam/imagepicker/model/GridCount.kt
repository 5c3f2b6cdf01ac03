// Stand-in for ImagePicker (com.github.nguyenhoanglam:ImagePicker, JitPack, not served): columns of the picker grid.
package com.nguyenhoanglam.imagepicker.model

/** Number of grid columns in portrait and in landscape. */
data class GridCount(val portrait: Int, val landscape: Int)
