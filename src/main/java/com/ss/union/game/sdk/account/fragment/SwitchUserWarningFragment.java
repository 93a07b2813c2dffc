/*
 * Shows a warning page in the SDK dialog before a guest switches accounts. show builds the
 * fragment, stores the caller's callback and opens it through OperationBuilder. Cancel closes the
 * page and, if a callback is set, reports CANCEL_SWITCH with the switch scene. Confirm opens
 * OneKeySwitchFragment inside the same dialog with fromApi true, so closing that page later
 * reports the cancel to AccountServiceImpl instead of going back; the warning's callback is not
 * called on that path.
 */
package com.ss.union.game.sdk.account.fragment;

import android.view.View;

import com.ss.union.game.sdk.account.AccountErrorCode;
import com.ss.union.game.sdk.account.event.AccountEventTracker;
import com.ss.union.game.sdk.account.fragment.oneKey.OneKeySwitchFragment;
import com.ss.union.game.sdk.account.result.LoginResultCode;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.IPresenter;

/**
 * 游客切换帐号前的提示：取消则回调取消切换，继续则进入切换帐号弹窗
 */
public class SwitchUserWarningFragment extends BaseFragment<SwitchUserWarningFragment.SwitchUserCallback, IPresenter> {

    public interface SwitchUserCallback {
        void onSwitchResult(int code, String msg, int model);
    }

    public static void show(SwitchUserCallback callback) {
        SwitchUserWarningFragment fragment = new SwitchUserWarningFragment();
        fragment.setCallback(callback);
        new OperationBuilder(fragment).show();
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_switch_user_warning";
    }

    @Override
    protected void initListener() {
        findViewById("lg_switch_warning_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                if (getCallback() != null) {
                    // The scene constant goes in as the third, model argument.
                    getCallback().onSwitchResult(LoginResultCode.CANCEL_SWITCH.getCode(), AccountErrorCode.USER_SWITCH_CANCEL_MSG,
                            AccountEventTracker.SCENE_SWITCH_ACCOUNT);
                }
            }
        });
        findViewById("lg_switch_warning_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing this page as the origin makes open use its navigation, so the switch
                // page replaces it in the current dialog rather than opening a new one.
                OneKeySwitchFragment.navigate(SwitchUserWarningFragment.this, true);
            }
        });
    }
}
