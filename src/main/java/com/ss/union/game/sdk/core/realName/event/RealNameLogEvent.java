/*
 * Sends analytics events for the real-name verification dialog, for device-based verification and
 * for the real-name reward flow. There are two sending paths. The `V1` path through
 * `PageStater.V1.onEvent` takes a tag, a label, a value, a code and an ext value, and carries the
 * close-config and verification-result events. The map path through `PageStater.onEvent` takes an
 * event name and a string map. Every method is static and the class holds no per-call state.
 * `statusCodeMap` is filled once in the static block, and login and game-option config is read
 * again on each call.
 */
package com.ss.union.game.sdk.core.realName.event;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;

import java.util.HashMap;
import java.util.Map;

public class RealNameLogEvent {

    /**
     * Event name for the map path used by `reportShow`, `reportRealNameSuccess` and
     * `reportRealNameFail`; each of those maps also carries `REAL_NAME_EVENT_KEY_STYLE`.
     */
    public static final String REAL_NAME_EVENT_TYPE_VALUE = "ohayoo_sdk_realname";

    public static final String REAL_NAME_EVENT_KEY_SHOW = "realname_show";
    public static final String REAL_NAME_EVENT_KEY_STYLE = "realname_style";
    public static final String REAL_NAME_EVENT_KEY_RESULT = "realname_result";
    public static final String REAL_NAME_EVENT_KEY_STATUS = "realname_status";
    public static final String REAL_NAME_EVENT_KEY_ERROR = "realname_error";

    public static final String REAL_NAME_EVENT_VALUE_FAIL = "realname_fail";
    public static final String REAL_NAME_EVENT_VALUE_SUCCESS = "realname_success";

    public static final String REAL_NAME_EVENT_VALUE_ADULT = "adult";
    public static final String REAL_NAME_EVENT_VALUE_MINOR = "minor";
    public static final String REAL_NAME_EVENT_VALUE_ADULT_WINDOW = "adult_window";
    public static final String REAL_NAME_EVENT_VALUE_MINOR_WNDOW = "minor_window";

    public static final String REAL_NAME_EVENT_VALUE_LOGIN_BEIDONG = "realname_login_beidong";
    public static final String REAL_NAME_EVENT_VALUE_WINDOW_BEIDONG = "realname_window_beidong";
    public static final String REAL_NAME_EVENT_VALUE_WINDOW_LOGIN_BEIDONG = "realname_window_login_beidong";

    public static final String REAL_NAME_EVENT_VALUE_WINDOW_LOGIN_ZHUDONG = "realname_window_login_zhudong";
    public static final String REAL_NAME_EVENT_VALUE_WINDOW_LOGIN_NONTOURIST = "realname_window_login_nontourist";
    public static final String REAL_NAME_EVENT_VALUE_WINDOW_ZHUDONG = "realname_window_zhudong";

    public static final String REAL_NAME_EVENT_VALUE_CHOSE_ZHUDONG = "realname_chose_zhudong";
    public static final String REAL_NAME_EVENT_VALUE_CHOSE_BEIDONG = "realname_chose_beidong";
    public static final String REAL_NAME_EVENT_VALUE_LOGIN_ZHUDONG = "realname_login_zhudong";

    /**
     * Tags passed as the first argument on the `V1` path.
     */
    private static final String windowShow = "window_show";
    private static final String windowCloseOrNot = "window_close_or_not";
    private static final String clickButton = "click_button";
    private static final String verifyRealName = "verify_real_name";

    /**
     * Labels passed as the second argument on the `V1` path.
     */
    private static final String realNameWindow = "real_name_window";
    private static final String realNameWindowCloseOrNot = "real_name_window_close_or_not";
    private static final String clickSubmitRealName = "click_submit_real_name";
    private static final String clickCloseRealNameWindow = "click_close_real_name_window";
    private static final String realNameResult = "real_name_result";

    /**
     * Event names on the map path for device-verification events and reward events.
     */
    private static final String didRealNameEvent = "ohayoo_sdk_didrealname";
    private static final String realNameRewardEvent = "ohayoo_sdk_realname_reward";

