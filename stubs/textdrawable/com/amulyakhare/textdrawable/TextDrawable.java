// Stand-in for TextDrawable (com.amulyakhare:com.amulyakhare.textdrawable), not served by any registry; written from the app's callers (ViewUtils.kt, messageuikit UtilKt.kt).
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

import java.util.Locale;

/** A coloured round or square shape with a short text (for example initials) in its middle. */
public class TextDrawable extends ShapeDrawable {
    private final Paint textPaint;
    private final String text;
    private final int fontSize;

    private TextDrawable(Builder builder, Shape shape, String text, int color) {
        super(shape);
        getPaint().setColor(color);
        this.text = builder.toUpperCase && text != null ? text.toUpperCase(Locale.getDefault()) : (text == null ? "" : text);
        this.fontSize = builder.fontSize;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(builder.textColor);
        textPaint.setFakeBoldText(builder.bold);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(builder.font);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        int width = r.width();
        int height = r.height();
        float size = fontSize < 0 ? Math.min(width, height) / 2f : fontSize;
        textPaint.setTextSize(size);
        float y = r.top + height / 2f - ((textPaint.descent() + textPaint.ascent()) / 2f);
        canvas.drawText(text, r.left + width / 2f, y, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }

    /** Collects the text style, then builds the shape. */
    public static class Builder {
        private int textColor = Color.WHITE;
        private Typeface font = Typeface.create("sans-serif-light", Typeface.NORMAL);
        private int fontSize = -1;
        private boolean bold;
        private boolean toUpperCase;

        public Builder beginConfig() {
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder useFont(Typeface font) {
            if (font != null) this.font = font;
            return this;
        }

        /** Text size in pixels; without it the text takes half the shape's size. */
        public Builder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        public Builder bold() {
            this.bold = true;
            return this;
        }

        public Builder toUpperCase() {
            this.toUpperCase = true;
            return this;
        }

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(this, new OvalShape(), text, color);
        }

        public TextDrawable buildRect(String text, int color) {
            return new TextDrawable(this, new RectShape(), text, color);
        }
    }
}
