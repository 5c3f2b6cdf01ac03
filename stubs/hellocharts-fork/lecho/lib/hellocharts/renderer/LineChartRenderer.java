// Stand-in for the modified hellocharts fork (lecho.lib.hellocharts) the app was built against (not served); a plain stand-in.
package lecho.lib.hellocharts.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Draws each line as a polyline (or smooth curve), its filled area and its points. Touch picks a
 * point of a line that is not a limit line: with absolute distance (fork member) the nearest point
 * within reach of the finger, otherwise the point nearest along X.
 */
public class LineChartRenderer extends ChartRenderer {
    private static final int TOUCH_TOLERANCE_DP = 12;
    private final LineChartView lineChart;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private boolean usingAbsoluteDistance = false;

    public LineChartRenderer(Context context, LineChartView chart) {
        super(context, chart);
        this.lineChart = chart;
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public boolean isUsingAbsoluteDistance() {
        return usingAbsoluteDistance;
    }

    public void setUsingAbsoluteDistance(boolean usingAbsoluteDistance) {
        this.usingAbsoluteDistance = usingAbsoluteDistance;
    }

    @Override
    public void draw(Canvas canvas) {
        LineChartData data = lineChart.getLineChartData();
        if (data == null) return;
        Rect content = computator.getContentRectMinusAllMargins();
        float baseY = computator.computeRawY(data.getBaseValue());
        if (Float.isNaN(baseY) || baseY > content.bottom || Float.isInfinite(baseY)) baseY = content.bottom;
        if (baseY < content.top) baseY = content.top;
        for (Line line : data.getLines()) {
            List<PointValue> values = line.getValues();
            if (values.isEmpty()) continue;
            if (line.hasLines() && values.size() > 1) {
                buildPath(line);
                if (line.isFilled()) {
                    Path area = new Path(path);
                    area.lineTo(computator.computeRawX(values.get(values.size() - 1).getX()), baseY);
                    area.lineTo(computator.computeRawX(values.get(0).getX()), baseY);
                    area.close();
                    linePaint.setStyle(Paint.Style.FILL);
                    linePaint.setPathEffect(null);
                    linePaint.setColor(line.getColor());
                    linePaint.setAlpha(line.getAreaTransparency());
                    canvas.drawPath(area, linePaint);
                }
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setColor(line.getColor());
                linePaint.setStrokeWidth(line.getStrokeWidth() * density);
                linePaint.setPathEffect(line.getPathEffect());
                canvas.drawPath(path, linePaint);
            }
            // No value labels are drawn next to the points, whereas hellocharts can draw them when
            // a line has labels turned on.
            if (line.hasPoints() || values.size() == 1) {
                drawPoints(canvas, line);
            }
        }
    }

    private void buildPath(Line line) {
        path.reset();
        List<PointValue> values = line.getValues();
        float prevX = 0f, prevY = 0f;
        for (int i = 0; i < values.size(); i++) {
            float x = computator.computeRawX(values.get(i).getX());
            float y = computator.computeRawY(values.get(i).getY());
            if (i == 0) {
                path.moveTo(x, y);
            } else if (line.isCubic()) {
                float midX = (prevX + x) / 2f;
                // Both control points sit at the midpoint's X, which gives an S-shaped step
                // between points; hellocharts instead derives control points from the neighbouring
                // points with a smoothness factor.
                path.cubicTo(midX, prevY, midX, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
    }

    private void drawPoints(Canvas canvas, Line line) {
        float radius = line.getPointRadius() * density;
        for (PointValue value : line.getValues()) {
            float x = computator.computeRawX(value.getX());
            float y = computator.computeRawY(value.getY());
            pointPaint.setColor(line.getPointColor());
            if (line.getPointStyle() == Paint.Style.STROKE) {
                if (line.getPointMiddleAlpha() >= 0) {
                    pointPaint.setStyle(Paint.Style.FILL);
                    pointPaint.setAlpha(line.getPointMiddleAlpha());
                    canvas.drawCircle(x, y, radius, pointPaint);
                    pointPaint.setColor(line.getPointColor());
                }
                pointPaint.setStyle(Paint.Style.STROKE);
                pointPaint.setStrokeWidth(Math.max(1f, line.getStrokeWidth() * density));
            } else {
                pointPaint.setStyle(line.getPointStyle());
            }
            canvas.drawCircle(x, y, radius, pointPaint);
        }
    }

    @Override
    public boolean checkTouch(float touchX, float touchY) {
        clearTouch();
        LineChartData data = lineChart.getLineChartData();
        if (data == null) return false;
        float best = Float.MAX_VALUE;
        List<Line> lines = data.getLines();
        for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
            Line line = lines.get(lineIndex);
            if (line.isLimitLine()) continue;
            float reach = (line.getPointRadius() + TOUCH_TOLERANCE_DP) * density;
            List<PointValue> values = line.getValues();
            for (int i = 0; i < values.size(); i++) {
                float dx = computator.computeRawX(values.get(i).getX()) - touchX;
                float dy = computator.computeRawY(values.get(i).getY()) - touchY;
                float distance;
                if (usingAbsoluteDistance) {
                    distance = (float) Math.sqrt(dx * dx + dy * dy);
                    if (distance > reach) continue;
                } else {
                    distance = Math.abs(dx);
                }
                if (distance < best) {
                    best = distance;
                    selectedFirstIndex = lineIndex;
                    selectedSecondIndex = i;
                }
            }
        }
        return selectedFirstIndex >= 0;
    }

    @Override
    public Viewport calculateMaxViewport() {
        Viewport viewport = new Viewport(Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE);
        LineChartData data = lineChart.getLineChartData();
        boolean any = false;
        if (data != null) {
            for (Line line : data.getLines()) {
                for (PointValue value : line.getValues()) {
                    any = true;
                    viewport.left = Math.min(viewport.left, value.getX());
                    viewport.right = Math.max(viewport.right, value.getX());
                    viewport.bottom = Math.min(viewport.bottom, value.getY());
                    viewport.top = Math.max(viewport.top, value.getY());
                }
            }
        }
        return any ? viewport : new Viewport(0f, 1f, 1f, 0f);
    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        path = new Path();
    }
}
