// Stand-in for StfalconImageViewer (com.github.stfalcon:stfalcon-imageviewer), not served by any registry; written from the app's callers (mvvm/utils/ViewUtils.kt).
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

/** Loads one image of the viewer into its ImageView. */
public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
