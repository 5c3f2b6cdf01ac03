// Stand-in for TextDrawable (com.amulyakhare:com.amulyakhare.textdrawable, not served): a coloured shape with text (initials) on it.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.util.Locale;

/**
 * A filled rectangle, rounded rectangle or circle of one colour with centred text. Without a font
 * size the text takes half the shape's height; without a width/height the drawable takes its bounds.
 */
public class TextDrawable extends Drawable {
    private static final int RECT = 0;
    private static final int ROUND_RECT = 1;
    private static final int ROUND = 2;

    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int shape;
    private final float radius;
    private final int width;
    private final int height;
    private final int fontSize;

    private TextDrawable(Builder builder) {
        shape = builder.shape;
        radius = builder.radius;
        width = builder.width;
        height = builder.height;
        fontSize = builder.fontSize;
        String t = builder.text == null ? "" : builder.text;
        text = builder.toUpperCase ? t.toUpperCase(Locale.getDefault()) : t;
        shapePaint.setColor(builder.color);
        textPaint.setColor(builder.textColor);
        textPaint.setFakeBoldText(builder.isBold);
        textPaint.setTypeface(builder.font);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        RectF bounds = new RectF(r);
        switch (shape) {
            case ROUND:
                canvas.drawOval(bounds, shapePaint);
                break;
            case ROUND_RECT:
                canvas.drawRoundRect(bounds, radius, radius, shapePaint);
                break;
            default:
                canvas.drawRect(bounds, shapePaint);
                break;
        }
        // The text size and centre come only from the bounds, whereas the library uses the
        // builder's width and height for both when they were set and falls back to the bounds only
        // when they were not.
        float size = fontSize > 0 ? fontSize : Math.min(r.width(), r.height()) / 2f;
        textPaint.setTextSize(size);
        float baseline = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, r.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        shapePaint.setColorFilter(cf);
        textPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    /**
     * The library's config builder also has withBorder(int), which draws an outline around the
     * shape; this stub has no border option.
     */
    public interface IConfigBuilder {
        IConfigBuilder width(int width);

        IConfigBuilder height(int height);

        IConfigBuilder textColor(int color);

        IConfigBuilder useFont(Typeface font);

        /** In px. */
        IConfigBuilder fontSize(int size);

        IConfigBuilder bold();

        IConfigBuilder toUpperCase();

        IShapeBuilder endConfig();
    }

    public interface IBuilder {
        TextDrawable build(String text, int color);
    }

    public interface IShapeBuilder {
        IConfigBuilder beginConfig();

        IBuilder rect();

        IBuilder round();

        IBuilder roundRect(int radius);

        TextDrawable buildRect(String text, int color);

        TextDrawable buildRoundRect(String text, int color, int radius);

        TextDrawable buildRound(String text, int color);
    }

    private static class Builder implements IConfigBuilder, IShapeBuilder, IBuilder {
        private String text = "";
        private int color = Color.GRAY;
        private int textColor = Color.WHITE;
        private Typeface font = Typeface.create("sans-serif-light", Typeface.NORMAL);
        private int fontSize = -1;
        private boolean isBold;
        private boolean toUpperCase;
        private int width = -1;
        private int height = -1;
        private int shape = RECT;
        private float radius;

        @Override public IConfigBuilder width(int width) { this.width = width; return this; }
        @Override public IConfigBuilder height(int height) { this.height = height; return this; }
        @Override public IConfigBuilder textColor(int color) { this.textColor = color; return this; }
        @Override public IConfigBuilder useFont(Typeface font) { this.font = font; return this; }
        @Override public IConfigBuilder fontSize(int size) { this.fontSize = size; return this; }
        @Override public IConfigBuilder bold() { this.isBold = true; return this; }
        @Override public IConfigBuilder toUpperCase() { this.toUpperCase = true; return this; }
        @Override public IShapeBuilder endConfig() { return this; }
        @Override public IConfigBuilder beginConfig() { return this; }
        @Override public IBuilder rect() { shape = RECT; return this; }
        @Override public IBuilder round() { shape = ROUND; return this; }
        @Override public IBuilder roundRect(int radius) { shape = ROUND_RECT; this.radius = radius; return this; }

        @Override
        public TextDrawable build(String text, int color) {
            this.text = text;
            this.color = color;
            return new TextDrawable(this);
        }

        @Override public TextDrawable buildRect(String text, int color) { rect(); return build(text, color); }
        @Override public TextDrawable buildRoundRect(String text, int color, int radius) { roundRect(radius); return build(text, color); }
        @Override public TextDrawable buildRound(String text, int color) { round(); return build(text, color); }
    }
}
