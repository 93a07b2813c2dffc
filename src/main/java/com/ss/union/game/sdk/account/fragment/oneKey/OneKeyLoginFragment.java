/*
 * Drives the login dialog page shared by the login, guest-binding and switch scenes. The scene
 * from getSceneType (1 to 3) indexes the title, event and cancel-message arrays and also goes to
 * AccountPresenter, the cloud phone login request and the final AccountServiceImpl calls. open
 * packs fromApi and tokenExpired into the arguments, and initArgument reads them back before the
 * view is built. The presenter runs SMS, guest and third-party login and answers through the
 * LoginViewContract methods, while one-key login goes through OneKeyLoginManager and then
 * AccountApi. Every success ends in finishLogin; login failures only show a toast and leave the
 * page open.
 */
package com.ss.union.game.sdk.account.fragment.oneKey;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.sdk.account.api.response.LoginByTicketResponse;
import com.ss.union.game.sdk.account.AccountErrorCode;
import com.ss.union.game.sdk.account.api.AccountApi;
import com.ss.union.game.sdk.account.api.UserCallback;
import com.ss.union.game.sdk.account.callback.IAuthorizeCallBack;
import com.ss.union.game.sdk.account.callback.ILoginBoxPopCallBack;
import com.ss.union.game.sdk.account.callback.IOneKeyLoginCallBack;
import com.ss.union.game.sdk.account.event.AccountEventTracker;
import com.ss.union.game.sdk.account.login.AccountServiceImpl;
import com.ss.union.game.sdk.account.login2.AccountPresenter;
import com.ss.union.game.sdk.account.login2.LoginContracts;
import com.ss.union.game.sdk.account.login3.OneKeyLoginManager;
import com.ss.union.game.sdk.account.phone.PhoneValidator;
import com.ss.union.game.sdk.account.result.BindAccountResult;
import com.ss.union.game.sdk.account.result.LoginResultCode;
import com.ss.union.game.sdk.account.result.SwitchAccountResult;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.age_tips.AgeTipsImageView;
import com.ss.union.game.sdk.core.age_tips.LGAgeTipsDetailFragment;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;

/**
 * 登录弹窗（场景 1）：本机号码一键登录、手机号验证码、游客、抖音登录。绑定（2）、切换（3）弹窗继承它。
 * 结果交给 AccountServiceImpl.onLoginSuccess / onLoginFail（场景即登录类型）。
 */
public class OneKeyLoginFragment extends BaseFragment<Object, AccountPresenter> implements LoginContracts.LoginViewContract {

    /**
     * Argument keys, written by open and read back only by initArgument.
     */
    private static final String KEY_FROM_API = "key_from_api";
    private static final String KEY_TOKEN_EXPIRED = "key_token_expired";

    // indexed by scene - 1
    private static final String[] TITLES = {"lg_login_title_login", "lg_login_title_bind", "lg_login_title_switch"};
    /**
     * Same order as TITLES: index 0 is login, 1 is bind, 2 is switch. A scene outside 1 to 3 would
     * throw ArrayIndexOutOfBoundsException here.
     */
    private static final String[] WINDOW_SHOW = {AccountEventTracker.WINDOW_SHOW_NORMAL,
            AccountEventTracker.WINDOW_SHOW_BIND, AccountEventTracker.WINDOW_SHOW_SWITCH};
    private static final String[] PHONE_CLICK = {AccountEventTracker.PHONE_CLICK_LOGIN,
            AccountEventTracker.PHONE_BIND_LOGIN, AccountEventTracker.PHONE_SWITCH_LOGIN};
    /**
     * The message reported when a page opened by the API is closed; for example, the switch scene
     * 3 reads index 2, the CANCEL_SWITCH message.
     */
    private static final String[] CANCEL_MSG = {SwitchAccountResult.USER_CANCEL_LOGIN_MSG,
            BindAccountResult.CANCEL_BIND_MSG, LoginResultCode.CANCEL_SWITCH.getMessage()};

    /**
     * When true, closing the page cancels the flow and reports failure; when false, closing only
     * steps back to the previous page.
     */
    private boolean fromApi;
    private boolean tokenExpired;
    /**
     * Seconds still to show on the send-code button, set by onSmsCodeSent and counted down by
     * countDown on the button's thread.
     */
    private int secondsLeft;

    private View oneKeyLayout;
    private TextView oneKeyPhoneText;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeButton;

