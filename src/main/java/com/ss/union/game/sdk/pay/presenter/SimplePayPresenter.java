/*
 * Asks PayRemoteApi for an order's status by its sign, and keeps a loading state shown until the
 * result arrives.
 */
package com.ss.union.game.sdk.pay.presenter;

import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.network.PayRemoteApi;

public class SimplePayPresenter extends BasePresenter<PayContract.PayView> implements PayContract.Presenter {

    @Override
    public void payWithSign(String sign) {
        showLoading();
        PayRemoteApi.queryOrderStatus(sign, new LGPayCallback() {
            @Override
            public void onPayResult(int resultCode, String msg) {
                // Loading is hidden for every result, but it reaches the view only when mView is
                // non-null.
                hideLoading();
                if (mView != null) {
                    mView.onPayResult(resultCode, msg);
                }
            }
        });
    }
}
