// Stand-in for Fotoapparat (io.fotoapparat:fotoapparat 2.7.0, not served); the camera is a device, so this one is simulated: the focus marker over the preview.
package io.fotoapparat.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout

/** Draws a ring in the middle while the camera focuses. */
class FocusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private var focusing = false

    init {
        setWillNotDraw(false)
    }

    internal fun showFocusing() {
        focusing = true
        invalidate()
        postDelayed({
            focusing = false
            invalidate()
        }, 500)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (focusing) {
            canvas.drawCircle(width / 2f, height / 2f, 36 * resources.displayMetrics.density, paint)
        }
    }
}
