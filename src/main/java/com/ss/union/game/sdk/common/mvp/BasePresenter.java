/*
 * Holds one view between attach and detach; the loading calls forward to it and do nothing while
 * no view is attached.
 */
package com.ss.union.game.sdk.common.mvp;

public class BasePresenter<V extends BaseView> {

    protected V mView;

    public void attach(V view) {
        mView = view;
    }

    public void detach() {
        mView = null;
    }

    public void showLoading() {
        if (mView != null) {
            mView.showLoading();
        }
    }

    public void hideLoading() {
        if (mView != null) {
            mView.hideLoading();
        }
    }
}
