/*
 * Pairs each login-flow result code with its user-facing message, and callers read both through
 * the getters.
 */
package com.ss.union.game.sdk.account.result;

public enum LoginResultCode {
    /**
     * Uses the same code, -4001, and the same text as SwitchAccountResult.NOT_LOGIN_SWITCH_CODE.
     */
    UN_LOGIN(-4001, "当前未登录，无须切换帐号"),
    CANCEL_SWITCH(-1004, "用户取消切换账户");

    final int code;
    final String message;

    public int getCode(){
        return code;
    }

    public String getMessage(){
        return message;
    }

    LoginResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
