// Stand-in for the modified hellocharts fork (lecho.lib.hellocharts) the app was built against (not served); a plain stand-in.
package lecho.lib.hellocharts.listener;

import android.view.MotionEvent;

import lecho.lib.hellocharts.model.PointValue;

/** Told when a touch lands on a line point (or on none); the fork passes the touch event along. */
public interface LineChartOnValueSelectListener {
    void onValueSelected(int lineIndex, int pointIndex, PointValue value, MotionEvent event);

    void onValueDeselected(MotionEvent event);
}
