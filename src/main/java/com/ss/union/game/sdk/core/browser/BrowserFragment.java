/*
 * Shows a URL in a WebView under a title bar. show() packs the url and title into the arguments
 * Bundle and displays the fragment through OperationBuilder. The BaseFragment hooks then read the
 * arguments, find the views, configure and load the WebView, and wire the close button. Back first
 * walks the WebView history, and the WebView is destroyed together with the view.
 */
package com.ss.union.game.sdk.core.browser;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.IPresenter;

/**
 * A page with a WebView that opens a URL, with JavaScript on.
 */
public class BrowserFragment extends BaseFragment<Object, IPresenter> {

    /**
     * These Bundle keys are shared with subclasses, which build their arguments through
     * arguments().
     */
    protected static final String KEY_URL = "key_url";
    protected static final String KEY_TITLE = "key_title";

    private String url;
    private String title;
    private WebView webView;

    public static void show(String url, String title, boolean cancelable) {
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(arguments(url, title));
        new OperationBuilder(fragment).cancelable(cancelable).show();
    }

    protected static Bundle arguments(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_TITLE, title);
        return bundle;
    }

    /**
     * Subclasses override this hook to switch JavaScript off; initData reads it before loading the
     * URL.
     */
    protected boolean isJavaScriptEnabled() {
        return true;
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_browser";
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        // Returns false when there are no arguments or the URL is null or empty, e.g.
        // arguments("", "t") fails this check.
        if (arguments == null) {
            return false;
        }
        url = arguments.getString(KEY_URL);
        title = arguments.getString(KEY_TITLE);
        return url != null && url.length() > 0;
    }

    @Override
    protected void initView() {
        // The views are looked up by resource name, so the lg_fragment_browser layout must contain
        // these ids.
        webView = findViewById("lg_browser_web_view");
        TextView titleView = findViewById("lg_browser_title");
        titleView.setText(title);
    }

    @Override
    protected void initData() {
        webView.getSettings().setJavaScriptEnabled(isJavaScriptEnabled());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    protected void initListener() {
        findViewById("lg_browser_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected boolean onBackPressed() {
        // While the page has history, back steps through it; otherwise the page closes. It returns
        // true both ways, so every back press is consumed here.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        back();
        return true;
    }

    @Override
    public void onDestroyView() {
        // Destroying the WebView frees its resources, and nulling it makes onBackPressed's null
        // check skip it afterwards.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
