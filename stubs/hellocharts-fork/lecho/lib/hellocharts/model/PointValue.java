// Stand-in for the modified hellocharts fork (lecho.lib.hellocharts) the app was built against (not served); a plain stand-in.
package lecho.lib.hellocharts.model;

/** One point of a line; the fork lets the app hang its own record on it (extra data). */
public class PointValue {
    private float x;
    private float y;
    private Object extraData;

    public PointValue() {
    }

    public PointValue(float x, float y) {
        set(x, y);
    }

    public PointValue set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getExtraData() {
        return extraData;
    }

    public PointValue setExtraData(Object extraData) {
        this.extraData = extraData;
        return this;
    }

    @Override
    public String toString() {
        return "PointValue [x=" + x + ", y=" + y + "]";
    }
}
