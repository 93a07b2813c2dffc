/*
 * Asks GalaxyPayApi for an account order's status by id and token, and keeps a loading state shown
 * until the result arrives.
 */
package com.ss.union.game.sdk.pay.presenter;

import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.network.GalaxyPayApi;

public class OrderPayPresenter extends BasePresenter<PayContract.PayView> implements AccountPayContract.AccountPresenter {

    @Override
    public void payOrder(String order_id, String token) {
        showLoading();
        GalaxyPayApi.queryGalaxyOrderStatus(order_id, token, new LGPayCallback() {
            @Override
            public void onPayResult(int resultCode, String msg) {
                // Loading is hidden for every result, but the result reaches the view only when
                // mView is non-null.
                hideLoading();
                if (mView != null) {
                    mView.onPayResult(resultCode, msg);
                }
            }
        });
    }
}
