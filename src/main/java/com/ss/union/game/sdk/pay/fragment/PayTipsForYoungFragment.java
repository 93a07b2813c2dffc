/*
 * Shows the tip that a minor's payment is over the limit and reports its closing through
 * PayTipsForYoungCallback. The close button, the go button and the back key all end in closeTips,
 * which closes the dialog and then calls onClose. The go button does nothing more than close.
 */
package com.ss.union.game.sdk.pay.fragment;

import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.pay.callback.PayTipsForYoungCallback;

/**
 * Tells a minor that the payment is over the age limit (server codes 61002-61004).
 */
public class PayTipsForYoungFragment extends BaseFragment<PayTipsForYoungCallback, IPresenter> {

    public static void show(PayTipsForYoungCallback callback) {
        PayTipsForYoungFragment fragment = new PayTipsForYoungFragment();
        fragment.setCallback(callback);
        new OperationBuilder(fragment).show();
    }

    @Override
    protected String getLayoutId() {
        return "lg_pay_failed_tips_for_young";
    }

    @Override
    protected void initListener() {
        // One shared listener makes both buttons end the tip in the same way.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTips();
            }
        };
        findViewById("lg_pay_failed_tips_for_young_close").setOnClickListener(close);
        findViewById("lg_pay_failed_tips_for_young_go").setOnClickListener(close);
    }

    @Override
    protected boolean onBackPressed() {
        closeTips();
        return true;
    }

    /**
     * The dialog is closed first and the callback, if one is set, is told afterwards.
     */
    private void closeTips() {
        back();
        if (getCallback() != null) {
            getCallback().onClose();
        }
    }
}
