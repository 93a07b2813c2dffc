/*
 * Holds integer error codes, sub-codes and user-facing message strings for the account module as
 * plain constants. No logic lives here; callers compare or pass these values themselves. The codes
 * fall into groups: 1100 to 1105 plus 1199, 1201 to 1206, a set of five-digit codes with one
 * negative code, and a run of negative sub-codes in a nested interface.
 */
package com.ss.union.game.sdk.account;

public class AccountErrorCode {
    // 错误码 : 1100 ~ 1199

    public static final int ERROR_CODE_1100 = 1100;
    public static final int ERROR_CODE_1101 = 1101;
    public static final int ERROR_CODE_1102 = 1102;
    public static final int ERROR_CODE_1103 = 1103;
    public static final int ERROR_CODE_1104 = 1104;
    public static final int ERROR_CODE_1105 = 1105;
    /**
     * 1199 stands apart from the 1100 to 1105 run and closes the range named in the comment above.
     */
    public static final int ERROR_CODE_1199 = 1199;

    // 错误码 : 1201 ~ 1206

    public static final int ERROR_CODE_1201 = 1201;
    public static final int ERROR_CODE_1202 = 1202;
    public static final int ERROR_CODE_1203 = 1203;
    public static final int ERROR_CODE_1204 = 1204;
    public static final int ERROR_CODE_1205 = 1205;
    public static final int ERROR_CODE_1206 = 1206;

    /**
     * 用户取消切换账户
     */
    public static final String USER_SWITCH_CANCEL_MSG = "用户取消切换账户";

    /**
     * 登录信息过期,请重新登录
     */
    public static final String LOGIN_INFO_EXPIRED_MSG = "登录信息过期,请重新登录";

    /**
     * 获取初始化信息失败,请稍后重试
     */
    public static final String INIT_INFO_FAILED_MSG = "获取初始化信息失败,请稍后重试";

    /**
     * These codes sit outside both commented ranges and include one negative value.
     */
    public static final int ERROR_CODE_10000 = 10000;
    public static final int ERROR_CODE_10001 = 10001;
    public static final int ERROR_CODE_10010 = 10010;
    public static final int ERROR_CODE_10012 = 10012;
    public static final int ERROR_CODE_50000 = 50000;
    public static final int ERROR_CODE_NEG_1004 = -1004;

    /**
     * Fields of an interface are implicitly public static final, so these are constants like the
     * ones above; they run one by one from -12 down to -25.
     */
    public interface SubErrorCode {
        int ERROR_SUB_NEG_12 = -12;
        int ERROR_SUB_NEG_13 = -13;
        int ERROR_SUB_NEG_14 = -14;
        int ERROR_SUB_NEG_15 = -15;
        int ERROR_SUB_NEG_16 = -16;
        int ERROR_SUB_NEG_17 = -17;
        int ERROR_SUB_NEG_18 = -18;
        int ERROR_SUB_NEG_19 = -19;
        int ERROR_SUB_NEG_20 = -20;
        int ERROR_SUB_NEG_21 = -21;
        int ERROR_SUB_NEG_22 = -22;
        int ERROR_SUB_NEG_23 = -23;
        int ERROR_SUB_NEG_24 = -24;
        int ERROR_SUB_NEG_25 = -25;
    }
}
