// Stand-in for ImagePicker (com.github.nguyenhoanglam:ImagePicker, JitPack, not served): options of one picker launch.
package com.nguyenhoanglam.imagepicker.model

/**
 * What a launch may pick. Callers use named arguments or the first four positionally.
 * isOnlyImage / isExcludeVideos restrict the pick to images; otherwise images and videos are offered.
 */
data class ImagePickerConfig(
    val isShowCamera: Boolean = false,
    val isOnlyImage: Boolean = false,
    val isExcludeVideos: Boolean = false,
    val isShowNumberIndicator: Boolean = false,
    val isLightShowDoneButton: Boolean = false,
    val isMultipleMode: Boolean = false
) {
    val imagesOnly: Boolean get() = isOnlyImage || isExcludeVideos
}
