/*
 * Implements the game SDK's account service as a lazily created singleton. It sets up the TikTok,
 * TTAccount and one-key login components once AppLog reports an id change. It sends login, account
 * switch and visitor binding to silent, token, visitor or dialog flows, and guards query, unbind,
 * close and nickname requests with init, network and login checks. A successful login passes
 * through onLoginSuccess, which saves the user, reports real-name status, may show the nickname
 * dialog, and waits for the anti-addiction check before notifySuccessCallback reaches the global
 * callback. Failures sent through onLoginFail record a detection result first, and the loginType
 * integer is 1 for login, 2 for visitor binding and 3 for account switching.
 */
package com.ss.union.game.sdk.account.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.account.IMonitor;
import com.bytedance.sdk.account.INetWork;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.bytedance.sdk.account.platform.api.IAccountSettingsService;
import com.bytedance.sdk.account.platform.base.AuthorizeFramework;
import com.bytedance.sdk.account.platform.onekey.IOnekeyMonitor;
import com.bytedance.sdk.account.platform.onekey.OnekeyLoginConfig;
import com.bytedance.sdk.account.platform.onekey.OnekeyLoginServiceIniter;
import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.TikTokOpenConfig;
import com.ss.android.TTAccountConfig;
import com.ss.android.account.TTAccountInit;
import com.ss.union.game.sdk.account.LGSDKAccountService;
import com.ss.union.game.sdk.account.api.AccountApi;
import com.ss.union.game.sdk.account.api.UserCallback;
import com.ss.union.game.sdk.account.callback.ICloseAccountCallback;
import com.ss.union.game.sdk.account.callback.ILoginBoxPopCallBack;
import com.ss.union.game.sdk.account.callback.INickNameUpdate;
import com.ss.union.game.sdk.account.callback.IQueryAccountInfoCallback;
import com.ss.union.game.sdk.account.callback.IUnbindAccountCallback;
import com.ss.union.game.sdk.account.callback.LGGlobalLoginCallback;
import com.ss.union.game.sdk.account.event.AccountEventTracker;
import com.ss.union.game.sdk.account.login3.LoginSplashToast;
import com.ss.union.game.sdk.account.login3.OneKeyLoginManager;
import com.ss.union.game.sdk.account.fragment.SwitchUserWarningFragment;
import com.ss.union.game.sdk.account.fragment.oneKey.OneKeyBindFragment;
import com.ss.union.game.sdk.account.fragment.oneKey.OneKeyLoginFragment;
import com.ss.union.game.sdk.account.fragment.oneKey.OneKeySwitchFragment;
import com.ss.union.game.sdk.account.result.BindAccountResult;
import com.ss.union.game.sdk.account.result.LoginResultCode;
import com.ss.union.game.sdk.antiaddiction.AntiAddictionAccountEmitter;
import com.ss.union.game.sdk.common.callback.IFailCallback;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.result.LGSDKResult;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.account.model.VisitorUser;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.BehaviourCheckReporter;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.entity.LGRealNameRewardInfo;
import com.ss.union.game.sdk.core.realName.event.RealNameLogEvent;
import com.ss.union.game.sdk.core.vapp.VLog;
import com.ss.union.game.sdk.core.vapp.VUserInfoManager;
import com.ss.union.game.sdk.log.SdkLogger;
import com.ss.union.game.sdk.nick.NickNameManager;
import com.ss.union.game.sdk.nick.callback.NickNameCallback;
import com.ss.union.game.sdk.vcenter.DefaultServiceProvider;
import com.ss.union.game.sdk.vcenter.account.service.AccountService;

import java.util.Map;

import org.json.JSONObject;

/**
 * All outcome callbacks are held in static fields, so they are shared by the one instance and stay
 * set until replaced.
 */
public class AccountServiceImpl implements LGSDKAccountService {
    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * reference to a partly built object.
     */
    private static volatile AccountServiceImpl instance;
    /**
     * Holds the last value passed to registerLoginBoxPopCallBack; each registration replaces the
     * previous one, and this class never reads the field itself.
     */
    public static ILoginBoxPopCallBack loginBoxPopCallBack;
    /**
     * The one receiver of success and failure outcomes; a later setGlobalLoginCallback call
     * replaces it, and while it is null outcomes are only logged and reported.
     */
    private static LGGlobalLoginCallback globalLoginCallback;

