// Stand-in for CookieBar2 (org.aviran.cookiebar2, not served): a banner dropped over the top of the activity.
package org.aviran.cookiebar2;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A banner added to the top of the activity's window, sliding in and dismissed after its duration
 * (or by dismiss). With a custom view, the layout is inflated and handed to the initializer; without
 * one, the title, message and action button are shown.
 */
public class CookieBar {
    private static final String TAG = "org.aviran.cookiebar2.CookieBar";
    private static final long ANIMATION_MS = 300;

    public interface CustomViewInitializer {
        void initView(View view);
    }

    private final Activity activity;
    private final Builder params;
    private FrameLayout cookieView;

    private CookieBar(Activity activity, Builder params) {
        this.activity = activity;
        this.params = params;
    }

    public static Builder build(Activity activity) {
        return new Builder(activity);
    }

    /** Removes the banner shown over this activity, if any. */
    public static void dismiss(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View cookie = decor.findViewWithTag(TAG);
        if (cookie != null) slideOut(decor, cookie);
    }

    private static void slideOut(final ViewGroup decor, final View cookie) {
        cookie.setTag(null);
        cookie.animate().translationY(-Math.max(cookie.getHeight(), 1)).setDuration(ANIMATION_MS)
                .withEndAction(() -> decor.removeView(cookie));
    }

    public View getView() {
        return cookieView;
    }

    private void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View old = decor.findViewWithTag(TAG);
        if (old != null) decor.removeView(old);

        cookieView = new FrameLayout(activity);
        cookieView.setTag(TAG);
        // Clickable only so taps stop at the banner; this stub has no swipe-to-dismiss, which the
        // library offers.
        cookieView.setClickable(true);
        if (params.backgroundColorRes != 0) {
            cookieView.setBackgroundColor(ContextCompat.getColor(activity, params.backgroundColorRes));
        }
        if (params.customViewResource != 0) {
            View custom = LayoutInflater.from(activity).inflate(params.customViewResource, cookieView, false);
            cookieView.addView(custom);
            if (params.viewInitializer != null) params.viewInitializer.initView(custom);
        } else {
            cookieView.addView(defaultContent());
        }
        // The banner always goes to the top of the decor view; the library can also place it at
        // the bottom through setCookiePosition, which this Builder lacks.
        decor.addView(cookieView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        cookieView.setTranslationY(-activity.getResources().getDisplayMetrics().heightPixels / 4f);
        cookieView.animate().translationY(0).setDuration(ANIMATION_MS);
        final FrameLayout shown = cookieView;
        if (params.duration > 0) {
            shown.postDelayed(() -> {
                if (TAG.equals(shown.getTag())) slideOut(decor, shown);
            }, params.duration);
        }
    }

    /**
     * Only the title, message and action are built, as plain text views; this stub has no icon,
     * which the library's Builder can set.
     */
    private View defaultContent() {
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        if (params.backgroundColorRes == 0) content.setBackgroundColor(Color.DKGRAY);
        if (params.title != null) {
            TextView title = new TextView(activity);
            title.setText(params.title);
            title.setTextColor(Color.WHITE);
            content.addView(title);
        }
        if (params.message != null) {
            TextView message = new TextView(activity);
            message.setText(params.message);
            message.setTextColor(Color.WHITE);
            content.addView(message);
        }
        if (params.action != null) {
            TextView action = new TextView(activity);
            action.setText(params.action);
            action.setTextColor(params.actionColorRes != 0 ? ContextCompat.getColor(activity, params.actionColorRes) : Color.WHITE);
            action.setGravity(Gravity.END);
            action.setPadding(0, padding / 2, 0, 0);
            action.setOnClickListener(v -> {
                if (params.onActionClickListener != null) params.onActionClickListener.onClick();
            });
            content.addView(action);
        }
        return content;
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String message;
        private String action;
        private OnActionClickListener onActionClickListener;
        private int actionColorRes;
        private int backgroundColorRes;
        private int customViewResource;
        private CustomViewInitializer viewInitializer;
        private long duration = 2000;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int resId) {
            return setTitle(activity.getString(resId));
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(activity.getString(resId));
        }

        public Builder setAction(String action, OnActionClickListener listener) {
            this.action = action;
            this.onActionClickListener = listener;
            return this;
        }

        /** A colour resource. */
        public Builder setActionColor(int actionColorRes) {
            this.actionColorRes = actionColorRes;
            return this;
        }

        /** A colour resource. */
        public Builder setBackgroundColor(int backgroundColorRes) {
            this.backgroundColorRes = backgroundColorRes;
            return this;
        }

        /** A layout resource shown instead of title, message and action. */
        public Builder setCustomView(int customViewResource) {
            this.customViewResource = customViewResource;
            return this;
        }

        public Builder setCustomViewInitializer(CustomViewInitializer initializer) {
            this.viewInitializer = initializer;
            return this;
        }

        /** In ms. */
        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public CookieBar show() {
            CookieBar cookieBar = new CookieBar(activity, this);
            cookieBar.show();
            return cookieBar;
        }
    }
}
