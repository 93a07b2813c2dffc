/*
 * Before paying, asks a user who has no real name to give one, and turns the choice into a
 * PayTipsForUnnamedCallback answer. The go button opens the real-name page from RealNameManager
 * with the pay source. That page's success is passed on as onSuccess, and its failure as onCancel.
 * The cancel button, the close button and the back key all go through cancel, which reports the
 * choice, closes this prompt and calls onCancel.
 */
package com.ss.union.game.sdk.pay.fragment;

import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.core.realName.RealNameManager;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.entity.LGRealNameRewardInfo;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.pay.analytics.PayEventReporter;
import com.ss.union.game.sdk.pay.callback.PayTipsForUnnamedCallback;

/**
 * Before paying, a user without a real name is asked to give one (the real-name page opened from pay, 109).
 */
public class PayTipsForUnnamedFragment extends BaseFragment<PayTipsForUnnamedCallback, IPresenter> {

    private View goButton;
    private View cancelButton;
    private View closeButton;

    /**
     * The callback is set before show so that every button path can reach it.
     */
    public static void show(PayTipsForUnnamedCallback callback) {
        PayTipsForUnnamedFragment fragment = new PayTipsForUnnamedFragment();
        fragment.setCallback(callback);
        new OperationBuilder(fragment).show();
    }

    @Override
    protected String getLayoutId() {
        return "lg_pay_tips_for_unnamed";
    }

    @Override
    protected void initView() {
        goButton = findViewById("lg_pay_tips_for_unnamed_go");
        cancelButton = findViewById("lg_pay_tips_for_unnamed_cancel");
        closeButton = findViewById("lg_pay_tips_for_unnamed_close");
    }

    @Override
    protected void initListener() {
        // The click is reported before the real-name page is opened.
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayEventReporter.onClickGoCertify();
                goCertify();
            }
        });
        // One listener serves both the cancel and the close button, so both end the prompt the
        // same way.
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        };
        cancelButton.setOnClickListener(cancel);
        closeButton.setOnClickListener(cancel);
    }

    private void goCertify() {
        // This path does not call back(). The callbacks below only pass the real-name outcome on,
        // and onSuccess keeps the two flags while dropping the reward info.
        PayEventReporter.onRealnameCertifyShown();
        // the real-name page closes the whole dialog when it is done or given up
        navigation(RealNameManager.createRealNameFragment(RealNameFragment.KEY_TYPE_FROM_PAY, true, new LGRealNameCallback() {
            @Override
            public void onSuccess(boolean isValidated, boolean isAdult, LGRealNameRewardInfo rewardInfo) {
                PayEventReporter.onCertifyReturn();
                if (getCallback() != null) {
                    getCallback().onSuccess(isValidated, isAdult);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (getCallback() != null) {
                    getCallback().onCancel();
                }
            }
        }));
    }

    @Override
    protected boolean onBackPressed() {
        // The back key counts as a cancel and is marked handled.
        cancel();
        return true;
    }

    private void cancel() {
        PayEventReporter.onCancelGoCertify();
        // The prompt is closed before onCancel runs. With no callback set, it just closes.
        back();
        if (getCallback() != null) {
            getCallback().onCancel();
        }
    }
}
