/*
 * Builds the choice dialog that can come before real-name verification. It offers to log in or
 * bind an account, or to go on to verify. shouldShowRealNameDialog decides whether the dialog is
 * needed. showRealNameDialog builds the active variant for the outer-invoke type and the passive
 * variant for all other types, reports which one was shown, and displays it. In both variants the
 * caller's listener handles only the secondary button, wrapped with an event report. The primary
 * button is always handled here and leads to the account switch or bind screen.
 */
package com.ss.union.game.sdk.antiaddiction;

import android.text.TextUtils;

import com.ss.union.game.sdk.account.fragment.oneKey.OneKeyBindFragment;
import com.ss.union.game.sdk.account.fragment.oneKey.OneKeySwitchFragment;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.base.dialog.fragment.StandardFragmentDialog;
import com.ss.union.game.sdk.core.base.dialog.model.StandardDialogParams;
import com.ss.union.game.sdk.core.realName.LGRealNameManagerImpl;
import com.ss.union.game.sdk.core.realName.event.RealNameLogEvent;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;

public class RealNameDialogHelper {
    public static void showRealNameDialog(final int authType, StandardDialogListenerAdapter listener) {
        DialogConfig config = buildDialog(authType, listener);
        StandardFragmentDialog.show(config.params, config.listener);
    }



    /**
     * Example traces: a visitor with TYPE_TEENAGER_ANTI_ADDI gets true. A non-visitor with the
     * same type gets false. A non-visitor with TYPE_CREATE_GUEST_FAIL gets true, because that type
     * is both passive and required. A visitor with the outer-invoke type gets true.
     */
    public static boolean shouldShowRealNameDialog(final int authType) {
        boolean isVisitor = LGAccountDataUtil.isVisitor();
        boolean isActiveInvoke = authType == RealNameFragment.KEY_TYPE_REAL_NAME_INVOKE_OUTER;
        boolean isPassiveCustomer = authType == RealNameFragment.TYPE_CREATE_GUEST_FAIL;

        return (isVisitor || isPassiveCustomer) && (isRealNameRequired(authType) || isActiveInvoke);
    }

    /**
     * The outer-invoke type is the only one that gets the active variant. Each variant reports its
     * own show event before the dialog is displayed.
     */
    private static DialogConfig buildDialog(int authType, StandardDialogListenerAdapter listener) {
        DialogConfig config;
        if (authType == RealNameFragment.KEY_TYPE_REAL_NAME_INVOKE_OUTER) {
            config = buildActiveDialog(listener);
            RealNameLogEvent.reportShow("realname_chose_zhudong");
        } else {
            config = buildPassiveDialog(authType, listener);
            RealNameLogEvent.reportShow("realname_chose_beidong");
        }
        return config;
    }

    /**
     * The active variant has a close button. Closing it reports a global real-name failure before
     * the default close handling runs.
     */
    private static DialogConfig buildActiveDialog(StandardDialogListenerAdapter listener) {
        StandardDialogParams params = new StandardDialogParams();
        params.setCloseBtnEnable(true)
                .setBackBtnEnable(false)
                .setWeaknessBtnEnable(true)
                .setDescription(ResourceUtils.getString("lg_login_and_real_name_dialog_description_outer_invoke"))
                .setTitle(ResourceUtils.getString("lg_login_and_real_name_dialog_to_auth"))
                .setEnhanceBtnText(ResourceUtils.getString("lg_login_and_real_name_dialog_to_login"))
                .setWeaknessBtnText(ResourceUtils.getString("lg_login_and_real_name_dialog_continue_auth"));

        StandardDialogListenerAdapter dialogListener = new StandardDialogListenerAdapter() {
            @Override
            public boolean onEnhanceBtnClick(BaseFragment fragment) {
                RealNameLogEvent.reportShow("realname_login_zhudong");
                // An empty open id leads to the switch screen, and a present one to the bind
                // screen.
                if (TextUtils.isEmpty(LGAccountDataUtil.getCurrentUserOpenId())) {
                    OneKeySwitchFragment.navigate(fragment, false);
                } else {
                    OneKeyBindFragment.navigate(fragment, false);
                }
                return true;
            }

            @Override
            public boolean onWeaknessBtnClick(BaseFragment fragment) {
                RealNameLogEvent.reportShow("realname_window_zhudong");
                // The caller's return value is passed through unchanged, so the caller decides
                // whether the click is consumed.
                return listener.onWeaknessBtnClick(fragment);
            }

            @Override
            public boolean onCloseClick(BaseFragment fragment) {
                // -1004 reaches real-name listeners globally. AccountAntiAddictionStrategy treats
                // this code as a cancel and shows the block screen.
                LGRealNameManagerImpl.getInstance().globalRealNameFail(-1004, "取消实名认证");
                return super.onCloseClick(fragment);
            }
        };
        return new DialogConfig(params, dialogListener);
    }

    /**
     * The passive variant has neither a close nor a back button, so the user can leave only
     * through one of its two buttons. Its title and secondary button share one string.
     */
    private static DialogConfig buildPassiveDialog(int authType, StandardDialogListenerAdapter listener) {
        StandardDialogParams params = new StandardDialogParams();
        params.setCloseBtnEnable(false)
                .setBackBtnEnable(false)
                .setWeaknessBtnEnable(true)
                .setTitle(ResourceUtils.getString("lg_login_and_real_name_dialog_to_auth"))
                .setDescription(ResourceUtils.getString("lg_login_and_real_name_dialog_description_outer_invoke"))
                .setWeaknessBtnText(ResourceUtils.getString("lg_login_and_real_name_dialog_to_auth"))
                .setEnhanceBtnText(ResourceUtils.getString("lg_login_and_real_name_dialog_to_login"));

        StandardDialogListenerAdapter dialogListener = new StandardDialogListenerAdapter() {
            @Override
            public boolean onEnhanceBtnClick(BaseFragment fragment) {
                if (TextUtils.isEmpty(LGAccountDataUtil.getCurrentUserOpenId())) {
                    OneKeySwitchFragment.navigate(fragment, false);
                } else {
                    OneKeyBindFragment.navigate(fragment, false);
                }
                // Unlike the active variant, the login event here is reported after navigation.
                RealNameLogEvent.reportShow("realname_login_beidong");
                return true;
            }

            @Override
            public boolean onWeaknessBtnClick(BaseFragment fragment) {
                RealNameLogEvent.reportShow("realname_window_beidong");
                return listener.onWeaknessBtnClick(fragment);
            }
        };
        return new DialogConfig(params, dialogListener);
    }

    /**
     * Exactly four types count as required.
     */
    private static boolean isRealNameRequired(int authType) {
        return authType == RealNameFragment.TYPE_TEENAGER_ANTI_ADDI ||
                authType == RealNameFragment.KEY_TYPE_22_POINT_UN_REAL_NAME_TEENAGER ||
                authType == RealNameFragment.KEY_TYPE_VISITOR_TIME_LIMITED ||
                authType == RealNameFragment.TYPE_CREATE_GUEST_FAIL;
    }

    /**
     * Pairs the dialog parameters with the wrapping listener so buildDialog can return both
     * together.
     */
    static class DialogConfig {
        StandardDialogParams params;
        StandardDialogListenerAdapter listener;

        public DialogConfig(StandardDialogParams params, StandardDialogListenerAdapter listener) {
            this.params = params;
            this.listener = listener;
        }
    }
}
