/*
 * Trades an authorization from another app for a game login by posting it to the authorize path
 * with the auth type (1 login, 2 bind, 3 switch). For type 2 the request also carries the current
 * open_id and login token. A response holding a data object is parsed into a User, which is saved
 * and then reported twice: first to the callback passed in, then to this object's own onSuccess. A
 * missing data object or a network error is reported to both in the same order as a failure.
 * Subclasses implement the AuthLoginCallback methods that receive the second report.
 */
package com.ss.union.game.sdk.vcenter.account.listener;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.core.vapp.VLog;
import com.ss.union.game.sdk.vcenter.account.callback.AuthLoginCallback;
import com.ss.union.game.sdk.vcenter.auth.AuthInfo;

import org.json.JSONObject;

/**
 * 摸摸鱼授权的结果回调；authorize 用摸摸鱼的授权换取游戏登录（1 登录，2 绑定当前帐号，3 切换帐号）
 */
public abstract class AccountCallback implements AuthLoginCallback {
    /**
     * Relative path; LGUris.path turns it into the request URL.
     */
    private static final String AUTHORIZE_PATH = "/game_sdk/light_game/vplatform/authorize";
    /**
     * Only this auth type adds the current account's open_id and login token to the request.
     */
    private static final int AUTH_TYPE_BIND = 2;

    /**
     * 成功时保存用户，结果先回调 callback（回给摸摸鱼），再回调自身
     */
    public void authorize(AuthInfo info, final int authType, final AuthLoginCallback callback) {
        // Besides the authorization fields, every request sends the game's app id, the auth type
        // as a decimal string and the device id from AppLogManager.
        ACoreRequestPost request = CoreNetClient.post(LGUris.path(AUTHORIZE_PATH))
                .param("app_id", AppIdManager.lgAppID())
                .param("v_uid", info.getUid())
                .param("authorization_code", info.getAuthorizationCode())
                .param("ext_json", info.getExtJson())
                .param("auth_type", String.valueOf(authType))
                .param("bd_did", AppLogManager.getInstance().getDid());
        // For bind, an ACoreRequestPost gets the current user's credentials, so the authorization
        // is tied to the account that is logged in now.
        if (authType == AUTH_TYPE_BIND) {
            request.param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                    .param("login_token", LGAccountDataUtil.getLoginToken());
        }
        request.api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
            @Override
            public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                JSONObject data = response.data.optJSONObject("data");
                // A success response without a "data" object counts as a failure: both receivers
                // get state 10007 and the same message, with empty extra.
                if (data == null) {
                    callback.onFailure(authType, 10007, "网络请求失败，请重试(100017)", "");
                    onFailure(authType, 10007, "网络请求失败，请重试(100017)", "");
                    return;
                }
                User user = User.parseUser(data);
                // The user is saved before either callback runs, so both already see the new login
                // in LGAccountDataUtil.
                LGAccountDataUtil.saveUserData(user);
                VLog.Account.d("authorize success, type " + authType + ", open_id " + user.open_id);
                // The passed callback is told first, and this object's onSuccess runs second.
                callback.onSuccess(authType, user);
                onSuccess(authType, user);
            }

            @Override
            public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                VLog.Account.d("authorize fail, type " + authType + ": " + response.code() + " " + response.message());
                // The response's code and message are passed on unchanged, with empty extra, to
                // both receivers in the same order as on success.
                callback.onFailure(authType, response.code(), response.message(), "");
                onFailure(authType, response.code(), response.message(), "");
            }
        });
    }
}
