/*
 * Plain data holder for a user, built from JSON by parseUser and written back by LGAccountDataUtil
 * under the same keys.
 */
package com.ss.union.game.sdk.core.base.account.model;

import org.json.JSONObject;

/**
 * 登录用户，由服务端登录接口的 data 解析而来
 */
public class User {
    public String open_id;
    public String token;
    public String login_type;
    public String nick_name;
    public String mobile;
    public boolean is_identify_validated;
    public boolean is_adult;
    public boolean isFirstLogin;
    public boolean mIsLogin;

    public static User parseUser(JSONObject data) {
        User user = new User();
        user.open_id = data.optString("open_id");
        user.token = data.optString("token");
        user.login_type = data.optString("login_type");
        user.nick_name = data.optString("nick_name");
        user.mobile = data.optString("mobile");
        user.is_identify_validated = data.optBoolean("is_identify_validated");
        user.is_adult = data.optBoolean("is_adult");
        user.isFirstLogin = data.optBoolean("is_first_login");
        // Unlike the other flags, is_login defaults to true when absent, so data without it counts
        // as logged in. Missing strings become empty, not null.
        user.mIsLogin = data.optBoolean("is_login", true);
        return user;
    }
}
