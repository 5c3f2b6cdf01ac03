package com.zaldezo.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * This is an utility class contain methods related to Bitmap-related work.
 * Currently available methods are : getDownSampledBitmap to get a
 * down-sampled bitmap for an image URI.
 * getRotateBitmap
 * rotateImage
 * cropCenterBitmap
 * drawableToBitmap
 * bitmapToFile
 * bitmapToByteArrayOutputStream
 */
public class BitmapUtils {

    /**
     * Returns null if the bounds pass, the sizing or the decode throws, so callers must check for
     * null.
     */
    public static Bitmap getDownSampledBitmap(Activity pActivity, Uri pUri, int pRequiredWidth, int pRequiredHeight) {

        Bitmap resizedBitmap = null;
        try {
            BitmapFactory.Options optionsBounds = getBitmapDimensions(pActivity, pUri);
            int scale = calculateSampleSize(optionsBounds.outWidth, optionsBounds.outHeight, pRequiredWidth, pRequiredHeight);
            // The URI is opened a second time because the bounds-only decode has already consumed
            // the first stream.
            resizedBitmap = downSampleBitmap(pActivity, pUri, scale);
        } catch (Exception e) {
        }
        return resizedBitmap;
    }

    /**
     * Get rotate bitmap
     *
     * @param photoFile photo file
     * @return bitmap
     */
    public static Bitmap getRotateBitmap(File photoFile) throws IOException {
        Bitmap bitmap = null;

        InputStream in = null;
        in = new FileInputStream(photoFile);

        bitmap = BitmapFactory.decodeStream(in);

        in.close();

        ExifInterface ei = new ExifInterface(photoFile.getCanonicalPath());
        // Only the three pure rotations are handled. Mirrored orientations leave degree at 0 and
        // the bitmap is returned as decoded.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        float degree = 0.0f;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
        }

        if (degree != 0) {
            // rotate the image back
            Bitmap imageRotate = rotateImage(bitmap, degree);
            // The decoded original is freed once the rotated copy exists; only the returned bitmap
            // is valid.
            bitmap.recycle();
            bitmap = imageRotate;
        }

