/*
 * Wraps the one-key login service in a lazily created singleton. fetchPhoneInfo asks the service
 * for the masked phone number and network type, races the request against a 3-second timeout on a
 * main-thread Handler and caches the result. loginWithOneKey passes results from the service's
 * ticket login back to the caller only while the starting activity is still alive. reset cancels
 * the service and discards the singleton. The static helpers parse codes, mask phone numbers and
 * turn error codes into toast text.
 */
package com.ss.union.game.sdk.account.login3;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.response.LoginByTicketResponse;
import com.bytedance.sdk.account.platform.OnekeyLoginAdapter;
import com.bytedance.sdk.account.platform.api.IOnekeyLoginService;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.sdk.account.platform.base.AuthorizeErrorResponse;
import com.bytedance.sdk.account.platform.base.AuthorizeFramework;
import com.ss.union.game.sdk.account.callback.IAuthorizeCallBack;
import com.ss.union.game.sdk.account.callback.IOneKeyLoginCallBack;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.log.SdkLogger;

import java.lang.ref.WeakReference;

/**
 * 一键登录授权门面类 (单例),封装了与 IOnekeyLoginService 的交互细节
 */
public class OneKeyLoginManager {

    /**
     * Written by the timeout runnable and read inside service callbacks. Each fetch resets it, so
     * overlapping fetches share one flag.
     */
    private volatile boolean timedOut = false;
    /**
     * Holds the value from the last successful fetch and stays null until one completes.
     */
    private String securityPhone;
    private String netType;
    /**
     * 单例对象
     */
    private static volatile OneKeyLoginManager instance;

    /**
     * 授权服务
     */
    private IOnekeyLoginService oneKeyLoginService;

    /**
     * 一键登录服务没有初始化成功对应的错误码
     */
    private static final String ERROR_CODE_NOT_READY = "10002";

    /**
     * Timeout for fetchPhoneInfo only; loginWithOneKey has none.
     */
    private static final int TIMEOUT_MS = 3000;

    /**
     * 获取单例
     *
     * @return 单例对象
     */
    public static OneKeyLoginManager getInstance() {
        // Double-checked locking; it relies on instance being volatile so other threads never see
        // a half-built object.
        if (instance == null) {
            synchronized (OneKeyLoginManager.class) {
                if (instance == null) {
                    instance = new OneKeyLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * The framework may return null, and each public method checks for that before use.
     */
    private OneKeyLoginManager() {
        // 从 AuthorizeFramework 取出对应的授权服务
        oneKeyLoginService = AuthorizeFramework.getService(IOnekeyLoginService.class);
    }

    /**
     * 一键登录时候获取手机号
     */
    public void fetchPhoneInfo(final IAuthorizeCallBack callback) {

        timedOut = false;

        // ✅ 创建主线程 Handler
        Handler handler = new Handler(Looper.getMainLooper());

        // Fails right away with 10002 before any timeout is scheduled, so onTimeout cannot follow.
        if (oneKeyLoginService == null) {
            callback.onFail(ERROR_CODE_NOT_READY, "一键登录service没有成功初始化");
            return;
        }

        // ✅ 启动超时任务（只触发一次）
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is set before onTimeout runs, so a service reply arriving later is
                // dropped. Errors from cancel are swallowed.
                timedOut = true;
                callback.onTimeout();  // 通知业务层：超时
                try {
                    oneKeyLoginService.cancel(); // 取消底层调用
                } catch (Throwable ignore) {}
            }
        }, TIMEOUT_MS);

        // ✅ 构造 AuthorizeCallback，拦截底层回调
        AuthorizeCallback authCallback = new AuthorizeCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                if (timedOut) return; // ✅ 超时后直接丢弃

                // The Handler is local to this call, so clearing it removes only this fetch's
                // timeout. For example, a reply at 1200 ms clears the 3000 ms timeout and reaches
                // onSuccess once.
                handler.removeCallbacksAndMessages(null); // ✅ 成功后取消超时任务
                // 读取手机号和网络类型
                securityPhone = bundle.getString("security_phone");
                netType = bundle.getString("net_type");

                // ✅ 返回给业务层
                callback.onSuccess(securityPhone, netType);
            }

            @Override
            public void onError(AuthorizeErrorResponse errorResponse) {
                // 如果超时就丢弃这个回调
                if (timedOut) return; // ✅ 超时后直接丢弃
                // 没超时就移除超时任务
                handler.removeCallbacksAndMessages(null); // ✅ 失败也取消超时任务
                callback.onFail(errorResponse.platformErrorCode, errorResponse.platformErrorMsg);
            }
        };

