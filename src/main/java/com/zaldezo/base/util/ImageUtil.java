package com.zaldezo.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/** Base64 image decoding. */
public final class ImageUtil {
    private ImageUtil() {
    }

    /** The bitmap encoded in the Base64 string, or null when it is missing or not an image. */
    public static Bitmap convertStringToBitMap(String encodedImage) {
        if (encodedImage == null) return null;
        try {
            byte[] bytes = Base64.decode(encodedImage, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
