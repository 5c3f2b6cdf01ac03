// Stand-in for StfalconImageViewer (com.github.stfalcon:stfalcon-imageviewer), not served by any registry; written from the app's callers (mvvm/utils/ViewUtils.kt).
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stfalcon.imageviewer.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen, swipeable image gallery shown in a dialog, with an optional overlay view (for
 * example a close button) on top of the images.
 */
public class StfalconImageViewer<T> {
    private final Builder<T> builder;
    private Dialog dialog;
    private ViewPager pager;

    private StfalconImageViewer(Builder<T> builder) {
        this.builder = builder;
    }

    /** Opens the gallery at the start position. */
    public void show() {
        if (dialog == null) dialog = createDialog();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /** Moves the gallery to the image at the position. */
    public void setCurrentPosition(int position) {
        if (pager != null) pager.setCurrentItem(position, false);
        else builder.startPosition = position;
    }

    public int currentPosition() {
        return pager != null ? pager.getCurrentItem() : builder.startPosition;
    }

    private Dialog createDialog() {
        Context context = builder.context;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(builder.backgroundColor);
        pager = new ViewPager(context);
        pager.setAdapter(new ImagesAdapter());
        pager.setCurrentItem(builder.startPosition, false);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.overlayView != null) {
            if (builder.overlayView.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.overlayView.getParent()).removeView(builder.overlayView);
            }
            root.addView(builder.overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Dialog d = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(root);
        d.setCancelable(true);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            if (builder.hiddenStatusBar) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        return d;
    }

    private final class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return builder.images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            builder.imageLoader.loadImage(imageView, builder.images.get(position));
            if (builder.swipeToDismiss) {
                // A tap on the image closes the gallery, like the library's dismiss gesture.
                imageView.setOnClickListener(v -> dismiss());
            }
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** Collects the gallery's images and options. */
    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private final ImageLoader<T> imageLoader;
        private int startPosition;
        private boolean hiddenStatusBar = true;
        private int backgroundColor = Color.BLACK;
        private View overlayView;
        private boolean zooming = true;
        private boolean swipeToDismiss = true;

        public Builder(Context context, List<T> images, ImageLoader<T> imageLoader) {
            this.context = context;
            this.images = new ArrayList<>(images);
            this.imageLoader = imageLoader;
        }

        public Builder<T> withStartPosition(int position) {
            this.startPosition = position;
            return this;
        }

        public Builder<T> withHiddenStatusBar(boolean hidden) {
            this.hiddenStatusBar = hidden;
            return this;
        }

        public Builder<T> withBackgroundColorResource(int colorRes) {
            this.backgroundColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder<T> withBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder<T> withOverlayView(View view) {
            this.overlayView = view;
            return this;
        }

        /** Kept as an option; the images are shown fitted to the screen. */
        public Builder<T> allowZooming(boolean allow) {
            this.zooming = allow;
            return this;
        }

        public Builder<T> allowSwipeToDismiss(boolean allow) {
            this.swipeToDismiss = allow;
            return this;
        }

        public StfalconImageViewer<T> build() {
            return new StfalconImageViewer<>(this);
        }

        public StfalconImageViewer<T> show() {
            StfalconImageViewer<T> viewer = build();
            viewer.show();
            return viewer;
        }
    }
}
