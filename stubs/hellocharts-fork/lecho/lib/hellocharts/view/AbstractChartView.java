// Stand-in for the modified hellocharts fork (lecho.lib.hellocharts) the app was built against (not served); a plain stand-in.
package lecho.lib.hellocharts.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import lecho.lib.hellocharts.computator.ChartComputator;
import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.renderer.ChartRenderer;

/**
 * A chart view: keeps its data and viewports, draws through its renderer, and when interactive
 * reports every touch to its listener as a selected value (the one under the finger) or a
 * deselect, passing the touch event along as the fork does.
 */
public abstract class AbstractChartView extends View {
    private static final long DATA_ANIMATION_MS = 500;
    protected final ChartComputator chartComputator = new ChartComputator();
    protected ChartRenderer chartRenderer;
    private boolean interactive = true;
    private boolean zoomEnabled = true;
    private boolean valueSelectionEnabled = false;
    private boolean valueTouchEnabled = true;
    private boolean viewportCalculationEnabled = true;
    private ValueAnimator dataAnimator;

    public AbstractChartView(Context context) {
        this(context, null);
    }

    public AbstractChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract AbstractChartData getChartData();

    /** Hands the selected indexes (or none) to the view's listener. */
    protected abstract void callTouchListener(boolean selected, MotionEvent event);

    public ChartRenderer getChartRenderer() {
        return chartRenderer;
    }

    public void setChartRenderer(ChartRenderer renderer) {
        this.chartRenderer = renderer;
        invalidate();
    }

    public ChartComputator getChartComputator() {
        return chartComputator;
    }

    /** Called by subclasses after new data is set. */
    protected void onChartDataChange() {
        if (chartRenderer != null) {
            chartRenderer.clearTouch();
            if (viewportCalculationEnabled) {
                Viewport viewport = chartRenderer.calculateMaxViewport();
                chartComputator.setMaxViewport(viewport);
                chartComputator.setCurrentViewport(viewport);
            }
        }
        updateContentRect();
        invalidate();
    }

    public Viewport getMaximumViewport() {
        return chartComputator.getMaximumViewport();
    }

    public void setMaximumViewport(Viewport viewport) {
        chartComputator.setMaxViewport(viewport);
        invalidate();
    }

    public Viewport getCurrentViewport() {
        return chartComputator.getCurrentViewport();
    }

    public void setCurrentViewport(Viewport viewport) {
        chartComputator.setCurrentViewport(viewport);
        invalidate();
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public boolean isValueSelectionEnabled() {
        return valueSelectionEnabled;
    }

    public void setValueSelectionEnabled(boolean valueSelectionEnabled) {
        this.valueSelectionEnabled = valueSelectionEnabled;
    }

    public boolean isValueTouchEnabled() {
        return valueTouchEnabled;
    }

    public void setValueTouchEnabled(boolean valueTouchEnabled) {
        this.valueTouchEnabled = valueTouchEnabled;
    }

    public boolean isViewportCalculationEnabled() {
        return viewportCalculationEnabled;
    }

    public void setViewportCalculationEnabled(boolean viewportCalculationEnabled) {
        this.viewportCalculationEnabled = viewportCalculationEnabled;
    }

    /** Animates the data toward its target values; charts without targets just redraw. */
    public void startDataAnimation() {
        if (dataAnimator != null) dataAnimator.cancel();
        dataAnimator = ValueAnimator.ofFloat(0f, 1f);
        dataAnimator.setDuration(DATA_ANIMATION_MS);
        dataAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onDataAnimationUpdate((Float) animation.getAnimatedValue());
                invalidate();
            }
        });
        dataAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onDataAnimationFinished();
                invalidate();
            }
        });
        dataAnimator.start();
    }

    protected void onDataAnimationUpdate(float scale) {
    }

    protected void onDataAnimationFinished() {
    }

    private void updateContentRect() {
        AbstractChartData data = getChartData();
        int top = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
        int left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        if (chartRenderer != null) {
            top += chartRenderer.getTopAxisMargin(data);
            bottom -= chartRenderer.getBottomAxisMargin(data);
            left += chartRenderer.getLeftAxisMargin(data);
        }
        // Only the top, bottom and left margins are reserved here, whereas hellocharts also makes
        // room for a right Y axis.
        chartComputator.setContentRect(left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateContentRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chartRenderer == null || !isEnabled()) return;
        updateContentRect();
        chartRenderer.drawAxes(canvas, getChartData());
        chartRenderer.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!interactive || !valueTouchEnabled || chartRenderer == null) {
            return super.onTouchEvent(event);
        }
        // Each touch event only runs a hit test, and zoomEnabled and valueSelectionEnabled are
        // never read; hellocharts' touch handler also scrolls and zooms the viewport.
        boolean selected = chartRenderer.checkTouch(event.getX(), event.getY());
        callTouchListener(selected, event);
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (dataAnimator != null) dataAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
