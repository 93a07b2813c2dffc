/*
 * Defines event key and value strings for the account UI analytics, and reports launch,
 * close-button, other-account, phone-acquire, account-closing and unbind events through
 * PageStater. Each report method builds a fresh map or argument list and sends it at once, so the
 * methods share no mutable state and may be called in any order. All launch reports share one
 * event name and differ in the keys they set. Account-closing and unbind reports each have their
 * own event name, pairing a request event with a success or fail result event. Many constants here
 * are not read by the methods of this class.
 */
package com.ss.union.game.sdk.account.event;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件上报
 *
 */
public class AccountEventTracker {
    // ---------------启动上报字段----------------------//
    // 事件名称
    public static final String LAUNCH_EVENT_NAME = "ohayoo_sdk_launch";
    // 启动状态
    public static final String LAUNCH_STATUS = "launch_status";

    // window_show 见 WINDOW_SHOW 常量定义

    public static final String LAUNCH_SHOW = "launch_show";

    /**
     * Keys set by reportLaunchResult: the result is CLIENT_SUCCESS or CLIENT_FAIL, and the error
     * key is added only on failure.
     */
    public static final String LAUNCH_RESULT = "launch_result";
    public static final String LAUNCH_ERROR = "launch_error";

    // 启动弹窗
    public static final String WINDOW_SHOW_NORMAL = "window_show_normal";
    // 绑定弹窗
    public static final String WINDOW_SHOW_BIND = "window_show_bind";
    // 切换弹窗
    public static final String WINDOW_SHOW_SWITCH = "window_show_switch";

    // 手机号点击上报
    public static final String PHONE_CLICK_LOGIN = "phone_click_login";
    // 手机号点击并绑定
    public static final String PHONE_BIND_LOGIN = "phone_bind_login";
    // 手机号点击并切换
    public static final String PHONE_SWITCH_LOGIN = "phone_switch_login";

    public static final String SHOW_SMS_CODE_WINDOW = "show_sms_verification_code_window";

    // 验证码重新发送
    public static final String RESEND_SMS_CODE = "resend_sms_verification_code";
    // 点击验证码返回按钮
    public static final String SMS_CODE_BACK_BUTTON = "verification_code_back_button";

    public static final String CLIENT_SUCCESS = "client_success";
    public static final String CLIENT_FAIL = "client_fail";

    // 拉取登录按钮
    public static final String CLICK_LOGIN = "click_login";

    public static final String CLICK_BUTTON_SCENE = "click_button";

    // 拉起登录结果
    public static final String LOGIN_RESULT = "login_result";

    // 点击拉起按钮
    public static final String LAUNCH_CLICK = "launch_click";

    // 手机号点击拉起
    public static final String PHONE_LOGIN_CLICK = "phone_login_click";

    // 其他方式点击拉起
    public static final String OTHER_LOGIN_CLICK = "other_login_click";
    // 用戶协议
    public static final String USER_AGREEMENT = "user_agreement";
    // 隐私政策
    public static final String PHONE_PRIVACY = "phone_privacy";
    // 运营商认证
    public static final String OPERATOR_CERTIFICATION = "operator_certification";

    // 下一步按钮
    public static final String PHONE_NEXT_STEP = "phone_next_step";

    // 返回按钮
    public static final String PHONE_BACK_BUTTON = "phone_back_button";

    public static final String CLICK_CLOSE_BUTTON_EVENT = "click_close_button";
    public static final String CLICK_OPERATOR_TERMS_EVENT = "click_operator_service_terms";
    public static final String USER_CLICK_OPERATOR_TERMS = "user_click_operator_service_terms";

    public static final String ACQUIRE_PHONE_EVENT = "acquire_phone";

    /**
     * These have the same values as SHOW_TIPS_AUTO and SHOW_TIPS_MANUAL further down.
     */
    public static final String AUTO = "auto";
    public static final String MANUAL = "manual";

    // 绑定相关
    public static final String CLICK_BIND = "click_bind";
    /**
     * Same value as CLICK_BUTTON_SCENE above.
     */
    public static final String CLICK_BUTTON = "click_button";
    public static final String BIND_SUCCESS = "bind_success";
    public static final String BIND_FAIL = "bind_fail";

    // 场景类型
    public static final int SCENE_LOGIN_BOX = 1;
    /**
     * Scene types 1 to 3 choose the window names in reportCloseButtonClick and
     * reportLoginOtherAccountClick; types 4 to 6 are not matched there, so they produce an empty
     * name in one method and no event in the other.
     */
    public static final int SCENE_GUEST_BINDING = 2;
    public static final int SCENE_SWITCH_ACCOUNT = 3;
    public static final int SCENE_TYPE_4 = 4;
    public static final int SCENE_TYPE_5 = 5;
    public static final int SCENE_TYPE_6 = 6;

