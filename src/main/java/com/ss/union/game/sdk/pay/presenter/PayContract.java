/*
 * Pairs a pay view that receives result codes with a presenter that pays by order sign.
 */
package com.ss.union.game.sdk.pay.presenter;

import com.ss.union.game.sdk.common.mvp.BaseView;
import com.ss.union.game.sdk.common.mvp.IPresenter;

public interface PayContract {

    interface PayView extends BaseView {
        void onPayResult(int resultCode, String msg);
    }

    interface Presenter extends IPresenter<PayView> {
        void payWithSign(String sign);
    }
}
