/*
 * The browser page with JavaScript switched off through the isJavaScriptEnabled hook and built
 * with an empty title. Its show() displays it through OperationBuilder without setting cancelable.
 */
package com.ss.union.game.sdk.core.browser;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;

/**
 * The browser page with JavaScript off (protocol pages).
 */
public class BrowserNoJsFragment extends BrowserFragment {

    public static BaseFragment newInstance(String url) {
        BrowserNoJsFragment fragment = new BrowserNoJsFragment();
        fragment.setArguments(arguments(url, ""));
        return fragment;
    }

    public static void show(String url) {
        new OperationBuilder(newInstance(url)).show();
    }

    @Override
    protected boolean isJavaScriptEnabled() {
        return false;
    }
}