    public static final String RESULT_CODE = "result_code";
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MSG = "error_msg";

    public static final String VISITOR_BIND = "visitor_bind";

    // 切换账号相关
    public static final String SWITCH_ACCOUNT = "switch_account";
    public static final String SWITCH_SUCCESS = "switch_success";
    public static final String SWITCH_FAIL = "switch_fail";

    public static final String LOGIN_EVENT = "login";
    /**
     * Shares the value "switch_account" with SWITCH_ACCOUNT.
     */
    public static final String SWITCH_ACCOUNT_EVENT = "switch_account";

    /**
     * Every account-closing report is sent under LOGOFF_EVENT_NAME and every unbind report under
     * DOUYIN_UNBIND_EVENT_NAME.
     */
    private static final String LOGOFF_EVENT_NAME = "ohayoo_sdk_logoff";
    private static final String DOUYIN_UNBIND_EVENT_NAME = "ohayoo_sdk_douyinUnbind";

    // 页面显示事件
    public static final String WINDOW_SHOW = "window_show";

    // 页面展示埋点
    public static final String SHOW_LOGIN_TIPS = "show_login_tips";

    // 欢迎弹窗
    public static final String WELCOME_TIPS = "welcome_tips";

    public static final String SHOW_TIPS_AUTO = "auto";
    public static final String SHOW_TIPS_MANUAL = "manual";
    public static final String NEW_AUTO_LOGIN = "new_auto_login";

    public static final String LOGIN_SUCCESS = "login_success";
    public static final String LOGIN_FAIL = "login_fail";

    // 登录的方式
    // mobile_phone 手机号
    // guest 游客
    // douyin 抖音
    public static final String MOBILE_PHONE_LOGIN_TYPE = "mobile_phone";
    public static final String GUEST_LOGIN_TYPE = "guest";
    public static final String DOUYIN_LOGIN_TYPE = "douyin";

    // 登录类型名称
    public static final String LOGIN_TYPE_TOUTIAO_AUTH = "TOUTIAO_AUTH";
    public static final String LOGIN_TYPE_DOUYIN_AUTH = "DOUYIN_AUTH";
    public static final String LOGIN_TYPE_APP_CLOUD_MOBILE = "APP_CLOUD_MOBILE";
    public static final String LOGIN_TYPE_GUEST = "GUEST";


    //---------拉起上报-----

    public static void reportLaunchShow(String resultType) {
        // Each launch report is one event under LAUNCH_EVENT_NAME that carries only the keys it
        // sets; here that is just launch_show.
        Map<String, String> event = new HashMap<>();
        event.put(LAUNCH_SHOW, resultType);
        PageStater.onEvent(LAUNCH_EVENT_NAME, event);
    }

    public static void reportLaunchClick(String clickType, String windowType) {
        Map<String, String> event = new HashMap<>();
        event.put(LAUNCH_CLICK, clickType);
        // The window type goes under LAUNCH_STATUS, the same key that reportLaunchResult uses.
        event.put(LAUNCH_STATUS, windowType);
        PageStater.onEvent(LAUNCH_EVENT_NAME, event);
    }

    /**
     * Same as reportLaunchClick but without the launch_status key.
     */
    public static void reportLaunchClickOnly(String clickType) {
        Map<String, String> event = new HashMap<>();
        event.put(LAUNCH_CLICK, clickType);
        PageStater.onEvent(LAUNCH_EVENT_NAME, event);
    }

    /**
     * Reports the launch outcome. For example, (window, false, 5) sends launch_status=window,
     * launch_result=client_fail and launch_error="5", while a success sends no error key and
     * ignores errorCode.
     */
    public static void reportLaunchResult(String windowType, boolean isSuccess, int errorCode) {
        Map<String, String> event = new HashMap<>();
        event.put(LAUNCH_STATUS, windowType);
        if (isSuccess) {
            event.put(LAUNCH_RESULT, CLIENT_SUCCESS);
        } else {
            event.put(LAUNCH_RESULT, CLIENT_FAIL);
            // Concatenating with an empty string turns the int into its decimal text.
            event.put(LAUNCH_ERROR, errorCode + "");
        }
        PageStater.onEvent(LAUNCH_EVENT_NAME, event);
    }
    //---------拉起上报----结束---

