/*
 * Posts nickname requests for the current user: one stores a chosen nickname and the other asks
 * the server to generate one. Both send the app id, the application's package name, the login
 * token and the open id read when the call is made. Both forward network errors to the callback
 * with the response's code and message. The callback is called without a null check, so callers
 * need to pass one.
 */
package com.ss.union.game.sdk.nick.c;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.callback.CoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.nick.NickNameManager;

import org.json.JSONObject;

public class NickNameApi {
    /**
     * nickName is sent as given, with no length or emptiness check here.
     */
    public static void setNickName(final String nickName, final CoreNetCallback<String> callback) {

        CoreNetClient.post(NickNameUris.setNicknamePath)
                .param("app_id", AppIdManager.lgAppID())
                .param("package", GlobalApplicationUtils.getContext().getPackageName())
                .param("token", LGAccountDataUtil.getLoginToken())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("nickname", nickName)

                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);
                        NickNameManager.log("randomNickName success");
                        // The new nickname is written into the locally stored user before the
                        // callback fires, so code reading the local user inside onSuccess already
                        // sees it. If no local user exists, only the callback runs.
                        User curUser = LGAccountDataUtil.getCurrentUserLocal();
                        if (null != curUser) {
                            curUser.nick_name = nickName;
                            LGAccountDataUtil.saveUserData(curUser);
                        }
                        // The callback receives the nickname that was sent, not a value read from
                        // the response.
                        callback.onSuccess(nickName);
                    }

                    @Override
                    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(request, response);
                        NickNameManager.log("randomNickName error code = " + response.code() + " msg = " + response.message());
                        callback.onError(response.code(), response.message());
                    }
                });
    }

    public static void generateNickName(final CoreNetCallback<String> callback) {

        CoreNetClient.post(NickNameUris.genNicknamePath)
                .param("app_id", AppIdManager.lgAppID())
                .param("package", GlobalApplicationUtils.getContext().getPackageName())
                .param("token", LGAccountDataUtil.getLoginToken())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())

                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);
                        NickNameManager.log("randomNickName success");

                        try {
                            // The generated name is read from data.nickname. A missing data object
                            // throws and is reported as code 10007, while a missing nickname field
                            // yields an empty string from optString.
                            callback.onSuccess(response.data.optJSONObject("data").optString("nickname"));
                        } catch (Throwable e) {
                            callback.onError(10007, "网络请求失败，请重试(100017)");
                        }
                    }

                    @Override
                    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(request, response);
                        NickNameManager.log("randomNickName error code = " + response.code() + " msg = " + response.message());
                        callback.onError(response.code(), response.message());
                    }
                });
    }

}
