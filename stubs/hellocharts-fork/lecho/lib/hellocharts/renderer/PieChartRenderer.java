// Stand-in for the modified hellocharts fork (lecho.lib.hellocharts) the app was built against (not served); a plain stand-in.
package lecho.lib.hellocharts.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.PieChartView;

/**
 * Draws slices as arcs, starting at the chart rotation. With a max sum (fork member) the full
 * circle stands for that total, so slices summing to less leave the rest of the circle empty.
 */
public class PieChartRenderer extends ChartRenderer {
    private final PieChartView pieChart;
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint spacingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF circleRect = new RectF();
    private int rotation = 45;
    private int maxSum = 0;

    public PieChartRenderer(Context context, PieChartView chart) {
        super(context, chart);
        this.pieChart = chart;
        slicePaint.setStyle(Paint.Style.FILL);
        spacingPaint.setStyle(Paint.Style.STROKE);
        spacingPaint.setColor(0xFFFFFFFF);
    }

    public int getChartRotation() {
        return rotation;
    }

    public void setChartRotation(int rotation) {
        this.rotation = ((rotation % 360) + 360) % 360;
        pieChart.invalidate();
    }

    public int getMaxSum() {
        return maxSum;
    }

    public void setMaxSum(int maxSum) {
        this.maxSum = maxSum;
    }

    private float total(List<SliceValue> values) {
        float sum = 0f;
        for (SliceValue value : values) sum += Math.abs(value.getValue());
        return Math.max(sum, maxSum);
    }

    @Override
    public void draw(Canvas canvas) {
        PieChartData data = pieChart.getPieChartData();
        if (data == null) return;
        List<SliceValue> values = data.getValues();
        float total = total(values);
        if (total <= 0f) return;
        Rect content = computator.getContentRectMinusAllMargins();
        float radius = Math.min(content.width(), content.height()) / 2f;
        circleRect.set(content.centerX() - radius, content.centerY() - radius,
                content.centerX() + radius, content.centerY() + radius);
        float start = rotation;
        spacingPaint.setStrokeWidth(data.getSlicesSpacing() * density);
        for (SliceValue value : values) {
            float sweep = Math.abs(value.getValue()) / total * 360f;
            slicePaint.setColor(value.getColor());
            canvas.drawArc(circleRect, start, sweep, true, slicePaint);
            if (data.getSlicesSpacing() > 0 && sweep > 0f) {
                canvas.drawArc(circleRect, start, sweep, true, spacingPaint);
            }
            start += sweep;
        }
        // The centre circle is always white, at 0.6 of the radius, with no text; hellocharts takes
        // its colour and scale from the data and can draw centre text.
        if (data.hasCenterCircle()) {
            slicePaint.setColor(0xFFFFFFFF);
            canvas.drawCircle(circleRect.centerX(), circleRect.centerY(), radius * 0.6f, slicePaint);
        }
    }

    @Override
    public boolean checkTouch(float touchX, float touchY) {
        // A touch here only selects a slice, whereas hellocharts can also rotate the pie by
        // dragging when chart rotation is enabled.
        clearTouch();
        PieChartData data = pieChart.getPieChartData();
        if (data == null) return false;
        float dx = touchX - circleRect.centerX();
        float dy = touchY - circleRect.centerY();
        if (Math.sqrt(dx * dx + dy * dy) > circleRect.width() / 2f) return false;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        angle = ((angle - rotation) % 360f + 360f) % 360f;
        List<SliceValue> values = data.getValues();
        float total = total(values);
        float start = 0f;
        for (int i = 0; i < values.size(); i++) {
            float sweep = Math.abs(values.get(i).getValue()) / total * 360f;
            if (angle >= start && angle < start + sweep) {
                selectedFirstIndex = i;
                return true;
            }
            start += sweep;
        }
        return false;
    }

    @Override
    public Viewport calculateMaxViewport() {
        return new Viewport(0f, 100f, 100f, 0f);
    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        circleRect = new RectF();
    }
}