    // 上报实名弹窗是否允许关闭
    public static void onWindowCloseOrNotConfig() {
        // `isAccount` picks between the account and device window config and also sets the ext
        // value. For example, an account login whose window may close sends value "close" with ext
        // value 2; a no-user login whose window may not close sends "cannot_close" with 1.
        boolean isAccount = !ConfigManager.LoginConfig.isNoUserLogin();
        boolean canClose = isAccount
                ? GameOptionConfig.GameOption.AntiAddiction.Account.isRealNameWindowCanClose()
                : GameOptionConfig.GameOption.AntiAddiction.Device.isRealNameWindowCanClose();
        // Goes through the four-argument overload, so the code slot is always 0.
        sendEvent(windowCloseOrNot, realNameWindowCloseOrNot
                , canClose ? "close" : "cannot_close", isAccount ? 2L : 1L);
    }

    // 实名结果码 -> 上报状态值
    private static Map<Integer, Integer> statusCodeMap = new HashMap<>();
    static {
        // Maps result codes 100 to 109 onto report statuses 1 to 8; codes 105, 106 and 107 all
        // collapse to 6. `get` on any other code returns null.
        statusCodeMap.put(100, 1);
        statusCodeMap.put(101, 2);
        statusCodeMap.put(102, 3);
        statusCodeMap.put(103, 4);
        statusCodeMap.put(104, 5);
        statusCodeMap.put(105, 6);
        statusCodeMap.put(106, 6);
        statusCodeMap.put(107, 6);
        statusCodeMap.put(108, 7);
        statusCodeMap.put(109, 8);
    }

    // 关闭实名
    public static void closeRealNameWindow(int failCode) {
        // `failCode` must be a key of `statusCodeMap`. Otherwise the null `Integer` is unboxed for
        // the `long` parameter and a `NullPointerException` is thrown.
        sendEvent(clickButton, clickCloseRealNameWindow, ""
                , statusCodeMap.get(failCode));
    }

    // 提交实名结果
    public static void realNameAuthResult(boolean isSucc, int errorCode, int cardType) {
        // Picks the five-argument overload: `cardType` fills the code slot and the mapped status
        // fills the ext value. `errorCode` must be one of 100 to 109 for the same unboxing reason
        // as in `closeRealNameWindow`.
        sendEvent(verifyRealName
                , realNameResult, isSucc ? "success" : "fail", cardType, statusCodeMap.get(errorCode));
    }

    /**
     * Overload for events without a code; sends 0 in the code slot.
     */
    private static void sendEvent(String tag, String label, String value, long extValue) {
        PageStater.V1.onEvent(tag, label, value, 0, extValue);
    }

    private static void sendEvent(String tag, String label, String value, int code, long extValue) {
        PageStater.V1.onEvent(tag, label, value, code, extValue);
    }


    // 弹出实名
    public static void reportShow(String content){
        // A fresh map per call holds the caller's content under the show key plus the current
        // style.
        Map<String, String> params = new HashMap<>();
        params.put(REAL_NAME_EVENT_KEY_SHOW, content );
        params.put(REAL_NAME_EVENT_KEY_STYLE, getRealNameStyle());
        PageStater.onEvent(REAL_NAME_EVENT_TYPE_VALUE,  params);
    }

    // 实名成功
    public static void reportRealNameSuccess(String cardType) {
        // `cardType` is passed through unchanged as the status value.
        Map<String, String> params = new HashMap<>();
        params.put(REAL_NAME_EVENT_KEY_RESULT, REAL_NAME_EVENT_VALUE_SUCCESS);
        params.put(REAL_NAME_EVENT_KEY_STATUS, cardType);
        params.put(REAL_NAME_EVENT_KEY_STYLE, getRealNameStyle());
        PageStater.onEvent(REAL_NAME_EVENT_TYPE_VALUE,  params);
    }

    //实名失败
    public static void reportRealNameFail(String code){
        // `code` is reported as a string under the error key, next to the fixed fail value.
        Map<String, String> params = new HashMap<>();
        params.put(REAL_NAME_EVENT_KEY_RESULT, REAL_NAME_EVENT_VALUE_FAIL);
        params.put(REAL_NAME_EVENT_KEY_ERROR, code );
        params.put(REAL_NAME_EVENT_KEY_STYLE, getRealNameStyle());
        PageStater.onEvent(REAL_NAME_EVENT_TYPE_VALUE,  params);
    }