        /**---------------
         * 启动页面:click_close_button
         * 1、login_box_close_window 登录拉起框
         * 2、guest_binding_close_window 游客绑定
         * 3、scene_switch_account_close_window 切换弹窗
         *
         */
    public static void reportCloseButtonClick(int sceneType) {
        String screenBox;
        if (sceneType == SCENE_LOGIN_BOX) {
            screenBox = "login_box_close_window";
        } else if (sceneType == SCENE_GUEST_BINDING) {
            screenBox = "guest_binding_close_window";
        } else if (sceneType == SCENE_SWITCH_ACCOUNT) {
            screenBox = "scene_switch_account_close_window";
        } else {
            // Scenes other than 1, 2 and 3 still send the event, with an empty string as the
            // window name.
            screenBox = "";
        }
        // Sent through the V1 reporter with positional values rather than a key map like the
        // launch events.
        PageStater.V1.onEvent(CLICK_CLOSE_BUTTON_EVENT, screenBox);
    }

    /**
     * 点击其他账号登录的埋点，其他场景不上报
     *
     */
    public static void reportLoginOtherAccountClick(int sceneType, String loginType) {
        if (sceneType == SCENE_LOGIN_BOX) {
            // loginType is passed through unchanged after the scene-specific window name.
            PageStater.V1.onEvent("click_login_other_account", "login_box_login", loginType);
        } else if (sceneType == SCENE_GUEST_BINDING) {
            PageStater.V1.onEvent("click_login_other_account", "guest_binding_login", loginType);
        } else if (sceneType == SCENE_SWITCH_ACCOUNT) {
            PageStater.V1.onEvent("click_login_other_account", "scene_switch_account_login", loginType);
        }
    }

    /**
     * 掩码手机号获取埋点
     *
     */
    public static void reportAcquirePhone(String phone, boolean isSuccess) {
        // The phone value is sent as given, followed by the literal "success" or "fail".
        PageStater.V1.onEvent(ACQUIRE_PHONE_EVENT, phone, isSuccess ? "success" : "fail");
    }

    /**
     * Reports an account-closing request keyed by the app package name; logoff_type is added only
     * when getLogoffType recognizes the login type.
     */
    public static void reportLogoffRequest(String loginType) {
        Map<String, String> event = new HashMap<>();
        event.put("logoff_request", DeviceUtils.getAppPackageName());
        String logoffType = getLogoffType(loginType);
        // TextUtils.isEmpty treats null as empty, so an unrecognized login type leaves out
        // logoff_type rather than sending null.
        if (!TextUtils.isEmpty(logoffType)) {
            event.put("logoff_type", logoffType);
        }
        PageStater.onEvent(LOGOFF_EVENT_NAME, event);
    }

    public static void reportLogoffSuccess(String loginType) {
        reportLogoffResult(loginType, "logoff_success");
    }

    public static void reportLogoffFail(String loginType) {
        reportLogoffResult(loginType, "logoff_fail");
    }

    /**
     * Shared by the success and fail reports: one event with logoff_result set to the given result
     * and the same optional logoff_type. For example, with the cloud-phone login type name,
     * reportLogoffFail sends logoff_result=logoff_fail and logoff_type=mobile_phone_logoff.
     */
    private static void reportLogoffResult(String loginType, String result) {
        Map<String, String> event = new HashMap<>();
        event.put("logoff_result", result);
        String logoffType = getLogoffType(loginType);
        if (!TextUtils.isEmpty(logoffType)) {
            event.put("logoff_type", logoffType);
        }
        PageStater.onEvent(LOGOFF_EVENT_NAME, event);
    }

    /**
     * Matches only the cloud-phone, guest and DY login type names. Since the constant's name is
     * the receiver of equals, a null loginType falls through and yields null.
     */
    private static String getLogoffType(String loginType) {
        String logoffType = null;
        if (LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName().equals(loginType)) {
            logoffType = "mobile_phone_logoff";
        } else if (LGAccountConstant.LoginType.LOGIN_TYPE_GUEST.getName().equals(loginType)) {
            logoffType = "guest_logoff";
        } else if (LGAccountConstant.LoginType.LOGIN_TYPE_DY.getName().equals(loginType)) {
            logoffType = "douyin_logoff";
        }
        return logoffType;
    }

    public static void reportDouyinUnbindRequest() {
        Map<String, String> event = new HashMap<>();
        // The request event carries only the package name and no login type, unlike the
        // account-closing request.
        event.put("douyinUnbind_request", DeviceUtils.getAppPackageName());
        PageStater.onEvent(DOUYIN_UNBIND_EVENT_NAME, event);
    }

    /**
     * Result events carry only douyinUnbind_result; success and fail differ only in its value.
     */
    public static void reportDouyinUnbindSuccess() {
        Map<String, String> event = new HashMap<>();
        event.put("douyinUnbind_result", "douyinUnbind_success");
        PageStater.onEvent(DOUYIN_UNBIND_EVENT_NAME, event);
    }

    public static void reportDouyinUnbindFail() {
        Map<String, String> event = new HashMap<>();
        event.put("douyinUnbind_result", "douyinUnbind_fail");
        PageStater.onEvent(DOUYIN_UNBIND_EVENT_NAME, event);
    }
}
