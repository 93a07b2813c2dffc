/*
 * Reuses the PayFragment cashier for an order tied to the game's own user id rather than to an SDK
 * account. show packs the pay page, order number and trade number through withArguments and then
 * adds the user id. initArgument reads the id back before running the parent's checks. Leaving the
 * page calls OrderPayPresenter.payOrder with the order number and that id, not the parent's signed
 * query.
 */
package com.ss.union.game.sdk.pay.fragment;

import android.os.Bundle;

import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.presenter.OrderPayPresenter;
import com.ss.union.game.sdk.pay.presenter.PayContract;

/**
 * The cashier of a no-account order: the order's status is asked for the game's user id.
 */
public class NoAccountPayFragment extends PayFragment {

    private static final String KEY_CP_USER_ID = "cp_user_id";

    private String cpUserId;

    public static void show(String orderId, String tradeNo, String payParams, String cpUserId, LGPayCallback callback) {
        NoAccountPayFragment fragment = withArguments(new NoAccountPayFragment(), payParams, orderId, tradeNo, callback);
        // withArguments has just set a new Bundle, so getArguments is not null here. The id is
        // added before show so that initArgument can find it.
        fragment.getArguments().putString(KEY_CP_USER_ID, cpUserId);
        new OperationBuilder(fragment).show();
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        // A missing id stays null and does not by itself reject the arguments; only the parent's
        // order-number check can do that.
        cpUserId = arguments == null ? null : arguments.getString(KEY_CP_USER_ID);
        return super.initArgument(arguments);
    }

    @Override
    protected IPresenter<PayContract.PayView> initPresenter() {
        return new OrderPayPresenter();
    }

    /**
     * Replaces the parent's signed query. The cast holds because initPresenter here always returns
     * an OrderPayPresenter.
     */
    @Override
    protected void queryOrderStatus() {
        ((OrderPayPresenter) mPresenter).payOrder(orderNo, cpUserId);
    }
}
