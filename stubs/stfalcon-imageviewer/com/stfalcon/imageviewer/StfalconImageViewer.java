// Stand-in for StfalconImageViewer (com.github.stfalcon:stfalcon-imageviewer, not served): a full-screen, swipeable image gallery.
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stfalcon.imageviewer.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen dialog paging through the images; each page's ImageView is filled by the loader.
 * The overlay view lies on top. With zooming a double tap toggles 2x; with swipe-to-dismiss a
 * vertical fling closes the viewer.
 */
public class StfalconImageViewer<T> {
    private final Builder<T> builder;
    private final Dialog dialog;
    private final ViewPager pager;

    private StfalconImageViewer(Builder<T> builder) {
        this.builder = builder;
        Context context = builder.context;
        dialog = new Dialog(context, builder.hideStatusBar
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen
                : android.R.style.Theme_Black_NoTitleBar);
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
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void show() {
        show(true);
    }

    public void show(boolean animate) {
        // The animate flag is ignored in this stub and the dialog simply appears, whereas the
        // library can play an opening transition from a source image view.
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void close() {
        // close and dismiss both just dismiss the dialog in this stub; in the library close plays
        // the closing animation while dismiss removes the viewer without it.
        dismiss();
    }

    public int currentPosition() {
        return pager.getCurrentItem();
    }

    public void setCurrentPosition(int position) {
        pager.setCurrentItem(position, false);
    }

    public void updateImages(List<T> images) {
        builder.images = new ArrayList<>(images);
        if (pager.getAdapter() != null) pager.getAdapter().notifyDataSetChanged();
    }

    private class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return builder.images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            final GestureDetector detector = new GestureDetector(container.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (!builder.zoomingAllowed) return false;
                    // Zoom here is only a double tap switching between 1x and 2x around the tapped
                    // point; the library's pages can also be pinch-zoomed and panned.
                    float scale = imageView.getScaleX() > 1f ? 1f : 2f;
                    imageView.setPivotX(e.getX());
                    imageView.setPivotY(e.getY());
                    imageView.animate().scaleX(scale).scaleY(scale).setDuration(200);
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // A vertical fling at 1x closes the viewer at once in this stub, while the
                    // library lets the image be dragged vertically, fading the background, before
                    // it dismisses.
                    if (builder.swipeToDismissAllowed && imageView.getScaleX() <= 1f
                            && Math.abs(velocityY) > Math.abs(velocityX) * 1.5f) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
            imageView.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            builder.imageLoader.loadImage(imageView, builder.images.get(position));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    public static class Builder<T> {
        private final Context context;
        private List<T> images;
        private final ImageLoader<T> imageLoader;
        private int startPosition;
        private int backgroundColor = Color.BLACK;
        private boolean hideStatusBar = true;
        private View overlayView;
        private boolean zoomingAllowed = true;
        private boolean swipeToDismissAllowed = true;

        public Builder(Context context, List<T> images, ImageLoader<T> imageLoader) {
            this.context = context;
            this.images = new ArrayList<>(images);
            this.imageLoader = imageLoader;
        }

        public Builder<T> withStartPosition(int position) {
            this.startPosition = position;
            return this;
        }

        public Builder<T> withBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder<T> withBackgroundColorResource(int colorRes) {
            return withBackgroundColor(ContextCompat.getColor(context, colorRes));
        }

        public Builder<T> withHiddenStatusBar(boolean value) {
            this.hideStatusBar = value;
            return this;
        }

        public Builder<T> withOverlayView(View view) {
            this.overlayView = view;
            return this;
        }

        public Builder<T> allowZooming(boolean value) {
            this.zoomingAllowed = value;
            return this;
        }

        public Builder<T> allowSwipeToDismiss(boolean value) {
            this.swipeToDismissAllowed = value;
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
