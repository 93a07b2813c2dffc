/*
 * Logs in by phone number and SMS code. sendSmsCode normalizes and validates the number. For
 * numbers PhoneNumberUtils treats as virtual it then simply reports a code as sent; for other
 * numbers it asks the account SDK to send one, shows a slider check when the server demands it and
 * retries afterwards. verifySmsCode splits the same way: virtual numbers are checked through
 * AccountApi.verifyPhoneCode, and real ones go through the SDK quick login followed by an account
 * login of type LOGIN_TYPE_CLOUD_PHONE. initCaptcha, run from the constructor, sets the accountApi
 * and captchaManager fields the non-virtual paths rely on.
 */
package com.ss.union.game.sdk.account.login2;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.bdturing.a_2;
import com.bytedance.bdturing.b_2;
import com.bytedance.bdturing.c_2;
import com.bytedance.sdk.account.api.IBDAccountAPI;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.MobileApiResponse;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.bytedance.sdk.account.mobile.query.QuickLoginQueryObj;
import com.bytedance.sdk.account.mobile.query.SendCodeQueryObj;
import com.bytedance.sdk.account.mobile.thread.call.QuickLoginCallback;
import com.bytedance.sdk.account.mobile.thread.call.SendCodeCallback;
import com.ss.union.game.sdk.account.event.AccountEventTracker;
import com.ss.union.game.sdk.account.phone.PhoneValidator;
import com.ss.union.game.sdk.account.api.AccountApi;
import com.ss.union.game.sdk.account.api.UserCallback;
import com.ss.union.game.sdk.account.login3.PhoneNumberUtils;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.BehaviourCheckReporter;
import com.ss.union.game.sdk.core.base.event.PageStater;

