/*
 * Checks and forwards redemption-code inquiry and confirmation calls. Both public methods run the
 * same checks in the same order: a callback is present, the SDK is initialized with an application
 * context, the code is not empty, and an account is logged in. A failing check reports its error
 * code to RedemptionCodeStats and passes the same code to the caller's callback. Requests that
 * pass go to RedemptionCodeNetwork with a wrapper callback that logs the outcome, records stats
 * and then forwards to the caller's callback.
 */
package com.ss.union.game.sdk.redemptionCode;

import android.content.Context;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.log.SdkLogger;
import com.ss.union.game.sdk.redemptionCode.a.RedemptionCodeStats;
import com.ss.union.game.sdk.redemptionCode.b.RedemptionCodeNetwork;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeConfirmCallback;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeInquireCallback;

public class RedemptionCodeManager implements IRedemptionCodeService {
    /**
     * Created lazily and shared. It is volatile so that the double-checked lock in getInstance
     * hands other threads a fully built object.
     */
    private static volatile IRedemptionCodeService instance;
    private static final String TAG = "RedemptionCodeServiceImpl";

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private RedemptionCodeManager() {
    }

    public static IRedemptionCodeService getInstance() {
        if (instance == null) {
            synchronized (RedemptionCodeManager.class) {
                if (instance == null) {
                    instance = new RedemptionCodeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Error codes sent before any request: -204 means the SDK is not ready, 3 means the code is
     * empty, and 2 means no one is logged in. Afterwards the network layer sends 4 when a response
     * fails its sign check, and otherwise passes on the response's own code.
     */
    @Override
    public void inquireRedeemCode(final String redeemCode, final LGRedemptionCodeInquireCallback callback) {
        // Without a callback there is nowhere to send a result, so the call only logs and returns,
        // and no stats event is recorded.
        if (callback == null) {
            SdkLogger.logMessage("LGRedemptionCodeInquireCallback 为空");
            return;
        }
        Context context = GlobalApplicationUtils.getContext();
        // A missing global context counts as not initialized and gives -204, even if the SDK
        // reports a successful init.
        if (!LGSDKCore.isSdkInitSuccess() || context == null) {
            RedemptionCodeStats.reportInquireFail(-204);
            callback.onFail(-204, "SDK还未初始化完成");
            return;
        }
        // 兑换码为null或者空
        if (TextUtils.isEmpty(redeemCode)) {
            RedemptionCodeStats.reportInquireFail(3);
            callback.onFail(3, "空的兑换码");
            return;
        }
        // 未登录账号
        if (!LGAccountDataUtil.isLogined()) {
            RedemptionCodeStats.reportInquireFail(2);
            callback.onFail(2, "用户没有登录");
            return;
        }
        // 网络请求
        RedemptionCodeNetwork.requestInquire(redeemCode, new LGRedemptionCodeInquireCallback() {
            @Override
            public void onSuccess(String code) {
                // A successful inquiry is only logged here. Unlike confirmRedeemCode, it records
                // no success stats event.
                SdkLogger.logMessage("inquireRedeemCode success: " + code);
                callback.onSuccess(code);
            }

            @Override
            public void onFail(int code, String msg) {
                SdkLogger.logMessage("inquireRedeemCode fail: code= " + code + " msg= " + msg);
                // Network failures are reported with the code the network layer supplies, for
                // example 4 when the sign check fails.
                RedemptionCodeStats.reportInquireFail(code);
                callback.onFail(code, msg);
            }
        });
        // The start event is recorded only after every check has passed and the request has been
        // sent.
        RedemptionCodeStats.reportInquireStart();

    }

    /**
     * Uses the same checks and codes as inquireRedeemCode. It records no start event, and it
     * reports success through reportConfirmSuccess before the caller's callback runs.
     */
    @Override
    public void confirmRedeemCode(String redeemCode, final LGRedemptionCodeConfirmCallback callback) {
        if (callback == null) {
            SdkLogger.logMessage("LGRedemptionCodeConfirmCallback 为空");
            return;
        }
        Context context = GlobalApplicationUtils.getContext();
        if (!LGSDKCore.isSdkInitSuccess() || context == null) {
            RedemptionCodeStats.reportConfirmFail(-204);
            callback.onFail(-204, "SDK还未初始化完成");
            return;
        }
        // 兑换码为null或者空
        if (TextUtils.isEmpty(redeemCode)) {
            RedemptionCodeStats.reportConfirmFail(3);
            callback.onFail(3, "空的兑换码");
            return;
        }
        // 未登录账号
        if (!LGAccountDataUtil.isLogined()) {
            RedemptionCodeStats.reportConfirmFail(2);
            callback.onFail(2, "用户没有登录");
            return;
        }
        // 网络请求
        RedemptionCodeNetwork.requestConfirm(redeemCode, new LGRedemptionCodeConfirmCallback() {
            @Override
            public void onSuccess(String code) {
                SdkLogger.logMessage("confirmRedeemCode success");
                RedemptionCodeStats.reportConfirmSuccess();
                callback.onSuccess(code);
            }

            @Override
            public void onFail(int code, String msg) {
                SdkLogger.logMessage("confirmRedeemCode fail: code= " + code + " msg= " + msg);
                RedemptionCodeStats.reportConfirmFail(code);
                callback.onFail(code, msg);
            }
        });
    }

}
