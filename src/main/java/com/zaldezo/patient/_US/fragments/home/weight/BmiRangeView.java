/*
 * Draws a square BMI chart with height from 55 to 85 along x and weight from 55 to 340 up y, split
 * into four coloured bands. onSizeChanged fixes the drawn square to the view's shorter side.
 * onDraw fills it with the top band's colour, then paints the area under the BMI 30, 25 and 18.5
 * curves in that order, each covering part of the fill before it. Each curve is traced by
 * bezierPathWithBMI, which chains heightFromOffsetX, weightFromBMI and offsetYFromWeight per pixel
 * column.
 */
package com.zaldezo.patient._US.fragments.home.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BmiRangeView extends View {

    // Colors
    private final int obesePathColor = 0xffD36B5D;
    private final int overWeightPathColor = 0xffD59B61;
    private final int normalWeightPathColor = 0xff5FBAB8;
    private final int underWeightPathColor = 0xff749ECA;
    // BMI
    private static final double VALUE_BMI_30 = 30D;
    private static final double VALUE_BMI_25 = 25D;
    private static final double VALUE_BMI_18DOT5 = 18.5D;
    // Height and weight ratio
    private float minHeight = 55F;
    private float maxHeight = 85F;
    private float minWeight = 55F;
    private float maxWeight = 340F;
    // Paint
    private Paint mPaint;

    // Width and height view
    float mWidthView;
    /**
     * With mWidthView, the side of the drawn square; both equal the view's shorter side once
     * onSizeChanged has run and are 0 before then.
     */
    float mHeightView;

    public BmiRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaint();
    }

    private Paint setupPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(2f);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        return mPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(obesePathColor);
        // The whole square takes the highest band's colour; the curves below then overdraw it.
        canvas.drawRect(0, 0, mWidthView, mHeightView, mPaint);

        mPaint.setColor(overWeightPathColor);
        bezierPathWithBMI(canvas, mPaint, VALUE_BMI_30);
        mPaint.setColor(normalWeightPathColor);
        bezierPathWithBMI(canvas, mPaint, VALUE_BMI_25);
        mPaint.setColor(underWeightPathColor);
        bezierPathWithBMI(canvas, mPaint, VALUE_BMI_18DOT5);
    }

    /**
     * Draws a 62 px circle with its top-left at (100, 100): a white 2 px outline, then a white
     * fill at alpha 80 over it.
     */
    public void drawDot(Canvas canvas) {
        Paint p = new Paint();
        p.setStrokeWidth(2f);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.WHITE);
        RectF r2 = new RectF(0, 0, 62, 62);
        r2.offsetTo(100, 100);
        canvas.drawOval(r2, p);
        p.setStyle(Paint.Style.FILL);
        p.setAlpha(80);
        canvas.drawOval(r2, p);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidthView = w;
        mHeightView = h;
        // Example: an 800 by 600 view draws a 600 by 600 square from its top-left corner.
        if (h < w) {
            mWidthView = h;
        } else {
            mHeightView = w;
        }
    }

    private void bezierPathWithBMI(Canvas canvas, Paint paint, double bmi) {
        Path path = new Path();
        // Starting and ending on the bottom edge and closing the path fills everything under the
        // curve.
        path.moveTo(0, mHeightView);
        // One straight segment per pixel column approximates the curve.
        for (int i = 0; i <= mWidthView; i++) {
            float height = heightFromOffsetX(i);
            double weight = weightFromBMI(bmi, height);
            float offsetY = offsetYFromWeight((float) weight);
            path.lineTo(i, offsetY);
        }
        path.lineTo(mWidthView, mHeightView);
        path.close();

        canvas.drawPath(path, paint);
    }

    private float heightFromOffsetX(float x) {
        // Pixels per inch of height; x = 0 is 55 inches and x = mWidthView is 85.
        float ratio = mWidthView / Math.abs(maxHeight - minHeight);
        return (float) (minHeight + (x / ratio));
    }

    private double weightFromBMI(double bmi, float height) {
        // Example: BMI 25 at 55 inches gives 25*3025/703 ≈ 107.6 pounds.
        return bmi * Math.pow(height, 2) / 703.0D;
    }

    private float offsetYFromWeight(float weight) {
        float ratio = mHeightView / Math.abs(maxWeight - minWeight);
        // Weight 55 maps to the bottom edge and 340 to the top; in a 600 px square, 107.6 pounds
        // gives 600 - 52.6*600/285 ≈ 489.
        return (float) (mHeightView - (weight - minWeight) * ratio);
    }
}
