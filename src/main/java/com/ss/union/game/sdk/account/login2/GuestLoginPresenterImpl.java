/*
 * Logs in as a guest, gated by a remote config switch. A guest record cached on storage with a
 * still-valid token is used for silent token login. Otherwise, or when the server rejects that
 * token with one of four codes, a fresh device login is requested. Results reach the attached view
 * as success, failure or rejection, and both paths report analytics events.
 */
package com.ss.union.game.sdk.account.login2;

import com.ss.union.game.sdk.account.event.AccountEventTracker;
import com.ss.union.game.sdk.account.api.AccountApi;
import com.ss.union.game.sdk.account.api.UserCallback;
import com.ss.union.game.sdk.log.SdkLogger;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.account.model.VisitorUser;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;

public class GuestLoginPresenterImpl extends BasePresenter<AccountContract.GuestLoginView>
        implements AccountContract.GuestLoginPresenter {

    @Override
    public void loginGuest() {
        // When the switch is off the user only sees a toast; no view callback fires and no loading
        // is shown.
        if (!ConfigManager.LoginConfig.isAllowGuestLoginSwitch()) {
            ToastUtils.getInstance().toast(ResourceUtils.getString("cp_not_allow_guest_login_tip"));
            SdkLogger.info("cp do not allow guest login");
            return;
        }
        // 读取SD卡缓存的游客信息，token有效则直接自动登录
        VisitorUser cacheUser = LGAccountDataUtil.readUserDataFromSD(GlobalApplicationUtils.getContext());
        // A null cache or a record with tokenValid false both fall through to device login.
        if (cacheUser != null && cacheUser.tokenValid) {
            SdkLogger.info("slient mode SD Auto Login");
            loginWithToken(cacheUser.user.token);
        } else {
            SdkLogger.info("Visitor Login");
            requestVisitorLogin();
        }
    }

    private void requestVisitorLogin() {
        showLoading();
        AccountApi.requestDeviceLogin(new UserCallback() {
            @Override
            public void onLoginFail(int errorCode, String message) {
                hideLoading();
                if (mView != null) {
                    // Code 50000 is routed to the dedicated rejection callback instead of the
                    // generic failure one.
                    if (50000 == errorCode) {
                        mView.onGuestLoginRejected();
                    } else {
                        mView.onLoginFailed(errorCode, message);
                    }
                }
                PageStater.V1.onEvent("login_fail", LGAccountConstant.LoginType.LOGIN_TYPE_GUEST.getName(), "manual", errorCode, 6L);
            }

            @Override
            public void onLoginSuccess(User user) {
                hideLoading();
                if (mView != null) {
                    mView.onLoginSucceeded(user);
                }
            }
        });
    }

    /**
     * Silent login with a cached token; a success reports the auto launch and login_success
     * events, and a failure reports the auto failure events whichever branch runs.
     */
    private void loginWithToken(String token) {
        showLoading();
        PageStater.V1.onEvent("new_auto_login", LGAccountConstant.LoginType.LOGIN_TYPE_GUEST.getName());
        AccountApi.loginWithToken(token, new UserCallback() {

            @Override
            public void onLoginFail(int errorCode, String message) {
                hideLoading();
                // For these four codes the cached record is marked tokenValid false and saved
                // back, so the next loginGuest skips the token path, and device login is then
                // tried at once; any other code is passed to the view as a plain failure.
                if (errorCode == 10000 || errorCode == 10001 || errorCode == 10010 || errorCode == 10012) {
                    VisitorUser userData = LGAccountDataUtil.readUserDataFromSD(GlobalApplicationUtils.getContext());
                    if (userData != null) {
                        userData.tokenValid = false;
                        LGAccountDataUtil.saveUserData2SD(GlobalApplicationUtils.getContext(), userData);
                    }

                    //SD卡自动登录失败，此时应该弹框登录
                    requestVisitorLogin();
                    SdkLogger.info("handleMsg() auto login fail ,token invalid and go to pop login");
                } else {
                    if (mView != null) {
                        mView.onLoginFailed(errorCode, message);
                    }
                }
                // Reported for both branches, including the one that falls back to device login.
                AccountEventTracker.reportLaunchResult("auto", false, errorCode);
                PageStater.V1.onEvent("login_fail", LGAccountDataUtil.getLoginType(), "auto", errorCode, 6L);
            }

            @Override
            public void onLoginSuccess(User user) {
                hideLoading();
                if (mView != null) {
                    mView.onLoginSucceeded(user);
                }
                AccountEventTracker.reportLaunchResult("auto", true, 0);
                PageStater.V1.onEvent("login_success", LGAccountDataUtil.getLoginType(), "auto");
            }

        });
    }


}
