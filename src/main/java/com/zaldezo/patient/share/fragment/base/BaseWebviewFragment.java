/*
 * Shows a titled page in a WebView with a back or close icon. newInstance stores the title, URL
 * and close flag in fields, and onViewCreated binds the toolbar and WebView. The URL is loaded
 * once, after the enter animation finishes, with a WebViewClient that shows the progress bar while
 * a page loads. The close flag decides both the toolbar icon and whether leaving uses the
 * bottom-out finish.
 */
package com.zaldezo.patient.share.fragment.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldezo.patient.R;

public class BaseWebviewFragment extends BaseAppJioFragment implements View.OnClickListener {

    protected WebView mWebView;

    protected ProgressBar mProgressBar;

    protected String mWebUrl;

    protected boolean isLoad;

    protected boolean isDisplayCloseButton;

    protected String mTitle;

    /**
     * Overridable hook. The default client shows mProgressBar when a page starts and hides it when
     * the page finishes.
     */
    protected WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Brought to the front so the bar draws above the WebView in the shared layout.
                mProgressBar.bringToFront();
                mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        };
    }

    /**
     * create instance
     *
     * @param pTitle  title
     * @param pWebUrl url weburl
     * @return BaseWebviewFragment BaseWebviewFragment
     */
    public static BaseWebviewFragment newInstance(String pTitle, String pWebUrl) {
        BaseWebviewFragment baseWebviewFragment = new BaseWebviewFragment();
        // Values go straight into fields rather than an arguments Bundle, so they exist only on
        // this instance.
        baseWebviewFragment.mWebUrl = pWebUrl;
        baseWebviewFragment.mTitle = pTitle;
        return baseWebviewFragment;
    }

    /**
     * create instance
     *
     * @param pTitle               title
     * @param pWebUrl              url weburl
     * @param isDisplayCloseButton isDisplayCloseButton
     * @return BaseWebviewFragment BaseWebviewFragment
     */
    public static BaseWebviewFragment newInstance(String pTitle, String pWebUrl, boolean isDisplayCloseButton) {
        BaseWebviewFragment baseWebviewFragment = new BaseWebviewFragment();
        baseWebviewFragment.mWebUrl = pWebUrl;
        baseWebviewFragment.mTitle = pTitle;
        baseWebviewFragment.isDisplayCloseButton = isDisplayCloseButton;
        return baseWebviewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses its own layout, which must contain the webview, pb_loadding, iv_toolbar_left and
        // tv_toolbar_title ids looked up in onViewCreated.
        return inflater.inflate(R.layout.fragment_term_and_policies, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = view.findViewById(R.id.webview);
        mProgressBar = view.findViewById(R.id.pb_loadding);

        final ImageView iconLeft = view.findViewById(R.id.iv_toolbar_left);
        iconLeft.setOnClickListener(this);


        final TextView tv = view.findViewById(R.id.tv_toolbar_title);
        tv.setText(mTitle);

        // JavaScript is switched on for every page this fragment loads.
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (isDisplayCloseButton) {
            iconLeft.setImageResource(R.drawable.ic_chat_close);
        }
    }

    @Override
    protected void onAnimationEnded(boolean pIsEnter) {
        super.onAnimationEnded(pIsEnter);
        if (pIsEnter) {
            // A null or empty URL loads nothing, and isLoad stops a later enter animation from
            // loading the page again.
            if (!TextUtils.isEmpty(mWebUrl) && !isLoad) {
                isLoad = true;
                mWebView.loadUrl(mWebUrl);
                // The client is installed right after loadUrl is issued, and the page callbacks
                // that drive the progress bar arrive through it.
                mWebView.setWebViewClient(getWebViewClient());
            }
        }

    }

    @Override
    protected String getTrackingScreenName() {
        // Returns the fully qualified class name, so each subclass is reported under its own name
        // by the base class's animation tracking.
        return getClass().getName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_toolbar_left:
                // With the close icon, the fragment leaves by the bottom-out finish, and otherwise
                // by the ordinary finish. onKeyBackPress follows the same rule so the back key and
                // the icon match.
                if (isDisplayCloseButton) {
                    finishFragmentBottomOut();
                } else {
                    finishFragment();
                }
                break;
        }
    }

    @Override
    protected void onKeyBackPress() {
        if (isDisplayCloseButton) {
            finishFragmentBottomOut();
        } else {
            finishFragment();
        }
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }
}
