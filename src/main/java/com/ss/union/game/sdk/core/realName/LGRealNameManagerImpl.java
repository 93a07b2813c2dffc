/*
 * Singleton entry point for real-name verification and anti-addiction signals. checkDeviceRealName
 * asks the server through RealNameApi and hands the answer to the caller's callback. realNameAuth
 * takes no callback, so it reports every refusal through the globally registered real-name
 * callback. globalRealNameSuccess, globalRealNameFail and globalAntiAddiction deliver results to
 * the listeners stored by the two setters. Those listeners are plain fields, so a new setter call
 * replaces the old listener, and with none set the results are dropped. Both check and auth stop
 * with -204 until SDK initialization has succeeded.
 */
package com.ss.union.game.sdk.core.realName;

import android.app.Activity;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.antiAddiction.callback.LGAntiAddictionGlobalCallback;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.realName.callback.CheckDeviceRealNameCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.request.RealNameApi;
import com.ss.union.game.sdk.core.realName.entity.CheckDeviceRealNameInfo;
import com.ss.union.game.sdk.core.realName.entity.LGRealNameRewardInfo;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.core.realName.cache.RealNameCache;
import com.ss.union.game.sdk.core.router.account.RouterAccountManager;
import com.ss.union.game.sdk.core.util.LogDevKitUtils;

public class LGRealNameManagerImpl implements LGRealNameManager {

    private LGRealNameManagerImpl() {
        //单例，禁止外部创建
    }

    private LGAntiAddictionGlobalCallback antiAddictionCallback;//全局防沉迷回调
    private LGRealNameCallback globalRealNameCallback;//全局实名制回调

    /**
     * Volatile is needed for the double-checked locking below, so another thread never sees a
     * reference to a partly built instance.
     */
    private static volatile LGRealNameManagerImpl instance;
    public static LGRealNameManagerImpl getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (LGRealNameManagerImpl.class) {
                if (instance == null) {
                    instance = new LGRealNameManagerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 实名鉴权查询接口
     */
    @Override
    public void checkDeviceRealName(LGRealNameCallback callback) {
        LogDevKitUtils.logRealName("start check Device RealName");
        // Fails before any network request; with a null callback it simply returns and nothing is
        // reported.
        if (!LGSDKCore.isSdkInitSuccess()) {
            if (callback != null) {
                callback.onFail(-204, "SDK还未初始化完成");
            }
            return;
        }
        // The server answer is reduced to the validated and adult flags, and reward info is always
        // passed on as null.
        RealNameApi.checkDeviceRealName(new CheckDeviceRealNameCallback() {
            @Override
            public void onSuccess(CheckDeviceRealNameInfo info) {
                LogDevKitUtils.logRealName("check Device RealName success isRealNameValid="
                        + info.is_identify_validated + " isAdult= " + info.is_adult );
                callback.onSuccess(info.is_identify_validated, info.is_adult, null);
            }

            @Override
            public void onFail(int code, String msg) {
                LogDevKitUtils.logRealName("check Device RealName fail code="
                        + code + " msg= " + msg );

                callback.onFail(code, msg);
            }
        });
    }

    /**
     * 外部发起实名认证
     * 无账号模式直接进行实名弹窗，账号模式需先登录
     */
    @Override
    public void realNameAuth(Activity activity) {

        LogDevKitUtils.logRealName("start RealName from outer");

        // This method has no callback parameter, so failures go to the global real-name callback.
        if (!LGSDKCore.isSdkInitSuccess()) {
            globalRealNameFail(-204, "SDK还未初始化完成");
            return;
        }
        // In no-account mode the verified status comes from the local RealNameCache. In account
        // mode it comes from the logged-in account, so login is required first (-4001). An
        // already-verified user gets -5001 in both modes.
        if (ConfigManager.LoginConfig.isNoUserLogin()) {
            if (RealNameCache.RealNameStatusStore.isRealNameVerified()) {
                globalRealNameFail(-5001, "当前用户已经实名，不需要再展示实名制弹窗");
                return;
            }
            RealNameManager.showRealNameWindow(RealNameFragment.KEY_TYPE_REAL_NAME_INVOKE_OUTER, null);
        } else {
            if (!LGAccountDataUtil.isLogined()) {
                globalRealNameFail(-4001, "请先登录");
                return;
            }
            if (LGAccountDataUtil.isIdentifyValidated()) {
                globalRealNameFail(-5001, "当前用户已经实名，不需要再展示实名制弹窗");
                return;
            }
            // When the account router asks for it, a selection dialog comes first. The real-name
            // fragment is created only in the overridden button handler, with the hint request on,
            // and pushed onto that dialog's navigation.
            if (RouterAccountManager.getAccountRouter().isShowLoginRealNameSelectWindow(RealNameFragment.KEY_TYPE_REAL_NAME_INVOKE_OUTER)) {
                RouterAccountManager.getAccountRouter().invokeLoginRealNameSelect(RealNameFragment.KEY_TYPE_REAL_NAME_INVOKE_OUTER, new StandardDialogListenerAdapter() {
                    @Override
                    public boolean onWeaknessBtnClick(BaseFragment baseActivity) {
                        baseActivity.navigation(RealNameManager.createRealNameFragment(RealNameFragment.KEY_TYPE_REAL_NAME_INVOKE_OUTER, true, null));
                        return true;
                    }
                });
            } else {
                // Without the selection dialog, the verification window is shown directly, with no
                // per-call callback, as in no-account mode.
                RealNameManager.showRealNameWindow(RealNameFragment.KEY_TYPE_REAL_NAME_INVOKE_OUTER, null);
            }
        }
    }

    /**
     * 设置全局防沉迷弹窗监听
     */
    @Override
    public void setAntiAddictionGlobalCallback(LGAntiAddictionGlobalCallback callback) {
        this.antiAddictionCallback = callback;
    }

    /**
     * 触发全局防沉迷弹窗
     */
    public void globalAntiAddiction() {
        // Copying the field to a local means a setter call on another thread cannot clear it
        // between the null check and the call.
        LGAntiAddictionGlobalCallback callback = antiAddictionCallback;
        if (callback != null) {
            callback.onTriggerAntiAddiction();
        }
    }

    /**
     * 设置全局实名制回调
     */
    @Override
    public void setGlobalRealNameAuthCallback(LGRealNameCallback callback) {
        this.globalRealNameCallback = callback;
    }

    /**
     * 全局实名制回调失败
     */
    public void globalRealNameFail(int code, String message) {
        // Logged even when no global callback is registered; in that case the result goes nowhere
        // else.
        LogDevKitUtils.logRealName("RealName result error: code=" + code + " msg=" + message);
        LGRealNameCallback callback = globalRealNameCallback;
        if (callback == null) {
            return;
        }
        callback.onFail(code, message);
    }

    /**
     * 全局实名制回调成功
     */
    public void globalRealNameSuccess(boolean isRealNameValid, boolean isAdult, LGRealNameRewardInfo info) {

        LogDevKitUtils.logRealName("RealName result success: isRealNameValid=" + isRealNameValid + " isAdult=" + isAdult);

        LGRealNameCallback callback = globalRealNameCallback;
        if (callback == null) {
            return;
        }
        callback.onSuccess(isRealNameValid, isAdult, info);
    }
}
