// Stand-in for StfalconImageViewer (com.github.stfalcon:stfalcon-imageviewer, not served): how an image gets into its view.
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
