/*
 * Decides whether the nickname dialog should appear and opens it through UpdateNickNameFragment.
 * The dialog is wanted only when the user record allows it and the login config enables the
 * nickname system. Each check logs its outcome through the nickname log channel.
 */
package com.ss.union.game.sdk.nick;

import android.text.TextUtils;

import com.ss.union.game.sdk.account.callback.INickNameUpdate;
import com.ss.union.game.sdk.log.SdkLogger;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.nick.callback.NickNameCallback;
import com.ss.union.game.sdk.nick.fragment.UpdateNickNameFragment;

public class NickNameManager {
    private final static String TAG = "NickName";

    public static final int nickNameMode = 4;

    private NickNameManager() {
    }

    public static void log(String msg) {
        SdkLogger.logNickName(msg);
    }

    public static void showDialog(int flag_show_nickname, NickNameCallback nickNameCallback) {
        UpdateNickNameFragment.show(flag_show_nickname, nickNameCallback);
    }

    public static void showDialog(int flag_show_nickname, INickNameUpdate nickNameCallback) {
        UpdateNickNameFragment.show(flag_show_nickname, nickNameCallback);
    }


    public static boolean shouldShowNickNameDialog(User curUser) {
        // Both conditions must hold. The user check runs first, and when it fails the config is
        // not read. On a false result the user's null state and first-login flag are logged.
        if (shouldShowByUserInfo(curUser) && isNickNameApiEnabled()) {
            return true;
        } else {
            log("curUser is null ? : " + (curUser == null));
            if (curUser != null) log("curUser is isFirstLogin  : " + curUser.isFirstLogin);
            return false;
        }
    }


    private static boolean shouldShowByUserInfo(User curUser) {
        // A user qualifies when non-null, not of login type LOGIN_TYPE_DY, and either on first
        // login or with an empty nickname. For example, a returning user with nick_name "" and
        // another login type gives true.
        boolean shouldShowByUserInfo = (curUser != null && (curUser.isFirstLogin || TextUtils.isEmpty(curUser.nick_name)))
                &&
                ((curUser != null) &&
                        (!LGAccountConstant.LoginType.LOGIN_TYPE_DY.getName().equals(curUser.login_type)));
        //抖音登录的用户不显示昵称设置
        log("shouldShowNickNameDialogByCheckUserInfo result = " + shouldShowByUserInfo);
        return shouldShowByUserInfo;
    }

    private static boolean isNickNameApiEnabled() {
        boolean isRequestNickNameApi = ConfigManager.LoginConfig.isUseNickNameSystem();
        log("isRequestNickNameApi = " + isRequestNickNameApi);
        return isRequestNickNameApi;
    }
}