    /**
     * Config is read on every call, so the reported style follows the options in force when the
     * event is sent.
     */
    private static String getRealNameStyle(){
        /*
        1、开启了实名奖励：
            显示banner，返回banner_style
            显示非banner，返回single_pic_style
        2、没开启实名奖励，按配置返回default_style_1或default_style_2
        */

        if(GameOptionConfig.GameOption.IdentifyAward.awardEnable()){
            // `TextUtils.isEmpty` treats both null and "" as no banner, which gives
            // `single_pic_style`.
            if(!TextUtils.isEmpty(GameOptionConfig.GameOption.IdentifyAward.awardBanner())){
                return "banner_style";
            }else {
                return "single_pic_style";
            }
        }else{
            // `TextUtils.equals` is null-safe: any value other than "default1", including null,
            // gives `default_style_2`.
            if(TextUtils.equals("default1", GameOptionConfig.GameOption.AntiAddiction.IdentifyConfig.getIdentifyStyle())){
                return "default_style_1";
            }else{
                return "default_style_2";
            }
        }
    }

    // 设备认证
    // 弹出设备认证
    public static void reportDeviceRealNameRequest(String content) {
        // Device-verification events each send a single-key map under `didRealNameEvent`; the key
        // names the step and the value its detail.
        sendDidRealNameEvent("didrealname_request", content);
    }

    //设备认证成功
    public static void reportDeviceRealNameRequestSuccess() {
        // Success and fail share the key "didrealname_result" and differ only in the value.
        sendDidRealNameEvent("didrealname_result", "didrealname_success");
    }

    //设备认证失败
    public static void reportDeviceRealNameRequestFail() {
        sendDidRealNameEvent("didrealname_result", "didrealname_fail");
    }

    //设备认证弹窗展示
    public static void reportDeviceRealNameShow() {
        sendDidRealNameEvent("didrealname_show", "didrealname_popup");
    }
    //设备认证弹窗点击提交
    public static void reportDeviceRealNameClick() {
        sendDidRealNameEvent("didrealname_click", "didrealname_submit");
    }

    //设备连续登陆天数
    public static void reportDeviceRealNameDay(int day) {
        // The day count goes out as text, so 3 is sent as "3".
        sendDidRealNameEvent("didrealname_day", String.valueOf(day));
    }

    /**
     * Builds a new one-entry map per call, so no parameters carry over between events.
     */
    private static void sendDidRealNameEvent(String key, String content) {
        Map<String, String> params = new HashMap<>();
        params.put(key, content );
        PageStater.onEvent(didRealNameEvent,  params);
    }

    /**
     * Same shape as `sendDidRealNameEvent`, but under the reward event name.
     */
    private static void sendRewardEvent(String key, String content) {
        Map<String, String> params = new HashMap<>();
        params.put(key, content );
        PageStater.onEvent(realNameRewardEvent,  params);
    }

    public static void reportRealNameAwardRequest(String content) {
        sendRewardEvent("realname_reward_request", content);
    }

    public static void reportHasRealName() {
        // History check sends "1" here and "0" in `reportNoRealName`, both under the same key.
        sendRewardEvent("realname_reward_historycheck","1");
    }

    public static void reportNoRealName() {
        sendRewardEvent("realname_reward_historycheck","0");
    }

    /**
     * The six show reporters share the key "realname_reward_show". Their values combine the source
     * (login dialog, silent "autotourist" login, or no account) with the form (icon or banner), as
     * chosen by `AwardRealNameFragment`'s layout styles.
     */
    public static void reportRealNameAwardIconShowFromLoginWindow() {
        sendRewardEvent("realname_reward_show","realname_reward_login_icon");
    }

    public static void reportRealNameAwardBannerShowFromLoginWindow() {
        sendRewardEvent("realname_reward_show","realname_reward_login_banner");
    }

    public static void reportRealNameAwardIconShowFromSilentWindow() {
        sendRewardEvent("realname_reward_show","realname_reward_autotourist_icon");
    }

    public static void reportRealNameAwardBannerShowFromSilentWindow() {
        sendRewardEvent("realname_reward_show","realname_reward_autotourist_banner");
    }

    public static void reportRealNameAwardIconShowFromNoAccount() {
        sendRewardEvent("realname_reward_show","realname_reward_noaccount_icon");
    }

    public static void reportRealNameAwardBannerShowFromNoAccount() {
        sendRewardEvent("realname_reward_show","realname_reward_noaccount_banner");
    }

    public static void reportRealNameSubmit() {
        sendRewardEvent("realname_reward_click","realname_reward_submit");
    }

    /**
     * Success and fail share the key "realname_reward_result"; only the value differs.
     */
    public static void reportRealNameAwardResultSuccess() {
        sendRewardEvent("realname_reward_result","realname_reward_success");
    }

    public static void reportRealNameAwardResultFail() {
        sendRewardEvent("realname_reward_result","realname_reward_fail");
    }
}
