// Stand-in for the modified hellocharts fork (lecho.lib.hellocharts) the app was built against (not served); a plain stand-in.
package lecho.lib.hellocharts.computator;

import android.graphics.Rect;

import lecho.lib.hellocharts.model.Viewport;

/** Maps chart values to pixels inside the content rectangle, through the current viewport. */
public class ChartComputator {
    private final Rect contentRect = new Rect();
    private final Viewport currentViewport = new Viewport(0f, 1f, 1f, 0f);
    private final Viewport maxViewport = new Viewport(0f, 1f, 1f, 0f);

    public void setContentRect(int left, int top, int right, int bottom) {
        contentRect.set(left, top, Math.max(left, right), Math.max(top, bottom));
    }

    public Rect getContentRectMinusAllMargins() {
        return contentRect;
    }

    public Viewport getCurrentViewport() {
        return currentViewport;
    }

    public void setCurrentViewport(Viewport viewport) {
        if (viewport != null) currentViewport.set(viewport);
    }

    public Viewport getMaximumViewport() {
        return maxViewport;
    }

    public void setMaxViewport(Viewport viewport) {
        if (viewport != null) maxViewport.set(viewport);
    }

    /** Pixel X of a value X. */
    public float computeRawX(float valueX) {
        float width = currentViewport.width();
        if (width == 0f) return contentRect.left;
        return contentRect.left + (valueX - currentViewport.left) * contentRect.width() / width;
    }

    /** Pixel Y of a value Y (values grow upwards, pixels downwards). */
    public float computeRawY(float valueY) {
        float height = currentViewport.height();
        if (height == 0f) return contentRect.bottom;
        return contentRect.bottom - (valueY - currentViewport.bottom) * contentRect.height() / height;
    }

    /** Pixels spanned by a distance along X. */
    public float computeRawDistanceX(float distance) {
        float width = currentViewport.width();
        if (width == 0f) return 0f;
        return distance * contentRect.width() / width;
    }
}
