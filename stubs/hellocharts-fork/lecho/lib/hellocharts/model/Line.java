// Stand-in for the modified hellocharts fork (lecho.lib.hellocharts) the app was built against (not served); a plain stand-in.
package lecho.lib.hellocharts.model;

import android.graphics.Paint;
import android.graphics.PathEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * A series of points drawn as a polyline (or curve), optionally filled below and with point
 * markers. A limit line (fork member) is drawn but never picked by touch: the app uses it for
 * averages and goals, whose points carry no record.
 */
public class Line {
    private List<PointValue> values = new ArrayList<>();
    private int color = 0xFF33B5E5;
    private int pointColor = 0;
    private int strokeWidth = 3;
    private int pointRadius = 6;
    private int areaTransparency = 64;
    private int pointMiddleAlpha = -1;
    private boolean cubic = false;
    private boolean filled = false;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private boolean hasLabels = false;
    private boolean hasLabelsOnlyForSelected = false;
    private boolean limitLine = false;
    private Paint.Style pointStyle = Paint.Style.FILL;
    private PathEffect pathEffect;

    public Line() {
    }

    public Line(List<PointValue> values) {
        setValues(values);
    }

    public List<PointValue> getValues() {
        return values;
    }

    public void setValues(List<PointValue> values) {
        this.values = values != null ? values : new ArrayList<PointValue>();
    }

    public int getColor() {
        return color;
    }

    public Line setColor(int color) {
        this.color = color;
        return this;
    }

    /** Point colour; until set, points take the line colour. */
    public int getPointColor() {
        return pointColor != 0 ? pointColor : color;
    }

    public Line setPointColor(int pointColor) {
        this.pointColor = pointColor;
        return this;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public Line setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public int getPointRadius() {
        return pointRadius;
    }

    public Line setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
        return this;
    }

    public int getAreaTransparency() {
        return areaTransparency;
    }

    public Line setAreaTransparency(int areaTransparency) {
        this.areaTransparency = areaTransparency;
        return this;
    }

    /** Alpha of the fill inside stroked points; -1 leaves them hollow. */
    public int getPointMiddleAlpha() {
        return pointMiddleAlpha;
    }

    public Line setPointMiddleAlpha(int pointMiddleAlpha) {
        this.pointMiddleAlpha = pointMiddleAlpha;
        return this;
    }

    public boolean isCubic() {
        return cubic;
    }

    public Line setCubic(boolean cubic) {
        this.cubic = cubic;
        return this;
    }

    public boolean isFilled() {
        return filled;
    }

    public Line setFilled(boolean filled) {
        this.filled = filled;
        return this;
    }

    public boolean hasLines() {
        return hasLines;
    }

    public Line setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public boolean hasPoints() {
        return hasPoints;
    }

    public Line setHasPoints(boolean hasPoints) {
        this.hasPoints = hasPoints;
        return this;
    }

    public boolean hasLabels() {
        return hasLabels;
    }

    /**
     * This stub sets only this flag, unlike hellocharts, where turning labels on also clears the
     * labels-only-for-selected flag and turning that one on clears this one, so both are never
     * true at once.
     */
    public Line setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    public boolean hasLabelsOnlyForSelected() {
        return hasLabelsOnlyForSelected;
    }

    public Line setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
        this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
        return this;
    }

    public boolean isLimitLine() {
        return limitLine;
    }

    public Line setLimitLine(boolean limitLine) {
        this.limitLine = limitLine;
        return this;
    }

    public Paint.Style getPointStyle() {
        return pointStyle;
    }

    public Line setPointStyle(Paint.Style pointStyle) {
        this.pointStyle = pointStyle;
        return this;
    }

    public PathEffect getPathEffect() {
        return pathEffect;
    }

    public void setPathEffect(PathEffect pathEffect) {
        this.pathEffect = pathEffect;
    }
}
