// Stand-in for FlycoRoundView (com.flyco.roundview:FlycoRoundView_Lib, not served): the rounded background of a round view; a(int) is the obfuscated name the app calls for the background colour.
package com.flyco.roundview;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Paints its view's background as a rounded rectangle of one colour with an optional stroke. */
public class RoundViewDelegate {
    private final View view;
    private final GradientDrawable background = new GradientDrawable();
    private int backgroundColor = Color.TRANSPARENT;
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor = Color.TRANSPARENT;
    private boolean radiusHalfHeight;

    public RoundViewDelegate(View view) {
        this.view = view;
        cornerRadius = (int) (4 * view.getResources().getDisplayMetrics().density);
    }

    /** Sets the background colour (the app calls it by this obfuscated name). */
    public void a(int color) {
        setBackgroundColor(color);
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        apply();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setCornerRadius(int px) {
        cornerRadius = px;
        apply();
    }

    public void setStrokeWidth(int px) {
        strokeWidth = px;
        apply();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        apply();
    }

    public void setIsRadiusHalfHeight(boolean halfHeight) {
        radiusHalfHeight = halfHeight;
        apply();
    }

    void apply() {
        background.setColor(backgroundColor);
        float radius = radiusHalfHeight && view.getHeight() > 0 ? view.getHeight() / 2f : cornerRadius;
        background.setCornerRadius(radius);
        background.setStroke(strokeWidth, strokeColor);
        view.setBackground(background);
    }
}
