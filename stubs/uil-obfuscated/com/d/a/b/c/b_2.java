// Stand-in for the obfuscated Universal-Image-Loader names com.d.a.b.* seen in decompiled CallCompleteFragment; delegates to the real UIL 1.9.5 (served): RoundedBitmapDisplayer.
package com.d.a.b.c;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/** RoundedBitmapDisplayer under its obfuscated name: corners rounded by the given px. */
public class b_2 extends RoundedBitmapDisplayer {
    public b_2(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }
}
