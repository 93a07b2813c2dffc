/*
 * Pairs an account-pay view that receives result codes with a presenter that pays an order by id
 * and token.
 */
package com.ss.union.game.sdk.pay.presenter;

import com.ss.union.game.sdk.common.mvp.BaseView;
import com.ss.union.game.sdk.common.mvp.IPresenter;

public interface AccountPayContract {

    public interface AccountView extends BaseView {

        void onPayResult(int resultCode, String msg);
    }

    public interface AccountPresenter extends IPresenter<PayContract.PayView> {

        void payOrder(String order_id, String token);
    }
}