        return bitmap;
    }

    /**
     * Rotate an image
     *
     * @param source source bitmap
     * @param angle  angle
     * @return bitmap rotate
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /*
     * This method returns BitmapFactory.Options containing the Bitmap
     * dimensions without actually returning the bitmap.
     */
    private static BitmapFactory.Options getBitmapDimensions(Activity pActivity, Uri pUri) throws IOException {

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // With this flag the decoder only fills outWidth and outHeight and returns no bitmap.
        bmOptions.inJustDecodeBounds = true;
        InputStream is = pActivity.getContentResolver().openInputStream(pUri);
        BitmapFactory.decodeStream(is, null, bmOptions);
        if (is != null)
            is.close();
        return bmOptions;
    }

    /*
     * This method calculates a sample size as the smaller of the rounded
     * height and width ratios, or 1 if the image already fits.
     */
    private static int calculateSampleSize(int pImageWidth, int pImageHeight, int pRequiredWidth, int pRequiredHeight) {
        // This picks the smaller ratio, so the result stays at least as large as requested on one
        // axis. For example, 4000x3000 into 1000x1000 gives ratios 4 and 3, so 3.
        int sampleSize = 1;
        if (pImageHeight > pRequiredHeight || pImageWidth > pRequiredWidth) {
            final int halfHeight = Math.round((float) pImageHeight / (float) pRequiredHeight);
            final int halfWidth = Math.round((float) pImageWidth / (float) pRequiredWidth);
            sampleSize = (halfHeight < halfWidth) ? halfHeight : halfWidth;
        }
        return sampleSize;
    }

    /*
     * This method takes the samplesize while downsizing the bitmap and returns
     * a down-sampled Bitmap accordingly.
     */
    private static Bitmap downSampleBitmap(Activity pActivity, Uri pUri, int pScale) throws IOException {

        BitmapFactory.Options optionsDecode = new BitmapFactory.Options();
        optionsDecode.inJustDecodeBounds = false;
        // The decoder rounds inSampleSize down to a power of two, so a scale of 3 decodes at half
        // size.
        optionsDecode.inSampleSize = pScale;
        Bitmap resizedBitmap;
        InputStream is = pActivity.getContentResolver().openInputStream(pUri);
        resizedBitmap = BitmapFactory.decodeStream(is, null, optionsDecode);
        if (is != null)
            is.close();
        return resizedBitmap;
    }

    /*
     * This method scales a Bitmap to fit the given dimension, centered, and
     * applies the given EXIF orientation.
     */
    public static Bitmap cropCenterBitmap(Bitmap pSrcBmp, int pOrientation, int pDimension) {

        Matrix m = new Matrix();
        int srcBmpWidth = pSrcBmp.getWidth();
        int srcBmpHeight = pSrcBmp.getHeight();

        // Width is checked first, so only one side is fitted to pDimension. For example, 2000x1500
        // with 500 gives ratio 4 and a 500x375 target.
        if (srcBmpWidth > pDimension) {

            float ratio = srcBmpWidth / pDimension;
            m.setRectToRect(new RectF(0, 0, srcBmpWidth, srcBmpHeight), new RectF(0, 0, pDimension, (int) ((float) srcBmpHeight / ratio)), Matrix.ScaleToFit.CENTER);
        } else if (srcBmpHeight > pDimension) {

            float ratio = srcBmpHeight / pDimension;
            m.setRectToRect(new RectF(0, 0, srcBmpWidth, srcBmpHeight), new RectF(0, 0, (int) ((float) srcBmpWidth / ratio), pDimension), Matrix.ScaleToFit.CENTER);

        }

        // These are EXIF orientation codes 2 to 8. Any other value, including 1, leaves the
        // scaling untouched.
        switch (pOrientation) {
            case 2:
                m.postScale(-1, 1);
                break;
            case 3:
                // The flips and rotations are post-applied, so they act after the fit-to-size
                // scaling.
                m.postRotate(180);
                break;
            case 4:
                m.postRotate(180);
                m.postScale(-1, 1);
                break;
            case 5:
                m.postRotate(90);
                m.postScale(-1, 1);
                break;
            case 6:
                m.postRotate(90);
                break;
            case 7:
                m.postRotate(-90);
                m.postScale(-1, 1);
                break;
            case 8:
                m.postRotate(-90);
                break;
        }
        Bitmap croppedBitmap = Bitmap.createBitmap(pSrcBmp, 0, 0, srcBmpWidth, srcBmpHeight, m, true);
        // createBitmap can hand back the source itself. The source is recycled only when a new
        // bitmap was made, so callers must drop pSrcBmp afterwards.
        if (!croppedBitmap.equals(pSrcBmp)) {
            if (!pSrcBmp.isRecycled()) {
                pSrcBmp.recycle();
            }
        }
        return croppedBitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {

        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // This returns the drawable's own bitmap, so recycling it also breaks the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap;
        // Drawables without an intrinsic size, such as colors, report -1 and get a 1x1 bitmap
        // instead.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        }

        Canvas canvas = new Canvas(bitmap);
        // This resets the drawable's bounds to the bitmap size, which persists on the drawable
        // after the call.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Compress the bitmap as JPEG and save it to external storage if present,
     * otherwise to the app files directory
     *
     * @param pContext  Context to check storage and get the files directory
     * @param bitmap    Bitmap to be saved in local storage
     * @param cropImage Image name to be saved in local storage
     * @return File of the locally saved image
     */
    public static File bitmapToFile(Context pContext, Bitmap bitmap, String cropImage) throws IOException {
        File file;
        if (SystemUtils.isSDCardPresent(pContext))
             file = new File(Environment.getExternalStorageDirectory(), cropImage);
        else
            file = new File(pContext.getFilesDir(), cropImage);

        // Any existing file with the same name is overwritten. JPEG has no alpha, so transparent
        // pixels are lost.
        FileOutputStream fos = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.close();
        return file;
    }

    /**
     * Compress the bitmap as PNG into a byte array
     *
     * @param bitmap Bitmap to be compressed
     * @return byte[] of the compressed Bitmap
     */
    public static byte[] bitmapToByteArrayOutputStream(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
}