        // Issued after the timeout is posted, so the 3 seconds cover the whole request.
        oneKeyLoginService.getPhoneInfo(authCallback);
    }

    /**
     * 一键登录
     * @param activity          启动授权服务的 Activity
     */
    public void loginWithOneKey(final Activity activity,
            final IOneKeyLoginCallBack callBack) {
        if (oneKeyLoginService == null) {
            callBack.onFail(ERROR_CODE_NOT_READY, "一键登录service没有成功初始化");
            return;
        }
        // The weak reference lets the callbacks check the activity's state without keeping it
        // reachable through this check.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        final OnekeyLoginAdapter oneKeyLoginAdapter = new OnekeyLoginAdapter(activity) {
            @Override
            public void onLoginSuccess(LoginByTicketResponse response) {
                SdkLogger.log("一键登录成功: ");
                // A result that arrives after the activity has finished or been collected is
                // dropped without telling the caller.
                if (isActivityGone()) return;

                callBack.onSuccess(response);
            }

            @Override
            public void onLoginError(AuthorizeErrorResponse errorResponse) {
                // Logged before the activity check, so the error is recorded even when it is not
                // delivered.
                OneKeyLoginManager.this.logLoginError(errorResponse);
                if (isActivityGone()) return;
                callBack.onFail(errorResponse.platformErrorCode, errorResponse.platformErrorMsg);
            }

            boolean isActivityGone() {
                return activityRef.get() == null || activityRef.get().isFinishing();
            }
        };
        oneKeyLoginService.getAuthToken(oneKeyLoginAdapter);
    }

    /**
     * Any exception while logging is swallowed, so logging can never break the error path.
     */
    private void logLoginError(AuthorizeErrorResponse errorResponse) {
        try {
            SdkLogger.log("=============一键登录失败=================>");
            SdkLogger.log("code=" + errorResponse.platformErrorCode + ",msg=" + errorResponse.platformErrorMsg);
            SdkLogger.log("<============一键登录失败==================");
        } catch (Throwable ignored) {

        }
    }

    /**
     * 释放资源
     */
    public void reset() {
        if (oneKeyLoginService != null) {
            // After this, the next getInstance builds a fresh manager and asks the framework for
            // the service again. Older references keep the null service and report 10002.
            oneKeyLoginService.cancel();
            oneKeyLoginService = null;
        }
        instance = null;
    }


    // 返回解析后的手机号和网络类型
    public String getSecurityPhone() {
        return securityPhone;
    }

    public String getNetType() {
        return netType;
    }

    public static int parseIntSafely(String str) {
        try {
            // Returns 0 for null or non-numeric input: "10002" gives 10002 and "abc" gives 0.
            return Integer.parseInt(str);
        } catch (Exception e) {
            return 0;
        }
    }

    // 空安全处理
    public static String emptyIfNull(String str) {
        // Null and "" both give "".
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * 错误码转文字资源 id
     */
    public static int getErrorStringId(int errorCode) {
        // Codes without a case fall to the unknown-error string; for example, -18 and any positive
        // code.
        switch (errorCode) {
            case -12:
                return ResourceUtils.getStringIdByName("game_sdk_network_error_tips");
            case -13:
                return ResourceUtils.getStringIdByName(("ss_error_connect_timeout"));
            case -14:
                return ResourceUtils.getStringIdByName(("ss_error_network_timeout"));
            case -15:
                return ResourceUtils.getStringIdByName(("ss_error_network_error"));
            case -16:
                return ResourceUtils.getStringIdByName(("ss_error_server_error"));
            case -17:
                return ResourceUtils.getStringIdByName(("ss_error_api_error"));
            case -19:
                return ResourceUtils.getStringIdByName(("ss_error_service_unavailable"));
            default:
                return ResourceUtils.getStringIdByName(("ss_error_unknown"));
        }
    }

    /**
     * 手机号脱敏函数
     */
    public static String maskPhoneNumber(String phoneNumber) {
        try {
            // Masks the middle four of every run of eleven digits, so "12345678901" becomes
            // "123****8901". Null throws inside the try and is returned unchanged.
            return phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        } catch (Exception e) {
            return phoneNumber;
        }
    }

    /**
     * 错误码对应的toast显示
     */
    public static void showToast(int code, String message) {
        // 有文字信息时直接展示，否则按错误码取对应文案
        if (!TextUtils.isEmpty(message)) {
            // A non-empty message is shown as-is and the code is ignored.
            ToastUtils.getInstance().toast(message);
        } else {
            // The fallback appends the code, so -13 shows the connect-timeout text followed by
            // "(-13)".
            ToastUtils.getInstance().toast(GlobalApplicationUtils.getContext().getResources().getString(getErrorStringId(code)) + "(" + code + ")");
        }
    }
}