    /**
     * Each run shows the current count, decrements it and reschedules itself one second later;
     * once the count reaches 0 it restores and re-enables the button. With 60 it shows "60s" down
     * to "1s", then re-enables about 60 seconds after the send.
     */
    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft <= 0) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(ResourceUtils.getString("lg_login_send_code"));
                return;
            }
            sendCodeButton.setText(secondsLeft + "s");
            secondsLeft--;
            sendCodeButton.postDelayed(this, 1000);
        }
    };

    /**
     * @param from         弹窗内的页面（在其弹窗内打开），null 时新开弹窗
     * @param fromApi      由游戏接口打开：关闭即取消并回调游戏；否则关闭回到上一页
     * @param tokenExpired 自动登录的 token 已失效
     */
    public static void show(BaseFragment from, boolean fromApi, boolean tokenExpired) {
        open(new OneKeyLoginFragment(), from, fromApi, tokenExpired);
    }

    /**
     * Package-private so the bind and switch pages reuse it. The arguments are set before the
     * fragment is shown; a non-null origin opens the page inside that dialog through navigation,
     * otherwise OperationBuilder opens a new dialog.
     */
    static void open(OneKeyLoginFragment fragment, BaseFragment from, boolean fromApi, boolean tokenExpired) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_FROM_API, fromApi);
        bundle.putBoolean(KEY_TOKEN_EXPIRED, tokenExpired);
        fragment.setArguments(bundle);
        if (from != null) {
            from.navigation(fragment);
        } else {
            new OperationBuilder(fragment).show();
        }
    }

    /**
     * 1 登录，2 游客绑定，3 切换账号
     */
    protected int getSceneType() {
        // The login scene; subclasses override only this to become the bind or switch page.
        // Because it indexes the three arrays, the value has to stay between 1 and 3.
        return AccountEventTracker.SCENE_LOGIN_BOX;
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_one_key_login";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        // A null bundle leaves both flags false.
        if (bundle != null) {
            fromApi = bundle.getBoolean(KEY_FROM_API);
            tokenExpired = bundle.getBoolean(KEY_TOKEN_EXPIRED);
        }
        return true;
    }

    @Override
    protected AccountPresenter initPresenter() {
        return new AccountPresenter(getSceneType());
    }

    @Override
    protected void initView() {
        // The views are kept in fields because the listeners and asynchronous callbacks use them
        // later; initListener dereferences sendCodeButton, so it relies on this method having run
        // first.
        oneKeyLayout = findViewById("lg_one_key_layout");
        oneKeyPhoneText = findViewById("lg_one_key_phone");
        phoneEdit = findViewById("lg_phone_input");
        codeEdit = findViewById("lg_code_input");
        sendCodeButton = findViewById("lg_send_code");
        ((TextView) findViewById("lg_login_title")).setText(ResourceUtils.getString(TITLES[getSceneType() - 1]));
        ((TextView) findViewById("lg_phone_region")).setText(PhoneValidator.CHN.regionCode);
        // 游客不能绑定游客
        findViewById("lg_guest_login").setVisibility(getSceneType() == AccountEventTracker.SCENE_GUEST_BINDING ? View.GONE : View.VISIBLE);
        ((AgeTipsImageView) findViewById("lg_login_age_tips")).init(getActivity(), AgeTipsImageView.PageFrom.LOGIN);
    }

    @Override
    protected void initListener() {
        findViewById("lg_login_age_tips").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LGAgeTipsDetailFragment.show(OneKeyLoginFragment.this);
            }
        });
        findViewById("lg_login_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close click is reported for every scene before the branch.
                AccountEventTracker.reportCloseButtonClick(getSceneType());
                if (fromApi) {
                    close();
                    // For a bind page opened by the API, this reports the ERROR_CODE_NEG_1004 code
                    // with BindAccountResult.CANCEL_BIND_MSG and login type 2.
                    AccountServiceImpl.getInstance().onLoginFail(AccountErrorCode.ERROR_CODE_NEG_1004, CANCEL_MSG[getSceneType() - 1], getSceneType());
                } else {
                    back();
                }
            }
        });
        findViewById("lg_one_key_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both event names are looked up by scene, so the same button reports login, bind
                // or switch clicks.
                AccountEventTracker.reportLaunchClick(PHONE_CLICK[getSceneType() - 1], WINDOW_SHOW[getSceneType() - 1]);
                loginWithOneKey();
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountEventTracker.reportLoginOtherAccountClick(getSceneType(), AccountEventTracker.MOBILE_PHONE_LOGIN_TYPE);
                // The phone is sent as typed, and the region is always the +86 code.
                mPresenter.sendSmsCode(phoneEdit.getText().toString(), PhoneValidator.CHN.regionCode);
            }
        });
        findViewById("lg_phone_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // For verification, spaces are stripped from the phone and the code is trimmed.
                mPresenter.verifySmsCode(phoneEdit.getText().toString().replace(" ", ""), PhoneValidator.CHN.regionCode,
                        codeEdit.getText().toString().trim());
            }
        });
        findViewById("lg_guest_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountEventTracker.reportLoginOtherAccountClick(getSceneType(), AccountEventTracker.GUEST_LOGIN_TYPE);
                // Not reachable in the bind scene, because initView hides this button there.
                mPresenter.loginGuest();
            }
        });
        findViewById("lg_douyin_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountEventTracker.reportLoginOtherAccountClick(getSceneType(), AccountEventTracker.DOUYIN_LOGIN_TYPE);
                mPresenter.loginWithDouyin();
            }
        });
    }

    @Override
    protected void loadData() {
        // Set when auto-login found its token expired, so the user sees why the page appeared.
        if (tokenExpired) {
            ToastUtils.getInstance().toast(AccountErrorCode.LOGIN_INFO_EXPIRED_MSG);
        }
        AccountEventTracker.reportLaunchShow(WINDOW_SHOW[getSceneType() - 1]);
        // The game's box-pop listener hears the scene before the phone lookup starts.
        notifyBoxPop();
        // The one-key section is made visible only when the number comes back; failure and timeout
        // are only reported as an event with an empty phone.
        OneKeyLoginManager.getInstance().fetchPhoneInfo(new IAuthorizeCallBack() {
            @Override
            public void onSuccess(String securityPhone, String netType) {
                AccountEventTracker.reportAcquirePhone(securityPhone, true);
                oneKeyPhoneText.setText(securityPhone);
                oneKeyLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(String code, String message) {
                AccountEventTracker.reportAcquirePhone("", false);
            }

            @Override
            public void onTimeout() {
                AccountEventTracker.reportAcquirePhone("", false);
            }
        });
    }

    private void loginWithOneKey() {
        // Every branch below hides the loading indicator before reporting the result.
        showLoading();
        OneKeyLoginManager.getInstance().loginWithOneKey(getActivity(), new IOneKeyLoginCallBack() {
            @Override
            public void onSuccess(LoginByTicketResponse response) {
                // This is the second step: the operator ticket succeeded, and the SDK's own cloud
                // phone login now runs with the scene. The response object itself is not passed
                // on.
                AccountApi.requestCloudPhoneLogin(getSceneType(), new UserCallback() {
                    @Override
                    public void onLoginSuccess(User user) {
                        hideLoading();
                        finishLogin(user);
                    }

                    @Override
                    public void onLoginFail(int code, String msg) {
                        hideLoading();
                        onLoginFailed(code, msg);
                    }
                });
            }

            @Override
            public void onFail(String code, String message) {
                hideLoading();
                // The manager's code is a string, so it is converted to an int before being shown.
                onLoginFailed(OneKeyLoginManager.parseIntSafely(code), message);
            }
        });
    }

    private void finishLogin(User user) {
        // The page closes first, then the scene is reported to AccountServiceImpl as the login
        // type.
        close();
        AccountServiceImpl.getInstance().onLoginSuccess(user, getSceneType());
    }

    private void notifyBoxPop() {
        // The static listener is read on each pop, and null means no game registered one.
        ILoginBoxPopCallBack callBack = AccountServiceImpl.loginBoxPopCallBack;
        if (callBack != null) {
            callBack.onLoginBoxPop(getSceneType());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending countdown so it cannot touch the button after the page is gone; the
        // null check covers a page whose view was never built.
        if (sendCodeButton != null) {
            sendCodeButton.removeCallbacks(countDown);
        }
    }

    @Override
    public void onLoginSucceeded(User user) {
        // Every success path, whatever the login method, funnels through finishLogin.
        finishLogin(user);
    }

    @Override
    public void onLoginFailed(int errorCode, String errorMessage) {
        // Failures only show a toast; the page stays open, and nothing is reported to
        // AccountServiceImpl.
        OneKeyLoginManager.showToast(errorCode, errorMessage);
    }

    /**
     * 游客登录需先实名（50000）：交给帐号服务的实名流程，实名后再游客登录
     */
    @Override
    public void onGuestLoginRejected() {
        // Guest login needs real-name verification first, so the page closes and hands over to the
        // account service's real-name flow.
        close();
        AccountServiceImpl.getInstance().startRealNameFlow();
    }

    @Override
    public void onSmsCodeSent(String phone, String region, int resendTimeInSeconds) {
        sendCodeButton.setEnabled(false);
        // Dropping a pending tick keeps a second send from running two countdowns at once, which
        // would make the count drop twice per second.
        sendCodeButton.removeCallbacks(countDown);
        secondsLeft = resendTimeInSeconds;
        // The first tick runs at once, so the button shows the full count immediately.
        countDown.run();
        codeEdit.requestFocus();
    }

    @Override
    public void onSendCodeFailed(int errorCode, String errorMessage) {
        OneKeyLoginManager.showToast(errorCode, errorMessage);
    }

    @Override
    public void onPhoneLoginSucceeded(User user) {
        finishLogin(user);
    }

    @Override
    public void onVerifyCodeFailed(int errorCode, String errorMessage) {
        OneKeyLoginManager.showToast(errorCode, errorMessage);
    }

    @Override
    public void onThirdPartyLoginSucceeded(User user, LGAccountConstant.LoginType loginType) {
        finishLogin(user);
    }

    @Override
    public void onThirdPartyLoginFailed(int errorCode, String message, LGAccountConstant.LoginType loginType) {
        OneKeyLoginManager.showToast(errorCode, message);
    }
}
