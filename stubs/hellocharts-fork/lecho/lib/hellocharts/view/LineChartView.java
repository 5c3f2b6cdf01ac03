// Stand-in for the modified hellocharts fork (lecho.lib.hellocharts) the app was built against (not served); a plain stand-in.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.renderer.LineChartRenderer;

/** Line chart view. */
public class LineChartView extends AbstractChartView {
    private LineChartData data;
    private LineChartOnValueSelectListener onValueTouchListener;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChartRenderer(new LineChartRenderer(context, this));
        setLineChartData(new LineChartData());
    }

    public LineChartData getLineChartData() {
        return data;
    }

    public void setLineChartData(LineChartData data) {
        // Null gives empty data in this stub; hellocharts substitutes generated dummy data.
        this.data = data != null ? data : new LineChartData();
        onChartDataChange();
    }

    @Override
    public AbstractChartData getChartData() {
        return data;
    }

    public LineChartOnValueSelectListener getOnValueTouchListener() {
        return onValueTouchListener;
    }

    /**
     * This stub stores null too; hellocharts ignores a null listener and keeps its do-nothing
     * default.
     */
    public void setOnValueTouchListener(LineChartOnValueSelectListener listener) {
        this.onValueTouchListener = listener;
    }

    @Override
    protected void callTouchListener(boolean selected, MotionEvent event) {
        if (onValueTouchListener == null) return;
        if (selected) {
            int lineIndex = chartRenderer.getSelectedFirstIndex();
            int pointIndex = chartRenderer.getSelectedSecondIndex();
            Line line = data.getLines().get(lineIndex);
            onValueTouchListener.onValueSelected(lineIndex, pointIndex, line.getValues().get(pointIndex), event);
        } else {
            onValueTouchListener.onValueDeselected(event);
        }
    }
}
