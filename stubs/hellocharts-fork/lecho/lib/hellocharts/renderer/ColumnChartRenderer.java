// Stand-in for the modified hellocharts fork (lecho.lib.hellocharts) the app was built against (not served); a plain stand-in.
package lecho.lib.hellocharts.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * Draws column i as bars starting at the pixel of X = i, side by side, each from the base value to
 * its own value. Fake columns (fork member) are not drawn. A touch anywhere over a column's width
 * picks its bar there.
 */
public class ColumnChartRenderer extends ChartRenderer {
    private static final int SUBCOLUMN_SPACING_DP = 1;
    private static final int LABEL_MARGIN_DP = 4;
    private static final int LABEL_OFFSET_DP = 8;
    private final ColumnChartView columnChart;
    private final Paint columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF drawRect = new RectF();

    public ColumnChartRenderer(Context context, ColumnChartView chart) {
        super(context, chart);
        this.columnChart = chart;
        columnPaint.setStyle(Paint.Style.FILL);
    }

    /** Pixel width of one column: the data's fill ratio of the space per X unit, at least 2 px. */
    public float calculateColumnWidth() {
        ColumnChartData data = columnChart.getColumnChartData();
        float fillRatio = data != null ? data.getFillRatio() : 0.75f;
        float width = fillRatio * computator.computeRawDistanceX(1f);
        return Math.max(2f, width);
    }

    public int getSubcolumnSpacing() {
        return (int) (SUBCOLUMN_SPACING_DP * density);
    }

    public int getLabelMargin() {
        return (int) (LABEL_MARGIN_DP * density);
    }

    public int getLabelOffset() {
        return (int) (LABEL_OFFSET_DP * density);
    }

    private float subcolumnWidth(Column column) {
        int count = Math.max(1, column.getValues().size());
        return (calculateColumnWidth() - (count - 1) * getSubcolumnSpacing()) / count;
    }

    @Override
    public void draw(Canvas canvas) {
        ColumnChartData data = columnChart.getColumnChartData();
        if (data == null) return;
        float rawBaseY = computator.computeRawY(data.getBaseValue());
        List<Column> columns = data.getColumns();
        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            if (column.isFakeColumn()) continue;
            float subWidth = subcolumnWidth(column);
            // Bars start at the pixel of X = i and run to the right, whereas hellocharts centres
            // each column on X = i, starting half a column width to the left.
            float left = computator.computeRawX(i);
            // Subcolumns always sit side by side and no value labels are drawn; hellocharts also
            // offers a stacked mode and can draw labels.
            for (SubcolumnValue value : column.getValues()) {
                float rawY = computator.computeRawY(data.getBaseValue() + value.getValue());
                drawRect.set(left, Math.min(rawY, rawBaseY), left + subWidth, Math.max(rawY, rawBaseY));
                columnPaint.setColor(value.getColor());
                canvas.drawRect(drawRect, columnPaint);
                left += subWidth + getSubcolumnSpacing();
            }
        }
    }

    @Override
    public boolean checkTouch(float touchX, float touchY) {
        clearTouch();
        ColumnChartData data = columnChart.getColumnChartData();
        if (data == null) return false;
        Rect content = computator.getContentRectMinusAllMargins();
        if (touchY < content.top || touchY > content.bottom) return false;
        List<Column> columns = data.getColumns();
        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            float subWidth = subcolumnWidth(column);
            float left = computator.computeRawX(i);
            for (int j = 0; j < column.getValues().size(); j++) {
                if (touchX >= left && touchX <= left + subWidth) {
                    selectedFirstIndex = i;
                    selectedSecondIndex = j;
                    return true;
                }
                left += subWidth + getSubcolumnSpacing();
            }
        }
        return false;
    }

    @Override
    public Viewport calculateMaxViewport() {
        ColumnChartData data = columnChart.getColumnChartData();
        Viewport viewport = new Viewport(0f, 1f, 1f, 0f);
        if (data == null) return viewport;
        viewport.bottom = data.getBaseValue();
        viewport.top = data.getBaseValue();
        for (Column column : data.getColumns()) {
            for (SubcolumnValue value : column.getValues()) {
                viewport.top = Math.max(viewport.top, data.getBaseValue() + value.getValue());
                viewport.bottom = Math.min(viewport.bottom, data.getBaseValue() + value.getValue());
            }
        }
        // The X range runs from 0 to the column count, whereas hellocharts uses -0.5 to count -
        // 0.5 so that its centred columns fit.
        viewport.right = Math.max(1, data.getColumns().size());
        if (viewport.top == viewport.bottom) viewport.top = viewport.bottom + 1f;
        return viewport;
    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        drawRect = new RectF();
    }
}
