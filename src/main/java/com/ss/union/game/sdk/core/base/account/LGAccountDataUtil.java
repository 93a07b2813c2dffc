/*
 * Keeps the signed-in user in a static field backed by a JSON string in the lg_account
 * preferences. Getters read memory first and fall back to disk after a restart. Saving a guest
 * user also writes a copy with a token-valid flag to the separate lg_account_visitor preferences.
 * Clearing removes that copy only when it belongs to the user being cleared. String getters return
 * empty rather than null when no user is stored, and all writes use commit, so they finish before
 * the method returns.
 */
package com.ss.union.game.sdk.core.base.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.account.model.VisitorUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地账号数据：当前登录用户（跨启动保存），以及上次登录的游客记录
 */
public class LGAccountDataUtil {
    private static final String SP_ACCOUNT = "lg_account";
    private static final String KEY_CURRENT_USER = "current_user";
    private static final String SP_VISITOR = "lg_account_visitor";
    private static final String KEY_VISITOR = "visitor_user";
    private static final String KEY_TOKEN_VALID = "token_valid";

    /**
     * 当前用户只有一个对象：登录后的实名、昵称等步骤修改并保存的就是回调给游戏的那个用户
     */
    private static User currentUser;

    public static boolean isLogined() {
        User user = getCurrentUserLocal();
        // Logged in means a stored user with mIsLogin set and a non-empty token; an empty token
        // gives false even when mIsLogin is true.
        return user != null && user.mIsLogin && !TextUtils.isEmpty(user.token);
    }

    public static String getLoginToken() {
        User user = getCurrentUserLocal();
        return user == null || user.token == null ? "" : user.token;
    }

    public static String getCurrentUserOpenId() {
        User user = getCurrentUserLocal();
        return user == null || user.open_id == null ? "" : user.open_id;
    }

    public static String getLoginType() {
        User user = getCurrentUserLocal();
        return user == null || user.login_type == null ? "" : user.login_type;
    }

    public static User getCurrentUserLocal() {
        // Once filled by a read or a save, the cache is used until clearLocalUserData resets it,
        // and disk is not read again.
        if (currentUser != null) {
            return currentUser;
        }
        String json = sp(GlobalApplicationUtils.getContext(), SP_ACCOUNT).getString(KEY_CURRENT_USER, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Unparsable JSON yields null and leaves the cache empty, so the next call tries the
            // disk again.
            currentUser = User.parseUser(new JSONObject(json));
            return currentUser;
        } catch (JSONException e) {
            return null;
        }
    }

    public static void saveUserData(User user) {
        if (user == null) {
            return;
        }
        // The cache holds the caller's own object, so later edits to it show in every getter even
        // before another save.
        currentUser = user;
        Context context = GlobalApplicationUtils.getContext();
        sp(context, SP_ACCOUNT).edit().putString(KEY_CURRENT_USER, toJson(user).toString()).commit();
        // Only guest logins refresh the visitor record, marked token-valid. Other login types
        // leave an earlier guest record in place.
        if (LGAccountConstant.LoginType.LOGIN_TYPE_GUEST.getName().equals(user.login_type)) {
            VisitorUser visitorUser = new VisitorUser();
            visitorUser.user = user;
            visitorUser.tokenValid = true;
            saveUserData2SD(context, visitorUser);
        }
    }

    public static void clearLocalUserData() {
        Context context = GlobalApplicationUtils.getContext();
        // Read before the cache and preference are cleared; afterwards the getter would return an
        // empty string.
        String openId = getCurrentUserOpenId();
        currentUser = null;
        sp(context, SP_ACCOUNT).edit().remove(KEY_CURRENT_USER).commit();
        VisitorUser visitorUser = readUserDataFromSD(context);
        // Wipes the visitor record only when it holds this same open id, so a guest record from
        // another account survives. clear removes both the user JSON and the token flag.
        if (visitorUser != null && TextUtils.equals(openId, visitorUser.user.open_id)) {
            sp(context, SP_VISITOR).edit().clear().commit();
        }
    }

    public static boolean isVisitor() {
        return LGAccountConstant.LoginType.LOGIN_TYPE_GUEST.getName().equals(getLoginType());
    }

    public static boolean isDyLogin() {
        return LGAccountConstant.LoginType.LOGIN_TYPE_DY.getName().equals(getLoginType());
    }

    public static boolean isIdentifyValidated() {
        User user = getCurrentUserLocal();
        return user != null && user.is_identify_validated;
    }

    public static boolean isAdult() {
        User user = getCurrentUserLocal();
        return user != null && user.is_adult;
    }

    public static boolean isFirstLogin() {
        User user = getCurrentUserLocal();
        return user != null && user.isFirstLogin;
    }

    public static void refreshRealNameInfoAndSave(boolean hasIdentifyValidated, boolean isAdult) {
        User user = getCurrentUserLocal();
        if (user != null) {
            user.is_identify_validated = hasIdentifyValidated;
            user.is_adult = isAdult;
            // Saving through saveUserData also refreshes a guest's visitor copy.
            saveUserData(user);
        }
    }

    public static VisitorUser readUserDataFromSD(Context context) {
        SharedPreferences sp = sp(context, SP_VISITOR);
        String json = sp.getString(KEY_VISITOR, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            VisitorUser visitorUser = new VisitorUser();
            visitorUser.user = User.parseUser(new JSONObject(json));
            // When the flag was never written it reads as false.
            visitorUser.tokenValid = sp.getBoolean(KEY_TOKEN_VALID, false);
            return visitorUser;
        } catch (JSONException e) {
            return null;
        }
    }

    public static void saveUserData2SD(Context context, VisitorUser visitorUser) {
        if (visitorUser == null || visitorUser.user == null) {
            return;
        }
        sp(context, SP_VISITOR).edit()
                .putString(KEY_VISITOR, toJson(visitorUser.user).toString())
                .putBoolean(KEY_TOKEN_VALID, visitorUser.tokenValid)
                .commit();
    }

    /**
     * 手机号按正则脱敏保存，如 138****5678
     */
    public static String getMobileWithRegular(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        // Each run of eleven digits keeps its first three and last four digits, for example
        // 13812345678 becomes 138****5678. Text without such a run is returned unchanged.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    private static SharedPreferences sp(Context context, String name) {
        // The lookup goes through the application context, so any non-null context passed in
        // works.
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static JSONObject toJson(User user) {
        JSONObject json = new JSONObject();
        try {
            json.put("open_id", user.open_id);
            json.put("token", user.token);
            json.put("login_type", user.login_type);
            json.put("nick_name", user.nick_name);
            json.put("mobile", user.mobile);
            json.put("is_identify_validated", user.is_identify_validated);
            json.put("is_adult", user.is_adult);
            json.put("is_first_login", user.isFirstLogin);
            // These keys are the ones User.parseUser reads, so a saved user round-trips. A null
            // string field is dropped by put and reads back as an empty string.
            json.put("is_login", user.mIsLogin);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