    private long lastCallTime = 0;
    private static final int DEBOUNCE_INTERVAL = 1000;

    private AccountServiceImpl() {

    }

    /**
     * The first check skips the lock once the instance exists; the second check inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static AccountServiceImpl getInstance() {
        if (instance == null) {
            synchronized (AccountServiceImpl.class) {
                if (instance == null) {
                    instance = new AccountServiceImpl();
                }
            }
        }
        return instance;
    }

    /**
     * AppLog 的 id 更新后初始化第三方 SDK
     */
    public void initThirdPartySdks() {
        // Nothing is initialized at call time: the work runs inside the listener, and every time
        // the listener is invoked all three initializations run again.
        AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
            @Override
            public void onIdChanged(String oldId, String newId) {
                // A TikTok init exception is caught and reported as a FAIL detection, so the
                // account and one-key setup below still run.
                try {
                    TikTokOpenApiFactory.init(new TikTokOpenConfig(AppIdManager.dyAppKey()));
                    LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.INIT, "初始化抖音SDK", LGDetectionConstant.DetectionState.PASS);
                } catch (Exception e) {
                    SdkLogger.log("TikTok init error : " + Log.getStackTraceString(e));
                    LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.INIT, "初始化抖音SDK", LGDetectionConstant.DetectionState.FAIL);
                }
                //初始化账号SDK配置
                initTTAccount();
                //初始化三网一键登录配置
                initOneKeyLogin();
            }
        });
    }

    /**
     * 初始化 TTAccount SDK
     */
    private void initTTAccount() {
        // Hands TTAccountInit the current domain as host, the application context and a network
        // adapter built on CoreNetClient, with multi-login off, secure captcha on and a null
        // monitor.
        TTAccountInit.init(new TTAccountConfig() {
            @Override
            public String host() {
                return LGUris.getCurrentDomain();
            }

            @Override
            public Context getApplicationContext() {
                return GlobalApplicationUtils.getContext();
            }

            @Override
            public INetWork getNetwork() {
                return new INetWork() {
                    @Override
                    public String executeGet(int maxLength, String url) throws Exception {
                        // The GET goes through the shared core client and returns the HTTP body
                        // string as received; maxLength plays no part in the result.
                        return CoreNetClient.get(url).string().httpBody;
                    }

                    @Override
                    public String executePost(int maxLength, String url, Map<String, String> params) throws Exception {
                        ACoreRequestPost coreRequestPost = CoreNetClient.post(url);
                        // Each map entry becomes one form parameter on the POST; params must be
                        // non-null, or the loop throws a NullPointerException into the caller.
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            coreRequestPost.param(entry.getKey(), entry.getValue());
                        }
                        return coreRequestPost.string().httpBody;
                    }

                    @Override
                    public int checkResponseException(Context context, Throwable throwable) {
                        // Returns 0 for any throwable, so every network exception maps to the same
                        // value.
                        return 0;
                    }
                };
            }

            @Override
            public boolean isSupportMultiLogin() {
                return false;
            }

            @Override
            public boolean isSecureCaptchaEnabled() {
                return true;
            }

            @Override
            public IMonitor getMonitor() {
                return null;
            }
        });
    }

    /**
     * 初始化 移动、联通、电信一键登录相关
     */
    private void initOneKeyLogin() {
        try {
            // Events from the one-key login library are forwarded unchanged to AppLog as v3
            // events; each of the three chained setters registers one app id and key pair read
            // from ConfigManager.
            OnekeyLoginConfig onekeyLoginConfig = new OnekeyLoginConfig(new IOnekeyMonitor() {
                @Override
                public void onEvent(String event, JSONObject params) {
                    AppLogManager.getInstance().onEventV3(event, params);
                }
            }).setCMSetting(ConfigManager.LoginConfig.oneKeyCMAppID(), ConfigManager.LoginConfig.getOneKeyCMAppKey())
                    .setCUSetting(ConfigManager.LoginConfig.oneKeyCUAppID(), ConfigManager.LoginConfig.getOneKeyCUAppKey())
                    .setCTSetting(ConfigManager.LoginConfig.oneKeyCTAppID(), ConfigManager.LoginConfig.getOneKeyCTAppKey());

            // A single initer carrying all three id and key pairs is registered with
            // AuthorizeFramework under the application context.
            OnekeyLoginServiceIniter cmOneKeyLoginIniter = new OnekeyLoginServiceIniter(onekeyLoginConfig);
            AuthorizeFramework.init(GlobalApplicationUtils.getContext(), new OnekeyLoginServiceIniter[]{cmOneKeyLoginIniter});

            // Settings come from a fixed JSON string constant; a parse or update failure is only
            // printed and leaves the framework setup in place, and any other exception in this
            // method is logged rather than thrown.
            IAccountSettingsService service = BDAccountDelegate.getSettingsInstance(GlobalApplicationUtils.getContext());
            if (service != null) {
                try {
                    service.updateSettings(new JSONObject(LGAccountConstant.ONE_KEY_LOGIN_SETTING));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            SdkLogger.log("initOneKeyLoginConfig() exception:" + Log.getStackTraceString(e));
        }
    }

    //对外接口

    /**
     * 设置全局登录回调函数
     */
    @Override
    public void setGlobalLoginCallback(LGGlobalLoginCallback callback) {
        globalLoginCallback = callback;
    }

    /**
     * 注册弹框登录回调
     */
    @Override
    public void registerLoginBoxPopCallBack(ILoginBoxPopCallBack callBack) {
        loginBoxPopCallBack = callBack;
    }

    /**
     * 登录
     */
    @Override
    public void loginNormal(Activity activity) {
        // The checks run in order: a null activity gives -203, unfinished SDK init gives -204, and
        // a no-user-login config gives -203 again, all with loginType 1; the PASS detection is
        // recorded only after the first two checks pass.
        if (activity == null) {
            onLoginFail(-203, "参数错误", 1);
            return;
        }
        if (!LGSDKCore.isSdkInitSuccess()) {
            onLoginFail(-204, "SDK还未初始化完成", 1);
            SdkLogger.log("SDK has not yet been initialized");
            return;
        }
        SdkLogger.log("loginNormal(), is Slient Mode:" + ConfigManager.LoginConfig.isSilentLogin() + ",did ready:" + !TextUtils.isEmpty(AppLogManager.getInstance().getDid()));
        LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.ACCOUNT, "登录接口调用，检测未通过，请尝试触发该功能或检查调用", LGDetectionConstant.DetectionState.PASS);
        if (ConfigManager.LoginConfig.isNoUserLogin()) {
            SdkLogger.log("login config isNoUseLogin return");
            onLoginFail(-203, "参数错误", 1);
            return;
        }
        // Silent mode wins when both flags are set; when neither flag is set the method ends with
        // no callback at all.
        if (ConfigManager.LoginConfig.isSilentLogin()) {
            loginBySilentMode(activity);
        } else if (ConfigManager.LoginConfig.isDialogLogin()) {
            loginByPopDialog(activity);
        }
    }

    private void loginByPopDialog(Activity activity) {
        // With a local login, the server is first asked whether the account was closed; true shows
        // the one-key dialog instead of reusing the token, and false logs in with the saved login
        // token.
        if (LGAccountDataUtil.isLogined()) {
            DefaultServiceProvider.provideAccountApi().queryLoginState(new AccountService.LoginStateCallback() {
                @Override
                public void onResult(boolean isLogoutAccount) {
                    VLog.Account.d("拦截自动结果: " + isLogoutAccount);
                    if (isLogoutAccount) {
                        //销号拦截弹窗
                        OneKeyLoginFragment.show(null, true, false);
                    } else {
                        SdkLogger.log("pop mode Auto Login");
                        loginByToken(LGAccountDataUtil.getLoginToken());
                    }
                }
            });

        } else {
            SdkLogger.log("pop mode OneKey login");
            //弹出一键登录弹窗
            OneKeyLoginFragment.show(null, true, false);
        }
    }

    /**
     * Silent mode tries three sources in order: the locally held login token, then the user record
     * returned by readUserDataFromSD, then a fresh device login as a visitor.
     */
    private void loginBySilentMode(Activity activity) {
        //如果本地已登录，根据本地的 loginToken 进行免登录
        if (LGAccountDataUtil.isLogined()) {
            SdkLogger.log("slient mode Local Auto Login");
            loginByToken(LGAccountDataUtil.getLoginToken());
        }
        // 如果本地未登录，读取本地存储中上次登录的用户信息
        else {
            VisitorUser lastLoginUser = LGAccountDataUtil.readUserDataFromSD(activity);
            //游客登录
            if (lastLoginUser == null) {
                SdkLogger.log("slient mode Visitor Login");
                //没有上次登录的用户，进行游客登录
                loginAsVisitor();
            }
            //有上次登录的用户，使用存储的 token 进行免登录
            else {
                SdkLogger.log("slient mode SD Auto Login");
                loginByToken(lastLoginUser.user.token);
            }
        }
    }

    private void loginAsVisitor() {
        // Both outcomes of the device login are reported to the launch-result tracker under the
        // tag "auto"; success goes through onLoginSuccess with loginType 1.
        AccountApi.requestDeviceLogin(new UserCallback() {
            @Override
            public void onLoginSuccess(User user) {
                AccountServiceImpl.this.onLoginSuccess(user, 1);
                AccountEventTracker.reportLaunchResult("auto", true, 0);
            }

            @Override
            public void onLoginFail(int code, String msg) {
                PageStater.V1.onEvent("login_fail", LGAccountConstant.LoginType.LOGIN_TYPE_GUEST.getName(), "auto", code);
                // 需要先完成实名认证
                if (code == 50000) {
                    startRealNameFlow();
                    return;
                }
                SdkLogger.log("handleMsg() visitor login fail code:" + code + ",msg:" + msg);
                // The toast depends on config, but the failure callback with loginType 1 and the
                // failed launch report always follow.
                if (ConfigManager.LoginConfig.canShowToastWhenSilentLoginFail()) {
                    OneKeyLoginManager.showToast(code, msg);
                }
                AccountServiceImpl.this.onLoginFail(code, msg, 1);
                AccountEventTracker.reportLaunchResult("auto", false, code);
            }
        });
    }

    /**
     * 进行实名认证
     */
    public void startRealNameFlow() {
        // On success the visitor login is retried whatever isRealName and isAdult say; on failure
        // the real-name code and message are reported as a login failure with loginType 1.
        AntiAddictionAccountEmitter.getInstance().requestRealName(new LGRealNameCallback() {
            @Override
            public void onSuccess(boolean isRealName, boolean isAdult, LGRealNameRewardInfo rewardInfo) {
                loginAsVisitor();
            }

            @Override
            public void onFail(int code, String msg) {
                AccountServiceImpl.this.onLoginFail(code, msg, 1);
            }
        });
    }

    private void loginByToken(String token) {

        PageStater.V1.onEvent("new_auto_login", LGAccountDataUtil.getLoginType());
        // The login type logged before and after this request is read from LGAccountDataUtil, not
        // derived from the token.
        AccountApi.loginWithToken(token, new UserCallback() {
            @Override
            public void onLoginSuccess(User user) {
                AccountServiceImpl.this.onLoginSuccess(user, 1);
                AccountEventTracker.reportLaunchResult("auto", true, 0);
                PageStater.V1.onEvent("login_success", LGAccountDataUtil.getLoginType(), "auto");
            }

            @Override
            public void onLoginFail(int code, String msg) {
                // Codes 10000, 10001, 10010 and 10012 send the user to the one-key dialog instead
                // of failing, so the global callback gets no failure here; any other code fails
                // with loginType 1. For example, 10012 with toasts enabled shows no toast, only a
                // log line, then opens the dialog, while 10001 shows a toast first.
                if (code == 10000 ||
                        code == 10001 ||
                        code == 10010 ||
                        code == 10012) {
                    if (ConfigManager.LoginConfig.canShowToastWhenSilentLoginFail()
                            && code != 10012) {
                        OneKeyLoginManager.showToast(code, msg);
                    }
                    if (code == 10012) {
                        //特殊情况：token与appId不匹配
                        SdkLogger.log("login fail,appId not match openid : GameSdk 自动登录");
                    }
                    // Only when no current user is held locally is the stored record marked
                    // tokenValid = false and saved back, so later reads of that record carry the
                    // flag.
                    if (LGAccountDataUtil.getCurrentUserLocal() == null) {
                        VisitorUser visitorUser = LGAccountDataUtil.readUserDataFromSD(GlobalApplicationUtils.getContext());
                        if (visitorUser != null) {
                            visitorUser.tokenValid = false;
                            LGAccountDataUtil.saveUserData2SD(GlobalApplicationUtils.getContext(), visitorUser);
                        }
                    }
                    OneKeyLoginFragment.show(null, true, true);
                    SdkLogger.log("handleMsg() auto login fail ,token invalid and go to pop login");
                } else {
                    if (ConfigManager.LoginConfig.canShowToastWhenSilentLoginFail()) {
                        OneKeyLoginManager.showToast(code, msg);
                    }
                    AccountServiceImpl.this.onLoginFail(code, msg, 1);
                }
                // Both branches report the failed launch and a login_fail event carrying the
                // server code; the trailing 6L is passed through as is.
                AccountEventTracker.reportLaunchResult("auto", false, code);
                PageStater.V1.onEvent("login_fail", LGAccountDataUtil.getLoginType(), "auto", code, 6L);
            }

        });
    }

    /**
     * 切换账号
     */
    @Override
    public void switchAccount(Activity activity) {
        // Uses the same null-activity and init checks as loginNormal, but every failure here
        // carries loginType 3.
        if (activity == null) {
            onLoginFail(-203, "参数错误", 3);
            return;
        }
        if (!LGSDKCore.isSdkInitSuccess()) {
            onLoginFail(-204, "SDK还未初始化完成", 3);
            SdkLogger.log("SDK has not yet been initialized");
            return;

        }
        SdkLogger.log("switchAccount()");
        LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.ACCOUNT, "切换账号接口调用，检测未通过，请尝试触发该功能或检查调用", LGDetectionConstant.DetectionState.PASS);
        if (LGAccountDataUtil.isLogined()) {
            // Visitors see a warning dialog first, and its result goes straight to
            // notifyLoginFailure, skipping the FAIL detection that onLoginFail records; other
            // logged-in users get the one-key switch dialog.
            if (LGAccountDataUtil.isVisitor()) {
                SwitchUserWarningFragment.show(new SwitchUserWarningFragment.SwitchUserCallback() {
                    @Override
                    public void onSwitchResult(int code, String msg, int model) {
                        notifyLoginFailure(code, msg, model);
                    }
                });
            } else {
                OneKeySwitchFragment.show(null, true);
            }
        } else {
            // A user who is not logged in cannot switch and gets the UN_LOGIN code and message.
            onLoginFail(LoginResultCode.UN_LOGIN.getCode(), LoginResultCode.UN_LOGIN.getMessage(), 3);
        }
    }

    /**
     * 游客绑定账号
     */
    @Override
    public void visitorBindAccount(Activity activity) {
        // Every failure from visitor binding carries loginType 2.
        if (activity == null) {
            onLoginFail(-203, "参数错误", 2);
            return;
        }
        if (!LGSDKCore.isSdkInitSuccess()) {
            onLoginFail(-204, "SDK还未初始化完成", 2);
            SdkLogger.log("SDK has not yet been initialized");
            return;

        }
        LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.ACCOUNT, "游客绑定接口调用，检测未通过，请尝试触发该功能或检查调用", LGDetectionConstant.DetectionState.PASS);
        SdkLogger.log("visitorBindAccount()");
        User currentUser = LGAccountDataUtil.getCurrentUserLocal();
        // A missing user, or one whose mIsLogin flag is false, fails with -4001 before the login
        // type is looked at.
        if (currentUser == null || !currentUser.mIsLogin) {
            onLoginFail(-4001, BindAccountResult.NOT_LOGIN_BIND_MSG, 2);
            return;
        }
        // 当前不是游客，不需要绑定
        if (!LGAccountConstant.LoginType.LOGIN_TYPE_GUEST.getName().equals(currentUser.login_type)) {
            // The guest name is compared with login_type, so any other value, including null,
            // counts as not a visitor and fails with BIND_NOT_GUEST_CODE.
            onLoginFail(BindAccountResult.BIND_NOT_GUEST_CODE, "绑定失败，当前不是游客身份，无须绑定", 2);
        } else {
            OneKeyBindFragment.show(null, true);
        }
    }


    @Override
    public boolean isVisitor() {
        return LGAccountDataUtil.isVisitor();
    }

    /**
     * 查询账号信息
     */
    @Override
    public void queryAccountInfo(IQueryAccountInfoCallback callback) {
        // Init and network are checked before login state, so a logged-out caller with no network
        // gets code 100 rather than -206.
        if (!checkRequestPreconditions(callback)) return;
        if (!checkLogined(callback)) return;

        AccountApi.queryAccountInfo(callback);

    }

    /**
     * 解绑账号
     */
    @Override
    public void unBind(IUnbindAccountCallback callback) {
        if (!checkRequestPreconditions(callback)) return;
        if (!checkLogined(callback)) return;
        // Only a session for which isDyLogin is true can be unbound; other logged-in sessions get
        // -206 with the same not-logged-in message that checkLogined uses.
        if (!LGAccountDataUtil.isDyLogin()) {
            if (callback != null) {
                callback.onFail(-206, "当前为未登录状态");
            } else {
                Log.e("LGSDK", "callback is null...");
            }
            return;
        }
        AccountApi.unbindDouyinAccount(callback);
    }

    @Override
    public void closeAccount(ICloseAccountCallback callback) {
        if (!checkRequestPreconditions(callback)) return;
        if (!checkLogined(callback)) return;

        // After the same two guards the callback goes to AccountApi.closeAccount unchanged, which
        // reports the final result.
        AccountApi.closeAccount(callback);
    }

    /**
     * 修改用户昵称
     */
    @Override
    public void updateNickName(INickNameUpdate callback) {
        if (!checkRequestPreconditions(callback)) return;
        if (!checkLogined(callback)) return;

        // With the nickname feature off the caller gets -3; otherwise the dialog opens in the mode
        // currently held in NickNameManager.nickNameMode.
        if (!ConfigManager.LoginConfig.isUseNickNameSystem()) {
            String message = "该用户未开启昵称功能, 不能修改昵称";
            if (callback != null) {
                callback.onFail(-3, message);
                Log.e("LGSDK", message);
            } else {
                Log.e("LGSDK", "callback is null...");
            }
            return;
        }
        NickNameManager.showDialog(NickNameManager.nickNameMode, callback);
    }

    /**
     * 检查前置条件：SDK初始化，网络状况
     */
    private boolean checkRequestPreconditions(IFailCallback callback) {
        // 先检查SDK是否初始化完毕...
        if (!LGSDKCore.isSdkInitSuccess()) {
            // Each failing check reports its code, -204 for unfinished init or 100 for no network,
            // and returns false so the caller stops; a null callback means the failure only
            // reaches Logcat.
            if (callback != null) {
                callback.onFail(-204, "SDK还未初始化完成");
                Log.e("LGSDK", "SDK has not yet been initialized");
            } else {
                Log.e("LGSDK", "callback is null...");
            }
            return false;
        }
        // 检查网络情况
        if (!NetworkUtils.isNetworkAvailable()) {
            String message = "网络异常，请保持网络连接畅通，再重新操作";
            if (callback != null) {
                callback.onFail(100, message);
                Log.e("LGSDK", message);
            } else {
                Log.e("LGSDK", "callback is null...");
            }
            return false;
        }
        return true;
    }

    /**
     * 检查是否已经登录
     */
    private boolean checkLogined(IFailCallback callback) {
        // 检查是否已经登录
        if (!LGAccountDataUtil.isLogined()) {
            // Gives -206 for a logged-out state; every request method here runs it only after
            // checkRequestPreconditions passes.
            if (callback != null) {
                callback.onFail(-206, "当前为未登录状态");
            } else {
                Log.e("LGSDK", "callback is null...");
            }
            return false;
        }
        return true;
    }

    /**
     * 检查是否是重复调用
     *
     * @return true 如果是重复调用
     */
    private boolean isRepeatedCall() {
        if (System.currentTimeMillis() - lastCallTime < DEBOUNCE_INTERVAL) {
            return true;
        }
        lastCallTime = System.currentTimeMillis();
        return false;
    }

    public void onLoginSuccess(User user, int loginType) {
        // The user is saved first, because handleNickNameThenSuccess reads
        // LGAccountDataUtil.getCurrentUserLocal() instead of its argument when deciding on the
        // nickname dialog.
        LGAccountDataUtil.saveUserData(user);
        reportRealNameStatus(user);
        handleNickNameThenSuccess(user, loginType);
    }

    private void reportRealNameStatus(User user) {
        // Reads a field of user directly, so onLoginSuccess needs a non-null user.
        if (user.is_identify_validated) {
            RealNameLogEvent.reportHasRealName();
        } else {
            RealNameLogEvent.reportNoRealName();
        }
    }

    public void onLoginFail(int code, String msg, int loginType) {
        // A loginType outside 1 to 3 skips the detection step but still reaches
        // notifyLoginFailure.
        reportLoginFailDetection(code, msg, loginType);
    }

    private void handleNickNameThenSuccess(User user, int loginType) {
        // 处理完昵称逻辑后再抛出成功回调
        if (NickNameManager.shouldShowNickNameDialog(LGAccountDataUtil.getCurrentUserLocal())) {
            NickNameManager.showDialog(loginType, new NickNameCallback() {
                @Override
                public void onComplete() {
                    dispatchLoginSuccess(user, loginType);
                }
            });
        } else {
            dispatchLoginSuccess(user, loginType);
        }

    }

    private void dispatchLoginSuccess(User user, int loginType) {
        // 处理防沉迷业务逻辑
        AntiAddictionAccountEmitter.getInstance().checkAndStart(new AntiAddictionAccountEmitter.Callback() {
            @Override
            public void onFinish() {
                notifySuccessCallback(user, loginType);
            }
        });
    }

    private void notifySuccessCallback(User user, int loginType) {
        VUserInfoManager.refreshAccountVUserInfo();
        // The toast appears only for login (1) and switch (3), never for visitor binding (2), and
        // only when isRunningDanJuanVirtual() is false; it is shown on the current top activity.
        if (loginType == 1 || loginType == 3) {
            //展示登录成功toast
            boolean isSuperApp = DanJuanUtils.isRunningDanJuanVirtual();
            if (!isSuperApp) {
                LoginSplashToast.show(ActivityUtils.getTopActivity());
                SdkLogger.log("SplashToast:show in ohayoo");
            } else {
                SdkLogger.log("SplashToast:not show");
            }
        }
        if (loginType == 1) {
            //登录成功
            LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.ACCOUNT, "登录成功回调，检测未通过，请尝试触发该功能或检查调用", LGDetectionConstant.DetectionState.PASS);
        } else if (loginType == 2) {
            //游客绑定
            LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.ACCOUNT, "游客绑定成功回调，检测未通过，请尝试触发该功能或检查调用", LGDetectionConstant.DetectionState.PASS);

        } else if (loginType == 3) {
            //切换账号
            LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.ACCOUNT, "切换账号成功回调，检测未通过，请尝试触发该功能或检查调用", LGDetectionConstant.DetectionState.PASS);

        }
        // Detection and toast happen even with no global callback set; the log line below also
        // copes with a null user.
        if (globalLoginCallback != null) {
            globalLoginCallback.onSuccess(user, loginType);
        }
        SdkLogger.log("loginSuccess(), user:" + (user != null ? user.open_id + ":" + user.login_type : "") + "，method：" + loginType);
    }

    private void reportLoginFailDetection(int code, String msg, int loginType) {
        // Each known loginType maps to the FAIL version of the detection message its entry point
        // recorded as PASS.
        if (loginType == 1) {
            //登录接口
            LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.ACCOUNT, "登录接口调用，检测未通过，请尝试触发该功能或检查调用", LGDetectionConstant.DetectionState.FAIL);

        } else if (loginType == 2) {
            //游客绑定
            LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.ACCOUNT, "游客绑定接口调用，检测未通过，请尝试触发该功能或检查调用", LGDetectionConstant.DetectionState.FAIL);

        } else if (loginType == 3) {
            //切换账号
            LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.ACCOUNT, "切换账号接口调用，检测未通过，请尝试触发该功能或检查调用", LGDetectionConstant.DetectionState.FAIL);

        }
        // The detection is recorded before the listener is told, so the listener sees the failure
        // after the report exists.
        notifyLoginFailure(code, msg, loginType);
    }

    private void notifyLoginFailure(int code, String msg, int loginType) {
        if (globalLoginCallback != null) {
            globalLoginCallback.onFail(new LGSDKResult(code, msg), loginType);
        }
        // The error goes to the behaviour-check reporter whether or not a global callback is set.
        BehaviourCheckReporter.handleAccountApiError(code, msg);

        SdkLogger.log("loginFailure(), code: " + code + " msg: " + msg + " loginType: " + loginType);
    }
}
