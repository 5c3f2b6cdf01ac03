/*
 * Static helpers for Android views, drawables, colors and web views. Most drawable helpers copy
 * the input through deepCloneDrawable before tinting, filtering or changing alpha, so other users
 * of the same resource are left unchanged. The background setters funnel into setBackground and
 * setBackgroundCompat, which pick the platform call by API level and keep the view's padding on
 * older releases. Listener helpers register one-shot or attach-time callbacks on a view's
 * ViewTreeObserver.
 */
package com.zaldezo.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTabHost;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.R;

public class ViewUtils {
    /**
     * Registers an attach listener that, each time the tab host is attached to a window, removes
     * the host itself from its observer's touch-mode change listeners. Each call adds another
     * listener, and the detach callback does nothing.
     */
    public static final void fixTabHostsBug2516(final FragmentTabHost pFragmentTabHost) {
        pFragmentTabHost.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                pFragmentTabHost.getViewTreeObserver().removeOnTouchModeChangeListener(pFragmentTabHost);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    /**
     * Returns the first direct child that is an ImageView, scanning in child order, or null if
     * there is none.
     */
    public static View findCircleImageView(SwipeRefreshLayout pSwipeRefreshLayout) {
        for (int i = 0; i < pSwipeRefreshLayout.getChildCount(); ++i) {
            if (pSwipeRefreshLayout.getChildAt(i) instanceof ImageView) {
                return pSwipeRefreshLayout.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * check whether swipe icon is dismiss
     */
    public static boolean isSwipeIconDismiss(final View view) {
        // Any one of the four conditions counts as dismissed: a view that is GONE, fully
        // transparent, or scaled to zero on either axis is not visible even if the other
        // properties are normal.
        return view.getVisibility() == View.GONE
            || ViewCompat.getAlpha(view) == 0f
            || view.getScaleX() == 0f
            || view.getScaleY() == 0f;
    }

    /**
     * Only the top padding changes. The current left, right and bottom values are read back and
     * passed through unchanged.
     */
    public static void setViewPaddingTop(View pView, int pTop) {
        pView.setPadding(pView.getPaddingLeft(), pTop, pView.getPaddingRight(), pView.getPaddingBottom());
    }

    /**
     * Does nothing when the layout params are not MarginLayoutParams. The margins are changed on
     * the existing params in place, so requestLayout is needed for the new values to take effect.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * textSize is a dimension resource id, not a size. getDimension already converts it to pixels,
     * so the size is applied in COMPLEX_UNIT_PX to avoid a second scaling.
     */
    public static void setTextSize(TextView pTextView, int textSize) {
        pTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pTextView.getResources().getDimension(textSize));
    }

    /**
     * Resolves the drawable against the context's theme, so theme attributes referenced inside it
     * are applied.
     */
    public static Drawable getDrawable(final Context pContext, final int pDrawableResId) {
        return ResourcesCompat.getDrawable(pContext.getResources(), pDrawableResId, pContext.getTheme());
    }


    /**
     * A null context yields 0, which is fully transparent black, instead of a lookup.
     */
    public static int getColor(final Context pContext, final int pColorIntResId) {
        if (null != pContext) {
            return ContextCompat.getColor(pContext, pColorIntResId);
        } else {
            return 0;
        }
    }

    /**
     * On releases before Lollipop all four padding values are read first and written back after
     * the background is set.
     */
    public static void setBackground(View pView, Drawable pDrawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int paddingBottom = pView.getPaddingBottom();
            int paddingLeft = pView.getPaddingLeft();
            int paddingRight = pView.getPaddingRight();
            int paddingTop = pView.getPaddingTop();
            setBackgroundCompat(pView, pDrawable);
            //Restore the padding, which setting the background may reset on older versions
            pView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        } else {
            setBackgroundCompat(pView, pDrawable);
        }
    }

    /**
     * Uses setBackground from Jelly Bean on and the older setBackgroundDrawable below it.
     */
    public static void setBackgroundCompat(View pView, Drawable pDrawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            pView.setBackground(pDrawable);
        } else {
            pView.setBackgroundDrawable(pDrawable);
        }
    }

    /**
     * Resolves the theme's actionBarSize attribute, following references to reach a resource id,
     * then reads that dimension in whole pixels.
     */
    public static int getActionBarHeight(final Context pContext) {
        final TypedValue value = new TypedValue();
        pContext.getTheme().resolveAttribute(R.attr.actionBarSize, value, true);
        return pContext.getResources().getDimensionPixelSize(value.resourceId);
    }

    /**
     * True only when the group can still scroll down (direction 1) and its first child is taller
     * than the group plus the action bar. For example, with a 1000 px group and a 168 px action
     * bar, a 1200 px child gives true and an 1100 px child gives false. Null or empty groups give
     * false.
     */
    public static boolean isEnableHeaderScroll(final ViewGroup pViewGroup) {
        if ((null != pViewGroup) && (pViewGroup.getChildCount() > 0)) {
            boolean canScroll = false;
            final int firstChildHeight = pViewGroup.getChildAt(0).getHeight();
            canScroll = ViewCompat.canScrollVertically(pViewGroup, 1) &&
                    (firstChildHeight > pViewGroup.getHeight() + ViewUtils.getActionBarHeight(pViewGroup.getContext()));
            return canScroll;
        }
        return false;
    }

    /**
     * Get ARGB color with specified alpha value.
     *
     * @param alpha float value between 0 and 1, value * 255 is the alpha value
     */
    public static int getColorWithAlpha(final float alpha, final int color) {
        // alpha is scaled to 0..255, truncated and clamped. For example, 0.5 gives 127 (0x7F), 1.5
        // gives 255 and -1 gives 0.
        final int normalizeAlpha = Math.min(255, Math.max(0, (int) (alpha * 255)));
        // The input color's own alpha byte is dropped and the new one is put in its place. For
        // example, 0xFF336699 with alpha 0.5 gives 0x7F336699. Adding works because the two parts
        // share no bits.
        final int base = color & 0x00FFFFFF;
        return (normalizeAlpha << 24) + base;
    }

    /**
     * Runs the runnable once, on the next global layout pass. The listener removes itself before
     * running, so later layouts do not repeat it.
     */
    public static void addOnGlobalLayoutListener(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The removal method has a different name below Jelly Bean.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                runnable.run();
            }
        });
    }

    /**
     * remove on global layout listener
     */
    public static void removeOnGlobalLayoutListener(final View view, final
    ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Picks the removal method by API level, the same way the one-shot listener does.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * newDrawable builds a fresh drawable from the shared constant state, and mutate gives it its
     * own state. Later alpha or filter changes then apply only to the copy.
     */
    public static Drawable deepCloneDrawable(final Drawable drawableSource) {

        final Drawable.ConstantState constantState = drawableSource.getConstantState();
        return constantState.newDrawable().mutate();
    }

    /**
     * Works on a copy of the current background and then sets that copy as the new background.
     * Gray mode halves the alpha of the whole view and paints the background gray. Otherwise alpha
     * goes back to 1 and the copy's color filter is cleared. Views without a background are left
     * as they are.
     */
    public static void setViewBackgroundGray(final View view, final boolean isGray) {
        final Drawable drawableSource = view.getBackground();
        if (drawableSource != null) {
            final Drawable drawableCopy = deepCloneDrawable(drawableSource);
            if (isGray) {
                view.setAlpha(.5f);
                drawableCopy.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            } else {
                view.setAlpha(1f);
                drawableCopy.setColorFilter(null);
            }
            ViewUtils.setBackground(view, drawableCopy);
        }
    }

    public static void setImageViewDrawableDisableAlpha(final ImageView imageView) {
        final Drawable drawableSource = imageView.getDrawable();
        if (drawableSource != null) {
            //copy drawable then set image Alpha. With this way, don't affect shared drawable.
            final Drawable drawableCopy = deepCloneDrawable(drawableSource);
            // 130 of 255 is roughly half opacity.
            drawableCopy.setAlpha(130);
            imageView.setImageDrawable(drawableCopy);
        }
    }

    /**
     * Does nothing when the ImageView has no drawable.
     */
    public static void setImageViewDrawableDisableGray(final ImageView imageView) {
        final Drawable drawableSource = imageView.getDrawable();
        if (drawableSource != null) {
            imageView.setImageDrawable(convertDrawableToGrayScale(drawableSource));
        }
    }

    /**
     * Null in gives null out. SRC_ATOP with gray paints gray only where the copy already has
     * pixels, so its shape is kept, and alpha 130 then makes it about half transparent.
     */
    public static Drawable convertDrawableToGrayScale(final Drawable mDrawable) {
        if (mDrawable == null) {
            return null;
        }
        Drawable res = deepCloneDrawable(mDrawable);
        res.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        res.setAlpha(130);
        return res;
    }

    /**
     * Acts only on a WebView that is non-null and has a parent. It stops loading and removes all
     * cookies and session cookies from the shared CookieManager, so other web views are affected
     * too. It then clears the cache including disk files, clears history, detaches the view and
     * destroys it. The WebView cannot be used after this call.
     */
    public static void clearWebviewCookie(WebView pWebView) {
        if (pWebView != null && pWebView.getParent() != null) {
            pWebView.stopLoading();
            // The sync manager instance is created before CookieManager is used.
            CookieSyncManager.createInstance(pWebView.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            pWebView.clearCache(true);
            pWebView.clearHistory();
            pWebView.removeAllViews();
            ViewGroup webViewGroup = (ViewGroup) pWebView.getParent();
            if (webViewGroup != null) {
                webViewGroup.removeView(pWebView);
            }
            pWebView.destroy();
        }
    }

    /** create a drawable with rounded top corners **/
    public static Drawable setCornerTopGradientDrawable(final float pCorner, final int pFillColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(pFillColor);
        // The radii are four x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. Only the first two corners are rounded and the stroke has zero width.
        gradientDrawable.setCornerRadii(new float[]{pCorner, pCorner, pCorner, pCorner, 0, 0, 0, 0});
        gradientDrawable.setStroke(0, 0);
        return gradientDrawable;
    }

    /**
     * pCorners is passed straight to setCornerRadii, so it needs eight values in the same corner
     * order as setCornerTopGradientDrawable.
     */
    public static Drawable makeCornerGradientDrawable(final int pStrokeWidth, final int pStrokeColor,
            final int pFillColor, final float[] pCorners) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(pFillColor);
        gradientDrawable.setCornerRadii(pCorners);
        gradientDrawable.setStroke(pStrokeWidth, pStrokeColor);
        return gradientDrawable;
    }

    /**
     * One radius is used for all four corners.
     */
    public static Drawable makeCornerGradientDrawable(final int pStrokeWidth, final int pStrokeColor,
            final int pFillColor, final float pCorner) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(pFillColor);
        gradientDrawable.setCornerRadius(pCorner);
        gradientDrawable.setStroke(pStrokeWidth, pStrokeColor);
        return gradientDrawable;
    }

    /**
     * Goes through setBackground, so on releases before Lollipop the view's padding is kept.
     */
    public static void setViewBackgroundWithoutResettingPadding(final View view, final int backgroundResId) {
        setBackground(view, getDrawable(view.getContext(), backgroundResId));
    }

    /**
     * Unlike setBackground, this picks the platform call directly and does not save or restore
     * padding.
     */
    public static void setColorFilterImageBackground(final Context context, final int resourceID,
                                                     final int colorID, final View view) {
        Drawable drawable = getColorFilterDrawable(context, resourceID, colorID);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * If the bitmap rendered from the cloned drawable is mutable, it is copied to ARGB_8888. When
     * the copy is a different object, the source is recycled and the copy is wrapped in a new
     * BitmapDrawable that carries the color filter. Otherwise the filter is applied directly to
     * the cloned drawable.
     */
    public static Drawable getColorFilterDrawable(Context context, int resourceID, int colorID) {
        Drawable drawable = getDrawable(context, resourceID);
        //Copy the drawable so the shared one is not changed
        drawable = deepCloneDrawable(drawable);
        Bitmap mutableBitmap = BitmapUtils.drawableToBitmap(drawable);
        if (mutableBitmap.isMutable()) {
            Bitmap bitmap = mutableBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (!bitmap.equals(mutableBitmap)) {
                if (!mutableBitmap.isRecycled()) {
                    mutableBitmap.recycle();
                }
                mutableBitmap = bitmap;
            }

            Drawable drawableColored = new BitmapDrawable(context.getResources(), mutableBitmap);

            drawableColored.setColorFilter(getColor(context, colorID), PorterDuff.Mode.SRC_ATOP);

            return drawableColored;
        } else {
            drawable.setColorFilter(getColor(context, colorID), PorterDuff.Mode.SRC_ATOP);
            return drawable;
        }
    }

    /**
     * Clear view focus.
     */
    public static void clearFocus(final View pView) {
        // After dropping focus, focusability is turned off and then on again in this order. The
        // view loses its current focus but can still be focused later.
        pView.clearFocus();
        pView.setFocusableInTouchMode(false);
        pView.setFocusable(false);
        pView.setFocusableInTouchMode(true);
        pView.setFocusable(true);
    }

    /**
     * make progressbar rounded corner drawable
     */
    public static ShapeDrawable makeProgressBarDrawable(final ProgressBar progressBar, final int colorRes) {
        final Context context = progressBar.getContext();
        // Every corner gets the same 5 dp radius, converted to pixels. The progress bar only
        // supplies the context.
        float radius = DeviceDimensionUtils.convertDpToPixel(5f, context);
        float[] corners = {radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(corners, null, null));
        drawable.getPaint().setColor(ViewUtils.getColor(context, colorRes));
        return drawable;
    }

    /**
     * set text from html formatted text
     * @param html formatted text
     */
    public static void setTextFromHtml(final TextView pTextView, final String html){
        final int flag;

        // From Nougat the two-argument form is used with legacy mode. Older releases use the
        // one-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            flag = Html.FROM_HTML_MODE_LEGACY;
            pTextView.setText(Html.fromHtml(html, flag));
        }else {
            pTextView.setText(Html.fromHtml(html));
        }
    }

    /**
     * Get the tinted drawable of a specific color resource id.
     */
    public static Drawable getTintedDrawableOfColorResId(Context context, Bitmap inputBitmap, int colorResId) {
        // The color resource is resolved first, then the bitmap is wrapped and tinted like the
        // other overloads.
        Drawable drawable = new BitmapDrawable(context.getResources(), inputBitmap);
        return getTintedDrawable(context, drawable, ContextCompat.getColor(context, colorResId));
    }

    /**
     * Get the Tinted drawable from bitmap.
     */
    public static Drawable getTintedDrawable(Context context, Bitmap inputBitmap, int colorInt) {
        Drawable drawable = new BitmapDrawable(context.getResources(), inputBitmap);
        return getTintedDrawable(context, drawable, colorInt);
    }

    /**
     * Get the Tinted drawable of a specific color integer.
     */
    public static Drawable getTintedDrawable(Context context, Drawable inputDrawable, int colorInt) {
        // The wrapped drawable that is returned carries the tint, so callers must use it in place
        // of the input. SRC_IN keeps only the drawable's alpha and fills every visible pixel with
        // the tint color.
        Drawable wrappedDrawable = DrawableCompat.wrap(inputDrawable);

        DrawableCompat.setTint(wrappedDrawable, colorInt);
        DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN);

        return wrappedDrawable;
    }

    /* setGridViewHeightBasedOnChildren */
    public void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        // Makes the grid exactly as tall as its rows, so no scrolling is needed. Missing or empty
        // adapters leave the height unchanged.
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null || listAdapter.getCount() == 0) {
            return;
        }

        int items = listAdapter.getCount();
        // Only the first item is built and measured. Both measure specs of 0 are unspecified, so
        // the item reports its natural height.
        View view = listAdapter.getView(0, null, gridView);
        view.measure(0, 0);
        int totalHeight = view.getMeasuredHeight();
        // When all items fit in one row, the height of a single item is used. columns must be
        // positive, or the row division fails.
        if (items > columns) {
            int rows;
            // The row count is items / columns rounded up. For example, 7 items in 3 columns
            // gives 3 rows, and 6 items gives 2. Only the first item's height is used, so all rows
            // are taken to be the same height.
            rows = (items + columns - 1) / columns;
            totalHeight *= rows;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }
}
