// Stand-in for ImagePicker (com.github.nguyenhoanglam:ImagePicker, JitPack, not served): grid layout manager for the current orientation.
package com.nguyenhoanglam.imagepicker.helper

import android.content.Context
import android.content.res.Configuration
import androidx.recyclerview.widget.GridLayoutManager
import com.nguyenhoanglam.imagepicker.model.GridCount

object LayoutManagerHelper {
    /** A grid with the portrait or landscape column count of gridCount, by the current orientation. */
    @JvmStatic
    fun newInstance(context: Context, gridCount: GridCount): GridLayoutManager {
        val landscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        return GridLayoutManager(context, if (landscape) gridCount.landscape else gridCount.portrait)
    }
}
