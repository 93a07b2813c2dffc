/*
 * Result type for account switching. Its constructor puts the not-logged-in code into the
 * inherited code-to-message map, and subclasses such as BindAccountResult add their own entries on
 * top.
 */
package com.ss.union.game.sdk.account.result;

import com.ss.union.game.sdk.core.base.callback.GameSDKResult;

public class SwitchAccountResult extends GameSDKResult {
    public static final int NOT_LOGIN_SWITCH_CODE = -4001;// 未登录，无须切换帐号
    /**
     * Unlike -4001, this code gets no map entry from this constructor.
     */
    public static final int SWITCH_ERROR_CODE = -4003 ;

    public static final String USER_CANCEL_LOGIN_MSG = "用户取消登录";
    public static final String NOT_LOGIN_SWITCH_MSG = "当前未登录，无须切换帐号";
    public static final String TOURIST_REAL_NAME_MSG = "游客暂不支持实名,请绑定正式帐号";

    public SwitchAccountResult() {
        map.put(NOT_LOGIN_SWITCH_CODE, NOT_LOGIN_SWITCH_MSG);
    }
}
