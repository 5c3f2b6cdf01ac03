// Stand-in for the modified hellocharts fork (lecho.lib.hellocharts) the app was built against (not served); a plain stand-in.
package lecho.lib.hellocharts.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import lecho.lib.hellocharts.computator.ChartComputator;
import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.AbstractChartView;

/**
 * Draws a chart's data onto a canvas and finds the value under a touch. Also draws the axes
 * (grid lines and labels) that the data carries.
 */
public abstract class ChartRenderer {
    protected final AbstractChartView chart;
    protected final ChartComputator computator;
    protected final float density;
    protected final Paint axisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint axisLinePaint = new Paint();
    protected int selectedFirstIndex = -1;
    protected int selectedSecondIndex = -1;

    protected ChartRenderer(Context context, AbstractChartView chart) {
        this.chart = chart;
        this.computator = chart.getChartComputator();
        this.density = context.getResources().getDisplayMetrics().density;
        axisTextPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        axisLinePaint.setStrokeWidth(Math.max(1f, density));
    }

    public abstract void draw(Canvas canvas);

    /** Remembers the value under the given pixel, if any; returns whether one was found. */
    public abstract boolean checkTouch(float touchX, float touchY);

    /** The viewport that shows all of the data. */
    public abstract Viewport calculateMaxViewport();

    public int getSelectedFirstIndex() {
        return selectedFirstIndex;
    }

    public int getSelectedSecondIndex() {
        return selectedSecondIndex;
    }

    public void clearTouch() {
        selectedFirstIndex = -1;
        selectedSecondIndex = -1;
    }

    /** Fork member: lets go of what the renderer holds between draws (selection, cached shapes). */
    public void releaseMemory() {
        clearTouch();
    }

    /** Pixels the axes need above the content (labels of a top X axis). */
    public int getTopAxisMargin(AbstractChartData data) {
        Axis axis = data != null ? data.getAxisXTop() : null;
        if (axis == null || axis.isInside() || axis.getValues().isEmpty()) return 0;
        return (int) (axisTextPaint.getTextSize() + 4 * density);
    }

    /** Pixels the axes need below the content (labels of a bottom X axis). */
    public int getBottomAxisMargin(AbstractChartData data) {
        Axis axis = data != null ? data.getAxisXBottom() : null;
        if (axis == null || axis.isInside() || axis.getValues().isEmpty()) return 0;
        return (int) (axisTextPaint.getTextSize() + 4 * density);
    }

    /** Pixels the axes need left of the content (labels of an outside left Y axis). */
    public int getLeftAxisMargin(AbstractChartData data) {
        Axis axis = data != null ? data.getAxisYLeft() : null;
        if (axis == null || axis.isInside() || axis.getValues().isEmpty()) return 0;
        float widest = 0f;
        for (AxisValue value : axis.getValues()) {
            widest = Math.max(widest, axisTextPaint.measureText(value.getLabel()));
        }
        return (int) (widest + 4 * density);
    }

    /** Grid lines and labels for the axes the data has. */
    public void drawAxes(Canvas canvas, AbstractChartData data) {
        if (data == null) return;
        Rect content = computator.getContentRectMinusAllMargins();
        Axis yLeft = data.getAxisYLeft();
        if (yLeft != null) {
            axisTextPaint.setColor(yLeft.getTextColor());
            axisLinePaint.setColor(yLeft.getLineColor());
            axisLinePaint.setAlpha(60);
            axisTextPaint.setTextAlign(yLeft.isInside() ? Paint.Align.LEFT : Paint.Align.RIGHT);
            float textX = yLeft.isInside() ? content.left + 2 * density : content.left - 2 * density;
            for (AxisValue value : yLeft.getValues()) {
                float y = computator.computeRawY(value.getValue());
                if (y < content.top - 1 || y > content.bottom + 1) continue;
                if (yLeft.hasLines()) canvas.drawLine(content.left, y, content.right, y, axisLinePaint);
                canvas.drawText(value.getLabel(), textX, y - 2 * density, axisTextPaint);
            }
        }
        drawXAxis(canvas, data.getAxisXTop(), content, true);
        drawXAxis(canvas, data.getAxisXBottom(), content, false);
    }

    private void drawXAxis(Canvas canvas, Axis axis, Rect content, boolean top) {
        if (axis == null) return;
        axisTextPaint.setColor(axis.getTextColor());
        axisTextPaint.setTextAlign(Paint.Align.CENTER);
        axisLinePaint.setColor(axis.getLineColor());
        axisLinePaint.setAlpha(60);
        float textY;
        if (top) {
            textY = axis.isInside() ? content.top + axisTextPaint.getTextSize() : content.top - 4 * density;
        } else {
            textY = axis.isInside() ? content.bottom - 4 * density : content.bottom + axisTextPaint.getTextSize();
        }
        for (AxisValue value : axis.getValues()) {
            float x = computator.computeRawX(value.getValue());
            if (x < content.left - 1 || x > content.right + 1) continue;
            if (axis.hasLines()) canvas.drawLine(x, content.top, x, content.bottom, axisLinePaint);
            canvas.drawText(value.getLabel(), x, textY, axisTextPaint);
        }
        if (axis.hasSeparationLine()) {
            float y = top ? content.top : content.bottom;
            canvas.drawLine(content.left, y, content.right, y, axisLinePaint);
        }
    }
}
