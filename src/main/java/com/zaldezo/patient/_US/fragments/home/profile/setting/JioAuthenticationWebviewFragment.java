/*
 * Web view screen whose WebViewClient and close callback are supplied by the caller through
 * newInstance, while the base class uses the title, URL and close-button flag. On finish it clears
 * the web view's cookies and then runs the callback.
 */
package com.zaldezo.patient._US.fragments.home.profile.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;

import com.zaldezo.patient.share.fragment.base.BaseWebviewFragment;
import com.zaldezo.patient.share.utils.JioViewUtils;

public class JioAuthenticationWebviewFragment extends BaseWebviewFragment {
    private WebViewClient mWebViewClient;
    private Runnable mRunnable;

    public JioAuthenticationWebviewFragment() {

    }

    /**
     * Fills the base class fields mWebUrl, mTitle and isDisplayCloseButton along with this class's
     * client and callback.
     */
    public static JioAuthenticationWebviewFragment newInstance(String pTitle, String pWebUrl, boolean isDisplayCloseButton, WebViewClient pWebViewClient, Runnable pRunnable) {
        JioAuthenticationWebviewFragment fragment = new JioAuthenticationWebviewFragment();
        fragment.mWebUrl = pWebUrl;
        fragment.mTitle = pTitle;
        fragment.isDisplayCloseButton = isDisplayCloseButton;
        fragment.mWebViewClient = pWebViewClient;
        fragment.mRunnable = pRunnable;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected WebViewClient getWebViewClient() {
        // Hands the base class whatever client was passed to newInstance.
        return mWebViewClient;
    }

    @Override
    public void finishFragment(int pAnimation) {
        // Order: the base finish runs first, then cookies are cleared on mWebView, then mRunnable
        // runs; a null mRunnable throws NullPointerException after the finish.
        super.finishFragment(pAnimation);
        JioViewUtils.clearWebviewCookie(mWebView);
        mRunnable.run();
    }

    @Override
    protected String getTrackingScreenName() {
        // Uses the fully qualified class name as the tracking name.
        return getClass().getName();
    }
}
