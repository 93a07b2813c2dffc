/*
 * Result type for the bind-account call. It inherits the switch-account code table, adds the code
 * for a bind attempt by a user who is not a guest, and defines message texts for the other bind
 * outcomes.
 */
package com.ss.union.game.sdk.account.result;

public class BindAccountResult extends SwitchAccountResult {
    public static final int BIND_NOT_GUEST_CODE = -4002;// 当前不是游客身份

    public static final String NOT_LOGIN_BIND_MSG = "当前未登录，无须绑定帐号";
    public static final String BIND_FAILED_MSG = "绑定失败，当前不是游客身份，无须绑定";
    public static final String CANCEL_BIND_MSG = "取消绑定";
    public static final String BIND_PHONE_SUCCESS_MSG = "成功绑定手机号";
    public static final String BIND_DOUYIN_SUCCESS_MSG = "成功绑定抖音帐号";
    public static final String BIND_TOUTIAO_SUCCESS_MSG = "成功绑定头条帐号";

    public BindAccountResult() {
        // This runs after the SwitchAccountResult constructor, so the map ends up with both the
        // -4001 and the -4002 entries.
        map.put(BIND_NOT_GUEST_CODE, BIND_FAILED_MSG);
    }

}
