/*
 * Account constants: the one-key login settings string and the login_type values that
 * LGAccountDataUtil compares against stored users.
 */
package com.ss.union.game.sdk.core.base.account.constant;

public class LGAccountConstant {

    /**
     * 一键登录的设置（交给账号 SDK 的 updateSettings）
     */
    public static final String ONE_KEY_LOGIN_SETTING = "{}";

    /**
     * Compare against getName, not name(): LOGIN_TYPE_DY gives DOUYIN_AUTH.
     */
    public enum LoginType {
        LOGIN_TYPE_GUEST("GUEST"),
        LOGIN_TYPE_DY("DOUYIN_AUTH"),
        LOGIN_TYPE_TT("TOUTIAO_AUTH"),
        LOGIN_TYPE_CLOUD_PHONE("APP_CLOUD_MOBILE");

        private final String name;

        LoginType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
