// Stand-in for the modified hellocharts fork (lecho.lib.hellocharts) the app was built against (not served); a plain stand-in.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.renderer.PieChartRenderer;

/** Pie chart view; its data animation moves slices to the targets set on them. */
public class PieChartView extends AbstractChartView {
    private PieChartData data;
    private boolean chartRotationEnabled = true;

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChartRenderer(new PieChartRenderer(context, this));
        setPieChartData(new PieChartData());
    }

    public PieChartData getPieChartData() {
        return data;
    }

    public void setPieChartData(PieChartData data) {
        this.data = data != null ? data : new PieChartData();
        onChartDataChange();
    }

    @Override
    public AbstractChartData getChartData() {
        return data;
    }

    public boolean isChartRotationEnabled() {
        return chartRotationEnabled;
    }

    public void setChartRotationEnabled(boolean chartRotationEnabled) {
        this.chartRotationEnabled = chartRotationEnabled;
    }

    @Override
    protected void onDataAnimationUpdate(float scale) {
        for (SliceValue value : data.getValues()) value.update(scale);
    }

    @Override
    protected void onDataAnimationFinished() {
        for (SliceValue value : data.getValues()) value.finish();
    }

    @Override
    protected void callTouchListener(boolean selected, MotionEvent event) {
        // The app sets no pie listener; touches only pick a slice in the renderer.
    }
}
