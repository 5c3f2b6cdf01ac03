// Stand-in for the modified hellocharts fork (lecho.lib.hellocharts) the app was built against (not served); a plain stand-in.
package lecho.lib.hellocharts.model;

/** Visible value range of a chart: left/right on X, bottom/top on Y. */
public class Viewport {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public Viewport() {
    }

    public Viewport(float left, float top, float right, float bottom) {
        set(left, top, right, bottom);
    }

    public Viewport(Viewport other) {
        if (other != null) set(other.left, other.top, other.right, other.bottom);
    }

    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void set(Viewport other) {
        set(other.left, other.top, other.right, other.bottom);
    }

    public final float width() {
        return right - left;
    }

    public final float height() {
        return top - bottom;
    }
}
