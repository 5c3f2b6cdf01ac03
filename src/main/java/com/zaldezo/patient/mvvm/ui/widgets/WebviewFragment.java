/*
 * Shows a block of HTML body text in a WebView, with a bundled font, justified alignment and grey
 * text, and reports the WebView's vertical scroll position to observers. The view tree is inflated
 * once and kept in rootView, so a recreated view reuses the same WebView, and onDestroyView
 * detaches it from its old parent so it can be returned again. Content is loaded only after the
 * enter animation ends, and only once, guarded by isLoad. Scroll offsets flow from a
 * ViewTreeObserver listener into a PublishSubject that callers reach through
 * getScrollYChangeSubject.
 */
package com.zaldezo.patient.mvvm.ui.widgets;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaldezo.patient.ZaldeZoApplication;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.physician.MyWebView;
import com.zaldezo.patient.mvvm.utils.WebViewUtil;
import com.zaldezo.patient.share.fragment.base.BaseAppJioFragment;

import io.reactivex.subjects.PublishSubject;

public class WebviewFragment extends BaseAppJioFragment implements View.OnClickListener {
    protected WebView mWebView;
    protected View rootView;
    protected View mProgressBar;
    /**
     * HTML body fragment set by newInstance; when it is null or empty, onAnimationEnded never
     * loads anything.
     */
    protected String content;
    /**
     * Set after the first load so later enter animations do not reload the page and reset its
     * scroll position.
     */
    protected boolean isLoad;

    /**
     * A PublishSubject gives subscribers only the offsets emitted after they subscribe, as pixel
     * values from getScrollY.
     */
    private PublishSubject<Integer> mScrollYChangeSubject = PublishSubject.create();
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;
    public static WebviewFragment newInstance(String pContent) {
        WebviewFragment fragment = new WebviewFragment();
        fragment.content = pContent;
        return fragment;
    }
    /**
     * Subclasses can override this to supply their own client; it runs only when the view is first
     * inflated, after mProgressBar has been found.
     */
    protected WebViewClient getWebViewClient() {
        return WebViewUtil.getBasicWebViewClient(mProgressBar);
    }
    @Override
    protected void onKeyBackPress() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Skipped when rootView survives from an earlier view, so the WebView keeps its loaded
        // page and settings.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_webview, container, false);
            mWebView = rootView.findViewById(R.id.webview);
            mProgressBar = rootView.findViewById(R.id.webview_loader);
            WebViewUtil.setupBasicWebView(mWebView);
            mWebView.setWebViewClient(getWebViewClient());
        }
        return rootView;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observeScroll();
    }

    private void observeScroll(){
        // Fires on each scroll change reported by the WebView's view tree and emits the WebView's
        // current offset, so the same value can be emitted more than once.
        mOnScrollChangedListener = () -> {
            mScrollYChangeSubject.onNext( mWebView.getScrollY());
        };
        mWebView.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
    }

    private void removeScrollListener() {
        if (mWebView != null && mOnScrollChangedListener != null) {
            ViewTreeObserver observer = requireActivity().getWindow().getDecorView().getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnScrollChangedListener(mOnScrollChangedListener);
            }
        }
    }

    @Override
    protected void onAnimationEnded(boolean pIsEnter) {
        // Runs only for the enter animation, only with non-empty content, and only before the
        // first load.
        if (pIsEnter && !TextUtils.isEmpty(content) && !isLoad) {
            String td = "<html>\n" +
                    "<head>\n" +
                    "<style type=\"text/css\">\n" +
                    "@font-face {\n" +
                    "    font-family: avenir_next_regular;\n" +
                    "    src: url(\"file:///android_res/font/avenir_next_regular.ttf\")\n" +
                    "}\n" +
                    "body {\n" +
                    "    font-family: avenir_next_regular;\n" +
                    "    text-align: justify;\n" +
                    "   color: #4A4A4A;\n" +
                    "}\n" +
                    "</style>\n" +
                    "</head>\n" +
                    "<body>\n" +
                    content +
                    "</body>\n" +
                    "</html>";
            // Loads the wrapped HTML with no base URL and an empty history URL.
            mWebView.loadDataWithBaseURL(null, td, "text/html", "UTF-8", "");
            isLoad = true;
            // On Android N and above, the application's locale is applied again straight after the
            // load.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ZaldeZoApplication application = (ZaldeZoApplication) getBaseActivity().getApplication();
                application.updateLocale();
            }
        }
    }

    @Override
    protected String getTrackingScreenName() {
        return getClass().getName();
    }

    @Override
    public void onClick(final View v) {
        v.getId();
    }

    @Override
    public void onDestroyView() {
        removeScrollListener();
        super.onDestroyView();
        // Removing the kept rootView from its parent lets onCreateView return it again without it
        // already having a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
    }

    public PublishSubject<Integer> getScrollYChangeSubject() {
        return mScrollYChangeSubject;
    }

    /**
     * Has effect only when the inflated WebView is a MyWebView; otherwise the call does nothing.
     */
    public void setWebViewScrolling(boolean shouldEnable){
        if(mWebView instanceof  MyWebView){
            ((MyWebView) mWebView).setScrollEnabled(shouldEnable);
        }
    }
}
