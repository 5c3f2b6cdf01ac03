/*
 * Downloader that turns image data carried as Base64 text into a stream, for URIs the base
 * downloader does not handle itself.
 */
package com.zaldezo.base.util.imageloader;

import android.content.Context;
import android.util.Base64;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ImageBase64DecodeDownloader extends BaseImageDownloader {

    public ImageBase64DecodeDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) {
        // The extra is the options' extraForDownloader, such as the string set by
        // getDisplayImageOptions; the URI itself is not read.
        final String imageBase64 = (String) extra;
        byte[] imageBytes = Base64.decode(imageBase64, Base64.DEFAULT);
        return new ByteArrayInputStream(imageBytes);
    }
}
