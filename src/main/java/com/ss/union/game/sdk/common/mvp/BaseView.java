package com.ss.union.game.sdk.common.mvp;

/**
 * The page side of a presenter: a page shows and hides its loading state.
 */
public interface BaseView {

    void showLoading();

    void hideLoading();
}
