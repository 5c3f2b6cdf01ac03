// Stand-in for the modified hellocharts fork (lecho.lib.hellocharts) the app was built against (not served); a plain stand-in.
package lecho.lib.hellocharts.model;

/** One slice of a pie. A target value set here is reached when the chart animates its data. */
public class SliceValue {
    private float value;
    private float originValue;
    private float diff;
    private int color;

    public SliceValue(float value, int color) {
        setValue(value);
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public SliceValue setValue(float value) {
        this.value = value;
        this.originValue = value;
        this.diff = 0f;
        return this;
    }

    public SliceValue setTarget(float target) {
        this.originValue = value;
        this.diff = target - originValue;
        return this;
    }

    /** Moves the value toward its target; scale runs from 0 to 1. */
    public void update(float scale) {
        value = originValue + diff * scale;
    }

    /** Ends an animation at its target. */
    public void finish() {
        setValue(originValue + diff);
    }

    public int getColor() {
        return color;
    }

    public SliceValue setColor(int color) {
        this.color = color;
        return this;
    }
}