public class PhoneLoginPresenterImpl extends BasePresenter<PhoneLoginContract.PhoneLoginView>
        implements PhoneLoginContract.PhonePresenter {

    /**
     * Fallback resend interval in seconds, used for virtual numbers and when the server returns no
     * positive resend time.
     */
    public static final int RESEND_SECONDS = 30;

    /**
     * Stays null if the configuration chain in initCaptcha throws; showCaptcha then reports code 3
     * instead of showing a check.
     */
    private a_2 captchaManager;
    /**
     * Created before the try block, so it is set even when captcha setup fails.
     */
    private IBDAccountAPI accountApi;
    /**
     * Raw scene from the caller; verifyCode and the account login use it as is, while analytics
     * events use the remapped getSceneType.
     */
    private int sceneType;

    public PhoneLoginPresenterImpl(int sceneType) {
        this.sceneType = sceneType;
        initCaptcha();
    }

    private void initCaptcha() {
        Context context = GlobalApplicationUtils.getContext();
        accountApi = BDAccountDelegate.createBDAccountApi(context);
        // Any Throwable from the builder chain is swallowed, so a captcha setup failure never
        // breaks construction of the presenter.
        try {
            c_2 config = new c_2.a_2()
                    .a(AppIdManager.apAppID())
                    .b(ConfigManager.AppConfig.appName())
                    .c("2.4.2.1")
                    .d(context.getResources().getConfiguration().locale.getLanguage())
                    .e(ConfigManager.AppConfig.appChannel())
                    .a(c_2.b_2.REGION_CHINA)
                    .i(AppLogManager.getInstance().getDid())
                    .h(AppLogManager.getInstance().getIid())
                    .a(context.getApplicationContext())
                    .a(1105);
            captchaManager = a_2.a().a(config);
        } catch (Throwable throwable) {
            // 初始化失败时不展示滑块验证
        }

    }

    @Override
    public void sendSmsCode(String phone, String region) {
        // Null or empty input fails at once with code -1 and sends no request.
        if (TextUtils.isEmpty(phone)) {
            if (mView != null) {
                mView.onSendCodeFailed(-1, "手机号不能为空");
            }
            return;
        }
        // Spaces are removed before validation, so "138 0000 0000" becomes "13800000000".
        phone = phone.replace(" ", "");
        if (!PhoneValidator.isValid(phone, region)) {
            if (mView != null) {
                mView.onSendCodeFailed(-1, "手机号错误");
            }
            return;
        }
        //去掉0
        if (PhoneValidator.TWN.regionCode.equals(region)) {
            if (phone.length() == 10 && phone.startsWith("0")) {
                phone = phone.substring(1, phone.length());
            }
        }
        // Numbers PhoneNumberUtils marks as virtual get no SMS; the view is told a code was sent,
        // with the default 30-second interval.
        if (PhoneNumberUtils.isVirtualNumber(phone)) {
            notifyCodeSent(phone, region);
        } else {
            requestSmsCode(phone, region);
        }
    }

    private void notifyCodeSent(String phone, String region) {
        if (mView != null) {
            mView.onSmsCodeSent(phone, region, RESEND_SECONDS);
        }
    }

    private void requestSmsCode(final String phone, final String region) {
        // With no accountApi nothing is sent and the view receives no callback.
        if (accountApi != null) {
            showLoading();
            // Region and number are joined with a hyphen, so region R and phone P are sent as
            // "R-P".
            accountApi.sendCode(region + "-" + phone, null, 24, new SendCodeCallback() {
                @Override
                public void onSuccess(MobileApiResponse<SendCodeQueryObj> response) {
                    PageStater.V1.onEvent("send_message", "success", "sms_code_page", 0, getSceneType());
                    hideLoading();
                    // 默认30s间隔
                    if (mView != null) {
                        // A positive mResendTime from the server wins, e.g. 60 gives a 60-second
                        // countdown; zero, a negative value or a missing response object falls
                        // back to 30.
                        if (response != null && response.mobileObj != null && response.mobileObj.mResendTime > 0) {
                            mView.onSmsCodeSent(phone, region, response.mobileObj.mResendTime);
                        } else {
                            mView.onSmsCodeSent(phone, region, RESEND_SECONDS);
                        }
                    }
                }

                @Override
                public void onError(MobileApiResponse<SendCodeQueryObj> response, int error) {
                    hideLoading();
                    String errorMsg = "";
                    int errorCode = -1;
                    // Without a response object the failure is reported as code -1 with an empty
                    // message, which getErrorMessage turns into the network error text.
                    if (response != null && response.mobileObj != null) {
                        errorMsg = response.mobileObj.mErrorMsg;
                        errorCode = response.mobileObj.mError;
                    }
                    AccountEventTracker.reportLaunchResult("mobile_phone", false, errorCode);
                    if (mView != null) {
                        mView.onSendCodeFailed(errorCode, getErrorMessage(errorCode, errorMsg));
                    }
                }

                @Override
                public void onNeedSecureCaptcha(BaseApiResponse response) {
                    showCaptcha((MobileApiResponse<SendCodeQueryObj>) response);
                }

                // Clears loading and logs the launch as failure code 3 before the check is shown.
                // A passed check resends the same request, and a failed one reports the check's
                // code to the view.
                public void showCaptcha(MobileApiResponse<SendCodeQueryObj> response) {
                    hideLoading();
                    AccountEventTracker.reportLaunchResult("mobile_phone", false, 3);
                    PageStater.V1.onEvent("verification_code","new_show_slider_verification_code","", 0, getSceneType());
                    if (captchaManager != null) {
                        captchaManager.a(ActivityUtils.getTopActivity(), 2, new b_2() {
                            @Override
                            public void a(int code, String token, String extra) {
                                PageStater.V1.onEvent("slide_verification_code_result", "new_slide_verification_code_success","", 0, getSceneType());
                                // Resends with the same phone and region captured by this
                                // callback.
                                requestSmsCode(phone, region);
                            }

                            @Override
                            public void a(int code) {
                                PageStater.V1.onEvent("slide_verification_code_result", "new_slide_verification_code_fail","", code,getSceneType());
                                //提示拼图验证失败
                                if (mView != null) {
                                    mView.onSendCodeFailed(code, getErrorMessage(code, "验证失败 " + code));
                                }
                            }

                        });
                    } else if (mView != null) {
                        // Reached when captcha setup failed; the message is non-empty, so
                        // getErrorMessage passes it through unchanged with code 3.
                        mView.onSendCodeFailed(3, getErrorMessage(3, "验证失败 " + 3));
                    }
                }
            });
        }
    }

    /**
     * A non-empty message from the caller always wins; only an empty one is replaced, from the
     * table for codes 1201 to 1206 or else from the lg_net_work_error resource. For example (1202,
     * "") gives the wrong-code text, while (1202, "x") returns "x".
     */
    private String getErrorMessage(int errorCode, String errorMessage) {
        String errorMsg;
        if (!TextUtils.isEmpty(errorMessage)) {
            errorMsg = errorMessage;
        } else {
            switch (errorCode) {
                case 1201:
                    errorMsg = "验证码为空，请重试";
                    break;
                case 1202:
                    errorMsg = "验证码错误,请重新输入";
                    break;
                case 1203:
                    errorMsg = "确认验证码正确性，请稍后重试";
                    break;
                case 1204:
                    errorMsg = "确认验证码发送场景的正确性，联系值周人员";
                    break;
                case 1205:
                    errorMsg = "验证码发送失败,请稍后重试";
                    break;
                case 1206:
                    errorMsg = "验证码发送太频繁,请稍后再试";
                    break;
                default:
                    if (!TextUtils.isEmpty(errorMessage)) {
                        return errorMessage;
                    } else {
                        errorMsg = ResourceUtils.getString("lg_net_work_error", "网络请求失败，请重试");
                    }
            }

        }
        return errorMsg;
    }

    @Override
    public void verifySmsCode(String phone, String region, String code) {
        // Uses the same virtual-number test as sendSmsCode, so a number that was never sent a real
        // SMS is verified through AccountApi.verifyPhoneCode rather than the SDK quick login.
        if (PhoneNumberUtils.isVirtualNumber(phone)) {
            verifyCode(phone, region, code);
        } else {
            quickLoginWithPhone(phone, region, code);
        }
    }

    private void verifyCode(String phone, String region, String code) {
        // The code format is checked before any request; a failing code reports -1 with the
        // lg_virtual_sms_code_error text and shows no loading.
        if (PhoneNumberUtils.isValidSmsCode(code)) {
            showLoading();
            AccountApi.verifyPhoneCode(phone, code, sceneType, new UserCallback() {
                @Override
                public void onLoginSuccess(User user) {
                    //用输入的手机号补全 user.mobile
                    user.mobile = LGAccountDataUtil.getMobileWithRegular(phone.replace(" ", ""));
                    hideLoading();
                    if (mView != null) {
                        mView.onPhoneLoginSucceeded(user);
                    }
                }

                @Override
                public void onLoginFail(int errorCode, String message) {
                    hideLoading();
                    if (mView != null) {
                        mView.onVerifyCodeFailed(errorCode, message);
                    }
                }

            });
        } else {
            if (mView != null) {
                mView.onVerifyCodeFailed(-1,
                        ResourceUtils.getString("lg_virtual_sms_code_error", "验证码输入错误"));
            }
        }
    }

    // 手机验证码登录
    private void quickLoginWithPhone(final String phone, String region, String code) {
        // Loading spans both steps, the SDK quick login and, on its success, the account login, so
        // only the final callbacks hide it.
        showLoading();
        accountApi.quickLogin(region + "-" + phone, code, null, new QuickLoginCallback() {
            @Override
            public void onSuccess(MobileApiResponse<QuickLoginQueryObj> response) {
                // The SDK step returns no User here; the User comes from this second request,
                // typed LOGIN_TYPE_CLOUD_PHONE, under the raw sceneType.
                AccountApi.requestAccountLogin(sceneType, LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE, new UserCallback() {
                    @Override
                    public void onLoginFail(int errorCode, String message) {
                        hideLoading();
                        if (mView != null) {
                            mView.onVerifyCodeFailed(errorCode, message);
                        }
                        // Account-login failures also go to the behaviour check reporter; quick
                        // login errors below do not.
                        BehaviourCheckReporter.handleAccountApiError(errorCode, message);
                    }

                    @Override
                    public void onLoginSuccess(User user) {
                        //用输入的手机号补全 user.mobile
                        user.mobile = LGAccountDataUtil.getMobileWithRegular(phone.replace(" ", ""));
                        hideLoading();
                        if (mView != null) {
                            mView.onPhoneLoginSucceeded(user);
                        }

                    }
                });
            }

            @Override
            public void onError(MobileApiResponse<QuickLoginQueryObj> response, int error) {
                hideLoading();
                if (mView != null) {
                    // Reports the SDK's own error number and the response message without passing
                    // them through getErrorMessage.
                    mView.onVerifyCodeFailed(error, response.errorMsg);
                }
            }
        });
    }

    /**
     * Remaps the scene for analytics events: 1 stays 1, 2 becomes 3, 3 becomes 2, and any other
     * value, including 0, becomes 1.
     */
    int getSceneType() {
        switch (sceneType) {
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 2;
        }
        return 1;
    }
}
