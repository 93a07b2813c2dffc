/*
 * Runs a two-step third-party login. An OAuth authorization on the top activity yields an auth
 * code, which is then exchanged with the account API for a User under the stored scene. Every
 * terminal path hides the loading state and, if a view is still attached, reports success or
 * failure tagged LOGIN_TYPE_DY.
 */
package com.ss.union.game.sdk.account.login2;

import com.ss.union.game.sdk.account.api.AccountApi;
import com.ss.union.game.sdk.account.api.UserCallback;
import com.ss.union.game.sdk.account.third.OauthManager;
import com.ss.union.game.sdk.log.SdkLogger;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.BehaviourCheckReporter;

public class DouyinLoginPresenterImpl extends BasePresenter<ThirdPartyLoginContract.ThirdPartyLoginView>
        implements ThirdPartyLoginContract.ThirdPartyPresenter {

    /**
     * Scene passed through unchanged to the auth-code exchange request.
     */
    private int loginScene;

    public DouyinLoginPresenterImpl(int sceneType) {
        loginScene = sceneType;
    }

    @Override
    public void loginWithDouyin() {
        // Loading stays visible across both asynchronous steps; each of the three completion
        // callbacks below hides it once.
        showLoading();
        OauthManager.getInstance().authorize(ActivityUtils.getTopActivity(),
                new OauthManager.OauthCallback() {
                    @Override
                    public void onSuccess(String authCode) {
                        SdkLogger.info("OauthManager.init().dyOauthLogin success ");
                        // This second step only runs after the auth code arrives; its scene comes
                        // from the constructor.
                        AccountApi.loginWithDouyinAuthCode(authCode, loginScene, new UserCallback() {
                            @Override
                            public void onLoginFail(int errorCode, String message) {
                                SdkLogger.info("LGAccountNetManager.tikTokLogin fail code " + errorCode + " msg " + message);
                                hideLoading();
                                // The view may have detached while the request was in flight, so
                                // the callback is dropped rather than sent to null.
                                if (mView != null) {
                                    mView.onThirdPartyLoginFailed(errorCode, message, LGAccountConstant.LoginType.LOGIN_TYPE_DY);
                                }
                                // Server-side failures are also passed to the behaviour check
                                // reporter; authorization failures below are not.
                                BehaviourCheckReporter.handleAccountApiError(errorCode, message);
                            }

                            @Override
                            public void onLoginSuccess(User user) {
                                SdkLogger.info("LGAccountNetManager.tikTokLogin success ");
                                hideLoading();
                                if (mView != null) {
                                    mView.onThirdPartyLoginSucceeded(user, LGAccountConstant.LoginType.LOGIN_TYPE_DY);
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        SdkLogger.info("OauthManager.init().dyOauthLogin fail code " + errorCode + " msg " + message);
                        hideLoading();
                        if (mView != null) {
                            mView.onThirdPartyLoginFailed(errorCode, message, LGAccountConstant.LoginType.LOGIN_TYPE_DY);
                        }
                    }
                });
    }
}
