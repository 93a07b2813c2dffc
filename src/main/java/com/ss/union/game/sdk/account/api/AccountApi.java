/*
 * Sends account requests to the backend through the core network client: device, token, auth-code,
 * phone-code and phone-number login, plus account-info query, unbinding and account closing. Each
 * backend login response goes through createLoginCallback, which turns the response's "data"
 * object into a User and passes it to a UserCallback. The auth-code path first runs an SSO
 * exchange through the platform account API and calls requestAccountLogin only after it succeeds.
 * Login parameter maps come from buildLoginParams, which reads the locally stored user so its
 * token and open_id go with the request. The query, unbind and close calls use their own
 * callbacks; unbind saves the returned user locally, and close clears local user data on success.
 */
package com.ss.union.game.sdk.account.api;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.UserApiResponse;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.ss.union.game.sdk.account.event.AccountEventTracker;
import com.ss.union.game.sdk.account.callback.ICloseAccountCallback;
import com.ss.union.game.sdk.account.callback.IQueryAccountInfoCallback;
import com.ss.union.game.sdk.account.callback.IUnbindAccountCallback;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.deviceInfo.common.AppInfoHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountApi {


    /**
     * Logs in by device alone, sending only the app id and device id, so no stored user token is
     * needed.
     */
    public static void requestDeviceLogin(UserCallback listener) {
        // 公共参数
        String appID = AppIdManager.lgAppID();
        // The device id is sent as bd_did here and in loginWithToken, but as device_id in
        // verifyPhoneCode and buildLoginParams.
        String did = AppLogManager.getInstance().getDid();
        // 请求参数
        ACoreRequestPost requestPost = CoreNetClient.post(AccountUrls.DEVICE_LOGIN)
                .param("app_id", appID)
                .param("bd_did", did);
        // The listener may be null; the shared callback then drops the result.
        requestPost.api(createLoginCallback(listener));

    }

    /**
     * Logs in with a token issued earlier, paired with the device id; unlike device login, no app
     * id is sent.
     */
    public static void loginWithToken(String loginToken, UserCallback listener) {
        // 公共参数
        String did = AppLogManager.getInstance().getDid();
        // 请求参数
        ACoreRequestPost requestPost = CoreNetClient.post(AccountUrls.TOKEN_LOGIN)
                .param("login_token", loginToken)
                .param("bd_did", did);
        requestPost.api(createLoginCallback(listener));
    }

    /**
     * Two-stage login: first the auth code is exchanged by SSO through the platform account API,
     * and only if that succeeds does requestAccountLogin run with the DY login type and the given
     * accountType.
     */
    public static void loginWithDouyinAuthCode(String code, final int accountType,
                                               final UserCallback listener) {
        BDAccountDelegate.createPlatformAPI(GlobalApplicationUtils.getContext())
                .ssoWithAuthCodeLogin(AppIdManager.dyPlatformAppId(),
                "aweme_v2", code, 0L, null,
                new AbsApiCall() {
                    @Override
                    public void onResponse(BaseApiResponse baseApiResponse) {
                        // The cast expects the SSO call to deliver a UserApiResponse; any other
                        // subclass would throw ClassCastException here.
                        handleSsoResponse((UserApiResponse) baseApiResponse);
                    }

                    public void handleSsoResponse(UserApiResponse response) {
                        // Both a null response and an unsuccessful one skip the backend login and
                        // go straight to the listener.
                        if (response != null && response.success) {
                            // 请求登录
                            requestAccountLogin(accountType, LGAccountConstant.LoginType.LOGIN_TYPE_DY, listener);
                        } else {
                            if (listener != null) {
                                // A null response carries no code or message, so 10007 and a fixed
                                // retry message are reported instead; otherwise the SDK's own
                                // error and errorMsg are passed on.
                                listener.onLoginFail(response == null ? 10007 : response.error, response == null ? "网络请求失败，请重试(100017)" : response.errorMsg);
                            }
                        }
                    }
                });
    }

    /**
     * @param accountType        普通 or 绑定
     * @param platformLoginType  登录类型
     * @param listener           登录结果回调
     */
    public static void requestAccountLogin(int accountType,
                                           LGAccountConstant.LoginType platformLoginType,
                                           UserCallback listener) {
        // 公共参数
        ACoreRequestPost requestPost = CoreNetClient.post(AccountUrls.ACCOUNT_LOGIN);
        // 请求参数
        Map<String, String> map = buildLoginParams(getAccountTypeParam(accountType), platformLoginType);
        // Every key from buildLoginParams is added to the request, including an empty token and
        // open_id when no user is stored.
        requestPost.param().putAll(map);

        // Response handling is the same as in every other login request here.
        requestPost.api(createLoginCallback(listener));
    }

    /**
     * 手机号一键登录
     *
     * @param accountType 2 为绑定，其他为普通
     * @param listener         登录结果回调
     */
    public static void requestCloudPhoneLogin(int accountType,
                                              UserCallback listener) {
        // 请求参数
        Map<String, String> params = buildLoginParams(getAccountTypeParam(accountType),
                LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE);
        // 公共参数
        ACoreRequestPost requestPost = CoreNetClient.post(AccountUrls.ACCOUNT_LOGIN);
        // Same request shape as requestAccountLogin, with the login type fixed to cloud phone; for
        // example, accountType 2 sends type=BIND and 1 sends type=NORMAL.
        requestPost.param().putAll(params);
        requestPost.api(createLoginCallback(listener));
    }


    /**
     * Checks a phone verification code; the type is mapped by getAccountTypeParam, so 2 becomes
     * BIND and any other value becomes NORMAL.
     */
    public static void verifyPhoneCode(String telephone, String code, int type, UserCallback listener) {
        String lgAppID = AppIdManager.lgAppID();
        String did = AppLogManager.getInstance().getDid();
        ACoreRequestPost requestPost = CoreNetClient.post(AccountUrls.VERIFY_PHONE_CODE)
                .param("app_id", lgAppID)
                .param("device_id", did)
                .param("telephone", telephone)
                .param("code", code)
                .param("type", getAccountTypeParam(type));
        // When a user is stored locally, its open_id and token are added so the request carries
        // that user; with no stored user, only app, device, phone, code and type are sent.
        User currentUserLocal = LGAccountDataUtil.getCurrentUserLocal();
        if (currentUserLocal != null) {
            requestPost.param("open_id", currentUserLocal.open_id);
            requestPost.param("token", currentUserLocal.token);
        }
        requestPost.api(createLoginCallback(listener));
    }

    /**
     * Queries account info for the current user and hands it to the listener as a JSON string
     * after app info is merged into it.
     */
    public static void queryAccountInfo(final IQueryAccountInfoCallback listener) {
        // 公共参数
        String appID = AppIdManager.lgAppID();
        String packageName = DeviceUtils.getAppPackageName();
        // The open id and login token are read from local account storage at call time and sent as
        // they are.
        String openID = LGAccountDataUtil.getCurrentUserOpenId();
        String loginToken = LGAccountDataUtil.getLoginToken();

        // 请求参数

        ACoreRequestPost requestPost = CoreNetClient.post(AccountUrls.QUERY_ACCOUNT_INFO).
                param("app_id", appID).
                param("package", packageName).
                param("open_id", openID).
                param("login_token", loginToken);

        requestPost.api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {

            @Override
            public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
                if (listener != null) {
                    // Network errors pass the response's code and message straight to onFail.
                    listener.onFail(response.code(), response.message());
                }
            }

            @Override
            public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                if (listener != null) {
                    // The payload is under the "data" key of the response body; optJSONObject
                    // yields null when that key is missing or is not an object.
                    JSONObject accountInfo = response.data.optJSONObject("data");
                    accountInfo = AppInfoHelper.insertAppInfoToJsonObject(accountInfo);
                    listener.onQuerySuccess(accountInfo.toString());
                }
            }
        });
    }


    /**
     * 解除抖音账号的绑定
     *
     * @param listener 请求结果回调
     */
    public static void unbindDouyinAccount(final IUnbindAccountCallback listener) {
        // The request event is reported before the request is built, so each attempt is counted
        // whatever its outcome.
        AccountEventTracker.reportDouyinUnbindRequest();

        // 公共参数
        String appID = AppIdManager.lgAppID();
        String openID = LGAccountDataUtil.getCurrentUserOpenId();
        String loginToken = LGAccountDataUtil.getLoginToken();

        // 请求参数
        ACoreRequestPost requestPost = CoreNetClient.post(AccountUrls.DOUYIN_UNBIND).
                param("app_id", appID).
                param("open_id", openID).
                param("login_token", loginToken);


        requestPost.api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {

            @Override
            public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
                // The failure event is reported before the listener runs, and even when no
                // listener was given.
                AccountEventTracker.reportDouyinUnbindFail();
                if (listener != null) {
                    listener.onFail(response.code(), response.message());
                }
            }

            @Override
            public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                // Parsing, saving and the success or empty-data events all happen inside this
                // check, so with a null listener a successful response is not processed.
                if (listener != null) {
                    JSONObject accountJsonObj = response.data.optJSONObject("data");
                    if (accountJsonObj != null) {
                        User user = User.parseUser(accountJsonObj);
                        // The returned user is saved locally before onUnbindSuccess runs, so the
                        // listener reads the updated local state.
                        LGAccountDataUtil.saveUserData(user);
                        listener.onUnbindSuccess(user);
                        AccountEventTracker.reportDouyinUnbindSuccess();
                    } else {
                        AccountEventTracker.reportDouyinUnbindFail();
                        // A body without a "data" object counts as a failure, with the same 10007
                        // code and retry message the login callback uses.
                        listener.onFail(10007, "网络请求失败，请重试(100017)");
                    }
                }
            }
        });
    }

    /**
     * 注销账号
     *
     * @param listener 请求结果回调
     */
    public static void closeAccount(final ICloseAccountCallback listener) {
        // The stored login type is read so the event can be tagged by account kind; see
        // getLogoffType.
        AccountEventTracker.reportLogoffRequest(LGAccountDataUtil.getLoginType());

        // 公共参数
        String appID = AppIdManager.lgAppID();
        String openID = LGAccountDataUtil.getCurrentUserOpenId();
        String loginToken = LGAccountDataUtil.getLoginToken();


        // 请求参数
        ACoreRequestPost requestPost = CoreNetClient.post(AccountUrls.CLOSE_ACCOUNT).
                param("app_id", appID).
                param("open_id", openID).
                param("login_token", loginToken);


        requestPost.api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {

            @Override
            public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
                // Local user data is still present on this path, so the login type read here
                // matches the one in the request event.
                AccountEventTracker.reportLogoffFail(LGAccountDataUtil.getLoginType());
                if (listener != null) {
                    listener.onFail(response.code(), response.message());
                }
            }

            @Override
            public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                // Success is reported before the local data is cleared, so getLoginType still
                // returns the closed account's type.
                AccountEventTracker.reportLogoffSuccess(LGAccountDataUtil.getLoginType());
                // 清理用户登录信息
                LGAccountDataUtil.clearLocalUserData();
                if (listener != null) {
                    // optString returns an empty string when "message" is missing, so onSuccess
                    // never receives null from this line.
                    String message = response.data.optString("message");
                    listener.onSuccess(message);
                }
            }
        });
    }

    /**
     * Builds the response handler shared by every backend login request: network errors forward
     * the response code and message, and success parses "data" into a User. The handler does not
     * save the user; that is left to the listener. A null listener makes both branches do nothing
     * beyond the base class calls.
     */
    public static ICoreNetCallback<JSONObject, ACoreRequestPost> createLoginCallback(UserCallback listener) {
        return new ICoreNetCallback<JSONObject, ACoreRequestPost>() {

            @Override
            public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
                if (listener != null) {
                    listener.onLoginFail(response.code(), response.message());
                }
            }

            @Override
            public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                if (listener != null) {
                    // A missing or non-object "data" is reported as a failure with 10007 and the
                    // fixed retry message instead of calling parseUser.
                    JSONObject data = response.data.optJSONObject("data");
                    if (data != null) {
                        User user = User.parseUser(data);
                        listener.onLoginSuccess(user);
                    } else {
                        listener.onLoginFail(10007, "网络请求失败，请重试(100017)");
                    }
                }
            }
        };
    }

    /**
     * Assembles the parameters shared by account and cloud-phone login. Token and open_id come
     * from the locally stored user, or are empty strings when none is stored, so the key set is
     * the same either way. The two config flags are read on every call and sent as the strings
     * "true" or "false".
     */
    public static Map<String, String> buildLoginParams(String accountType, LGAccountConstant.LoginType platformLoginType) {
        User currentUserLocal = LGAccountDataUtil.getCurrentUserLocal();
        String token = "";
        String openId = "";
        if (currentUserLocal != null) {
            token = currentUserLocal.token;
            openId = currentUserLocal.open_id;
        }

        Map<String, String> params = new HashMap<>();
        params.put("type", accountType);
        // platformLoginType must be non-null, since getName() is called on it directly.
        params.put("login_type", platformLoginType.getName());
        params.put("app_id", AppIdManager.lgAppID());
        params.put("device_id", AppLogManager.getInstance().getDid());
        params.put("token", token);
        params.put("open_id", openId);
        boolean appIsOhayooProduct = ConfigManager.AppConfig.appIsOhayooProduct();
        boolean useNickNameSystem = ConfigManager.LoginConfig.isUseNickNameSystem();
        params.put("need_ohayoo_logo", String.valueOf(appIsOhayooProduct));
        params.put("need_ohayoo_nickname", String.valueOf(useNickNameSystem));
        return params;
    }

    /**
     * @param loginType 平台类型: 普通,绑定
     * @return 2 转化为 "BIND"，其他转化为 "NORMAL"
     */
    private static String getAccountTypeParam(int loginType) {
        if (loginType == 2) {
            return "BIND";
        } else {
            return "NORMAL";
        }
    }


}
