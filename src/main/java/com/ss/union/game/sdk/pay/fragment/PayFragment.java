/*
 * Hosts one order's cashier page in a WebView and turns the user's leaving into a single payment
 * result. show, or a subclass, packs the page address, order number and trade number into
 * arguments through withArguments. The init hooks then read those arguments, find the views, load
 * the page and wire the buttons. The head back button, and the back key once the page has no
 * history left, call leave, which sends one status query through the presenter. onPayResult
 * reports the answer, closes the dialog and passes the code and message to the callback.
 */
package com.ss.union.game.sdk.pay.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.pay.analytics.PayEventReporter;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.presenter.PayContract;
import com.ss.union.game.sdk.pay.presenter.SimplePayPresenter;
import com.ss.union.game.sdk.pay.util.PayLogger;

/**
 * The cashier: shows the order's pay page; when the user leaves it, the order's status is queried
 * and handed to the callback (0 paid, 104 not paid).
 */
public class PayFragment extends BaseFragment<LGPayCallback, IPresenter<PayContract.PayView>> implements PayContract.PayView {

    /**
     * Keys of the argument Bundle, written by withArguments and read back by initArgument.
     */
    private static final String KEY_PAY_URL = "pay_url";
    private static final String KEY_ORDER_NO = "order_no";
    private static final String KEY_TRADE_NO = "trade_no";

    /**
     * Protected so that subclasses can send their own status query for the same order.
     */
    protected String orderNo;
    private String payUrl;
    private String tradeNo;
    /**
     * Set by the first call to leave and never cleared, so one fragment sends at most one status
     * query.
     */
    private boolean leaving;

    private WebView webView;
    private View progressBar;
    private View loadingFailContainer;
    private View reloadButton;
    private View backButton;

    public static void show(String payUrl, String orderNo, String tradeNo, LGPayCallback callback) {
        new OperationBuilder(withArguments(new PayFragment(), payUrl, orderNo, tradeNo, callback)).show();
    }

    /**
     * Shared with subclasses. It builds a new Bundle, stores the three strings and sets the
     * callback, then returns the same fragment typed as the subclass. This lets a caller add more
     * arguments before showing the fragment, as NoAccountPayFragment does.
     */
    static <T extends PayFragment> T withArguments(T fragment, String payUrl, String orderNo, String tradeNo, LGPayCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PAY_URL, payUrl);
        bundle.putString(KEY_ORDER_NO, orderNo);
        bundle.putString(KEY_TRADE_NO, tradeNo);
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_pay";
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        // Missing arguments, or an empty or missing order number, make this return false. An empty
        // page address is still accepted here.
        if (arguments == null) {
            return false;
        }
        payUrl = arguments.getString(KEY_PAY_URL);
        orderNo = arguments.getString(KEY_ORDER_NO);
        tradeNo = arguments.getString(KEY_TRADE_NO);
        return !TextUtils.isEmpty(orderNo);
    }

    @Override
    protected IPresenter<PayContract.PayView> initPresenter() {
        return new SimplePayPresenter();
    }

    /** Asks for the order's status; the answer comes to {@link #onPayResult}. */
    protected void queryOrderStatus() {
        ((SimplePayPresenter) mPresenter).payWithSign(orderNo);
    }

    @Override
    protected void initView() {
        webView = findViewById("lg_pay_web_view");
        progressBar = findViewById("lg_pay_progress_bar");
        loadingFailContainer = findViewById("lg_pay_loading_fail_container");
        reloadButton = findViewById("lg_pay_loading_fail_reload");
        backButton = findViewById("lg_pay_head_back");
    }

    @Override
    protected void initData() {
        PayLogger.log("pay cashier order " + orderNo + " trade " + tradeNo);
        PayEventReporter.onCashierDeskShown();
        // Both settings are set before loadUrl so that the first load already uses them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The client only drives the spinner and the error screen: a page start shows the spinner
        // and a page finish hides it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a main-page failure swaps to the error screen. A failed sub-resource, such
                // as an image, leaves the page visible.
                if (request.isForMainFrame()) {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.INVISIBLE);
                    loadingFailContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.loadUrl(payUrl);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
        // Reload hides the error screen and shows the WebView again before reloading, so the
        // spinner of the next page start appears over the page.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingFailContainer.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });
    }

    @Override
    protected boolean onBackPressed() {
        // Back first walks the page history and leaves only from the first page. Both branches
        // return true, so the key never closes the dialog directly.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            leave();
        }
        return true;
    }

    private void leave() {
        // A repeat tap or back press while the query runs is ignored, so this path hands the
        // callback at most one result.
        if (leaving) {
            return;
        }
        leaving = true;
        queryOrderStatus();
    }

    @Override
    public void onPayResult(int resultCode, String msg) {
        // Code 0 is reported as success and every other code as fail. For example, 104 (not paid)
        // is reported as fail and also sends the cancel detail with its message.
        PayEventReporter.reportPayResult(resultCode == 0 ? "success" : "fail", resultCode);
        if (resultCode == 104) {
            PayEventReporter.onCancelPayClickedDetail(msg, resultCode);
        }
        // The dialog is closed before the caller hears the result. A null callback still closes
        // it.
        back();
        if (getCallback() != null) {
            getCallback().onPayResult(resultCode, msg);
        }
    }
}
