// Stand-in for Android Image Cropper (com.theartofdev.edmodo:android-image-cropper 2.8.0, not served): the view that shows an image with a movable crop window.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the bitmap fitted in the view and a crop window over it (image coordinates). Dragging inside
 * the window moves it, dragging a corner resizes it (keeping the aspect ratio when one is fixed).
 * getCroppedImage() cuts the window out of the bitmap.
 */
public class CropImageView extends View {

    public enum Guidelines { OFF, ON_TOUCH, ON }

    private Bitmap bitmap;
    private final RectF crop = new RectF();
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private int aspectX;
    private int aspectY;
    private boolean touching;
    private int dragCorner = -1; // 0..3 corners, 4 move
    private float lastX;
    private float lastY;
    private final Paint shade = new Paint();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guide = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(Color.argb(119, 0, 0, 0));
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        guide.setStyle(Paint.Style.STROKE);
        guide.setColor(Color.argb(170, 255, 255, 255));
        guide.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public Guidelines getGuidelines() {
        return guidelines;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropRect();
        invalidate();
    }

    /** Fixes the window's width:height (0 or less: free). */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        // The library's setAspectRatio also turns fixed-ratio cropping on.
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        resetCropRect();
        invalidate();
    }

    /**
     * In this stub true is ignored and false erases the stored ratio, so a later true cannot
     * restore it. In the library the flag only switches fixing on or off and keeps the ratio.
     */
    public void setFixedAspectRatio(boolean fixed) {
        if (!fixed) {
            aspectX = 0;
            aspectY = 0;
        }
    }

    /** The crop window in image pixels. */
    public Rect getCropRect() {
        // This stub gives coordinates in the bitmap it shows, which CropImageActivity may have
        // downsampled. The library scales its crop rectangle back to the source image's size.
        Rect r = new Rect();
        crop.round(r);
        return r;
    }

    /** Places the crop window, in image pixels (clamped to the image). */
    public void setCropRect(Rect rect) {
        if (bitmap == null || rect == null) return;
        crop.set(Math.max(0, rect.left), Math.max(0, rect.top),
                Math.min(bitmap.getWidth(), rect.right), Math.min(bitmap.getHeight(), rect.bottom));
        if (crop.width() <= 0 || crop.height() <= 0) resetCropRect();
        invalidate();
    }

    /** The part of the bitmap inside the crop window, or null without an image. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        Rect r = getCropRect();
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (r.width() <= 0 || r.height() <= 0) return bitmap;
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    private void resetCropRect() {
        if (bitmap == null) {
            crop.setEmpty();
            return;
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float cw = w * 0.9f;
        float ch = h * 0.9f;
        if (aspectX > 0 && aspectY > 0) {
            float ratio = aspectX / (float) aspectY;
            if (cw / ch > ratio) cw = ch * ratio;
            else ch = cw / ratio;
        }
        crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
    }

    /** Image-to-view scale and offsets for a centred fit. */
    private float[] fit() {
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float dx = (getWidth() - bitmap.getWidth() * scale) / 2;
        float dy = (getHeight() - bitmap.getHeight() * scale) / 2;
        return new float[]{scale, dx, dy};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float[] f = fit();
        RectF image = new RectF(f[1], f[2], f[1] + bitmap.getWidth() * f[0], f[2] + bitmap.getHeight() * f[0]);
        canvas.drawBitmap(bitmap, null, image, null);
        RectF window = new RectF(f[1] + crop.left * f[0], f[2] + crop.top * f[0], f[1] + crop.right * f[0], f[2] + crop.bottom * f[0]);
        canvas.drawRect(image.left, image.top, image.right, window.top, shade);
        canvas.drawRect(image.left, window.bottom, image.right, image.bottom, shade);
        canvas.drawRect(image.left, window.top, window.left, window.bottom, shade);
        canvas.drawRect(window.right, window.top, image.right, window.bottom, shade);
        canvas.drawRect(window, border);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3;
                float y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, guide);
                canvas.drawLine(window.left, y, window.right, y, guide);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !isEnabled()) return false;
        float[] f = fit();
        float x = (event.getX() - f[1]) / f[0];
        float y = (event.getY() - f[2]) / f[0];
        float slop = 24 * getResources().getDisplayMetrics().density / f[0];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                dragCorner = -1;
                // In this stub only the four corners and the window's inside can be grabbed. The
                // library also lets each edge be dragged to resize the window.
                float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.left, crop.bottom}, {crop.right, crop.bottom}};
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - corners[i][0]) < slop && Math.abs(y - corners[i][1]) < slop) dragCorner = i;
                }
                if (dragCorner < 0 && crop.contains(x, y)) dragCorner = 4;
                lastX = x;
                lastY = y;
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY, dragCorner);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                dragCorner = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void drag(float dx, float dy, int corner) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        if (corner == 4) {
            dx = Math.max(-crop.left, Math.min(w - crop.right, dx));
            dy = Math.max(-crop.top, Math.min(h - crop.bottom, dy));
            crop.offset(dx, dy);
            return;
        }
        if (corner < 0) return;
        float min = Math.min(w, h) / 10f;
        RectF r = new RectF(crop);
        if (corner == 0 || corner == 2) r.left = Math.max(0, Math.min(r.right - min, r.left + dx));
        else r.right = Math.min(w, Math.max(r.left + min, r.right + dx));
        if (corner == 0 || corner == 1) r.top = Math.max(0, Math.min(r.bottom - min, r.top + dy));
        else r.bottom = Math.min(h, Math.max(r.top + min, r.bottom + dy));
        if (aspectX > 0 && aspectY > 0) {
            float ratio = aspectX / (float) aspectY;
            float height = r.width() / ratio;
            if (corner == 0 || corner == 1) r.top = r.bottom - height;
            else r.bottom = r.top + height;
            if (r.top < 0 || r.bottom > h) return;
        }
        crop.set(r);
    }
}
