// Stand-in for the modified hellocharts fork (lecho.lib.hellocharts) the app was built against (not served); a plain stand-in.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.renderer.ColumnChartRenderer;

/** Column chart view. */
public class ColumnChartView extends AbstractChartView {
    private ColumnChartData data;
    private ColumnChartOnValueSelectListener onValueTouchListener;

    public ColumnChartView(Context context) {
        this(context, null);
    }

    public ColumnChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChartRenderer(new ColumnChartRenderer(context, this));
        setColumnChartData(new ColumnChartData());
    }

    public ColumnChartData getColumnChartData() {
        return data;
    }

    public void setColumnChartData(ColumnChartData data) {
        // Null gives empty data in this stub; hellocharts substitutes generated dummy data.
        this.data = data != null ? data : new ColumnChartData();
        onChartDataChange();
    }

    @Override
    public AbstractChartData getChartData() {
        return data;
    }

    public ColumnChartOnValueSelectListener getOnValueTouchListener() {
        return onValueTouchListener;
    }

    /**
     * This stub stores null too; hellocharts ignores a null listener and keeps its do-nothing
     * default.
     */
    public void setOnValueTouchListener(ColumnChartOnValueSelectListener listener) {
        this.onValueTouchListener = listener;
    }

    @Override
    protected void callTouchListener(boolean selected, MotionEvent event) {
        if (onValueTouchListener == null) return;
        if (selected) {
            int columnIndex = chartRenderer.getSelectedFirstIndex();
            int subcolumnIndex = chartRenderer.getSelectedSecondIndex();
            Column column = data.getColumns().get(columnIndex);
            onValueTouchListener.onValueSelected(columnIndex, subcolumnIndex, column.getValues().get(subcolumnIndex), event);
        } else {
            onValueTouchListener.onValueDeselected(event);
        }
    }
}
