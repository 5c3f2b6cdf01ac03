package com.zaldezo.patient.share.graph;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * Popup of fixed size that shows the values of the touched chart point (InteractiveView).
 */
public class PointerPopupWindow extends PopupWindow {

    public PointerPopupWindow(Context context, int width, int height) {
        super(context);
        setWidth(width);
        setHeight(height);
        setOutsideTouchable(true);
    }
}
