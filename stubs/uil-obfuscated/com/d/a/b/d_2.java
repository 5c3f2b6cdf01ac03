// Stand-in for the obfuscated Universal-Image-Loader names com.d.a.b.* seen in decompiled CallCompleteFragment; delegates to the real UIL 1.9.5 (served): ImageLoader.
package com.d.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** ImageLoader under its obfuscated name: b() is getInstance, a(uri, view, options) is displayImage. */
public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 b() {
        return INSTANCE;
    }

    public void a(String uri, ImageView imageView, c_2 options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options.options);
    }
}
