// Stand-in for Fotoapparat (io.fotoapparat:fotoapparat 2.7.0, not served); the camera is a device, so this one is simulated: the preview surface.
package io.fotoapparat.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import io.fotoapparat.parameter.Resolution

/** Shows the (simulated) preview: a dark surface while the camera runs, nothing while it is stopped. */
class CameraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var previewResolution: Resolution? = null
        private set

    internal fun showPreview(resolution: Resolution?) {
        previewResolution = resolution
        setBackgroundColor(Color.rgb(32, 32, 32))
    }

    internal fun hidePreview() {
        setBackgroundColor(Color.TRANSPARENT)
    }
}
