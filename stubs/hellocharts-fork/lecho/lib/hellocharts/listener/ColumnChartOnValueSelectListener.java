// Stand-in for the modified hellocharts fork (lecho.lib.hellocharts) the app was built against (not served); a plain stand-in.
package lecho.lib.hellocharts.listener;

import android.view.MotionEvent;

import lecho.lib.hellocharts.model.SubcolumnValue;

/** Told when a touch lands on a column bar (or on none); the fork passes the touch event along. */
public interface ColumnChartOnValueSelectListener {
    void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value, MotionEvent event);

    void onValueDeselected(MotionEvent event);
}
