/*
 * Robolectric UI tests that open the login, bind and switch boxes through LGSDKAccountService and
 * work them the way a user would. They type into and tap views of the dialog fragment tagged
 * "OperationBuilder" while the SDK talks to a local backend. The global login callback turns every
 * outcome into a string, "ok <loginType> <login_type>" or "fail <loginType> <code> <message>", and
 * tests compare the collected list. Game settings are overridden by giving GlobalApplicationUtils
 * a context whose Resources answer chosen bool and string ids. The polling helper await fails the
 * test if its condition never holds.
 */
package com.ss.union.game.sdk.account.fragment.oneKey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.LGAccountManager;
import com.ss.union.game.sdk.account.LGSDKAccountService;
import com.ss.union.game.sdk.account.api.AccountApi;
import com.ss.union.game.sdk.account.api.UserCallback;
import com.ss.union.game.sdk.account.callback.ILoginBoxPopCallBack;
import com.ss.union.game.sdk.account.callback.LGGlobalLoginCallback;
import com.ss.union.game.sdk.account.login3.LoginSplashToast;
import com.ss.union.game.sdk.account.login3.OneKeyLoginManager;
import com.ss.union.game.sdk.account.third.activity.TikTokLoginEntryActivity;
import com.ss.union.game.sdk.common.dialog.BaseDialogFragment;
import com.ss.union.game.sdk.common.result.LGSDKResult;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.R;
import com.ss.union.game.sdk.core.age_tips.AgeTipsHelper;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.component.AccountComponent;
import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.realName.RealNameTestSupport;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.core.router.account.RouterAccountManager;
import com.ss.union.game.sdk.mail.MailServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.StandInBackend;

/**
 * The login, bind and switch boxes as the account service opens them, driven as a user would (type, tap),
 * against the stand-in backend and sign-in SDKs; results are read from the game's global login callback.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginFragmentTest {
    /**
     * Request paths whose recorded forms the tests inspect.
     */
    private static final String ACCOUNT_LOGIN = "/game_sdk/light_game/account_login";
    private static final String SEND_CODE = "/passport/mobile/send_code/";

    private StandInBackend backend;
    private Context app;
    private Activity activity;
    private LGSDKAccountService service;
    /**
     * Kept for the whole test, because setting rebuilds the override from all entries on every
     * call.
     */
    private final Map<String, Object> settings = new HashMap<>();
    /**
     * Outcomes in the order the global login callback received them.
     */
    private final List<String> results = new ArrayList<>();
    private User lastUser;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GlobalApplicationUtils.init(app);
        LGAccountDataUtil.clearLocalUserData();
        AppLogManager.getInstance().init(app);
        backend = StandInBackend.start();
        MailServiceTest.initSucceeded(true);
        // Every test starts in dialog mode; tests that need another mode override it.
        setting("lg_login_mode", "dialog");
        // the game's option from the server: no real-name window right after a login
        app.getSharedPreferences("lg_game_option", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_key_anti_addiction_account_show_real_name_window_auto", false).commit();
        // Phone-state permissions and a line-1 number let the one-key layout show the masked
        // number "138****8000".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800138000");
        // the SDK init's account step: the service starts the sign-in SDKs and registers its router
        AccountComponent.init();
        // One-key login state is reset so nothing from an earlier test carries over.
        OneKeyLoginManager.getInstance().reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        service = LGAccountManager.getAccountService();
        service.setGlobalLoginCallback(new LGGlobalLoginCallback() {
            @Override
            public void onSuccess(User user, int loginType) {
                lastUser = user;
                results.add("ok " + loginType + " " + user.login_type);
            }

            @Override
            public void onFail(LGSDKResult result, int loginType) {
                results.add("fail " + loginType + " " + result.getCode() + " " + result.getMessage());
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // the service's and the router's registrations are static: later tests start without them
        service.setGlobalLoginCallback(null);
        service.registerLoginBoxPopCallBack(null);
        RouterAccountManager.getBaseRouter().register(null);
        MailServiceTest.initSucceeded(false);
        backend.stop();
    }

    @Test
    public void dialogModeOpensTheLoginBoxWhoseCloseCancelsAndWhosePhoneLoginReachesTheGame() throws Exception {
        final List<Integer> pops = new ArrayList<>();
        // Records the login type of each box that opens; a plain login must report exactly [1].
        service.registerLoginBoxPopCallBack(new ILoginBoxPopCallBack() {
            @Override
            public void onLoginBoxPop(int loginType) {
                pops.add(loginType);
            }
        });
        service.loginNormal(activity);
        idle();
        assertEquals("登录", text(R.id.lg_login_title));
        assertEquals(View.GONE, view(R.id.lg_login_age_tips).getVisibility());
        assertEquals(Arrays.asList(1), pops);
        // Closing the box ends the login with "fail 1 -1004" and the cancel message, and removes
        // the dialog.
        view(R.id.lg_login_close).performClick();
        idle();
        assertNull(dialog());
        assertEquals(Arrays.asList("fail 1 -1004 用户取消登录"), results);

        results.clear();
        service.loginNormal(activity);
        idle();
        loginByPhone("13800138000", "123456");
        awaitResult();
        assertEquals(Arrays.asList("ok 1 APP_CLOUD_MOBILE"), results);
        assertEquals(lastUser.open_id, LGAccountDataUtil.getCurrentUserOpenId());
        assertEquals("138****8000", LGAccountDataUtil.getCurrentUserLocal().mobile);
        // A plain login is sent with type NORMAL, while a guest's bind is sent as BIND.
        assertEquals("NORMAL", backend.requests(ACCOUNT_LOGIN).get(0).form.get("type"));
    }

    @Test
    public void ageBadgeOfTheBoxOpensTheAgeTipsWindowInsideIt() throws Exception {
        // The age tip text comes from the backend's game_option store; ageTipsType 12 selects the
        // lg_age_12_tips badge.
        backend.store("game_option").put("age_tip_content", "Suitable for players aged 12 and over.");
        AgeTipsHelper helper = AgeTipsHelper.getInstance(app);
        helper.ageTipsType = 12;
        try {
            service.loginNormal(activity);
            idle();
            ImageView badge = (ImageView) view(R.id.lg_login_age_tips);
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals(R.drawable.lg_age_12_tips, shadowOf(badge.getDrawable()).getCreatedFromResId());
            badge.performClick();
            // Polls until the tips window exists and its text has been filled in.
            await(new Check() {
                public boolean ok() {
                    return view(R.id.lg_age_tips_window_text_content) != null
                            && text(R.id.lg_age_tips_window_text_content).length() > 0;
                }
            });
            assertEquals("Suitable for players aged 12 and over.", text(R.id.lg_age_tips_window_text_content));
            view(R.id.lg_btn_close).performClick();
            idle();
            // Closing the tips window removes only that window, and the login box underneath is
            // still shown.
            assertNull(view(R.id.lg_age_tips_window_text_content));
            assertTrue(view(R.id.lg_login_title).isShown());
        } finally {
            // Reset so later tests see the badge hidden, as the first test expects.
            helper.ageTipsType = -1;
        }
    }

    @Test
    public void phoneNumberAndCodeRules() throws Exception {
        service.loginNormal(activity);
        idle();
        // An empty or malformed number is refused with a toast before any send_code request goes
        // out.
        type(R.id.lg_phone_input, "");
        view(R.id.lg_send_code).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(R.id.lg_phone_input, "2380013800");
        view(R.id.lg_send_code).performClick();
        assertEquals("手机号错误", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests(SEND_CODE).isEmpty());

        // a real number: the code goes out by SMS, then the send button counts down
        type(R.id.lg_phone_input, "138 0013 8000");
        view(R.id.lg_send_code).performClick();
        await(new Check() {
            public boolean ok() {
                return !view(R.id.lg_send_code).isEnabled();
            }
        });
        // The spaced input is sent without spaces and with a "+86-" prefix, and the button now
        // shows "60s".
        assertEquals("+86-13800138000", backend.requests(SEND_CODE).get(0).form.get("mobile"));
        assertEquals("60s", text(R.id.lg_send_code));
        // an empty code is refused by the passport and logs nobody in
        type(R.id.lg_code_input, "");
        view(R.id.lg_phone_login).performClick();
        // The passport answers later, so the test waits for its toast; no account_login is sent
        // and the box stays open.
        awaitToast("验证码错误");
        assertTrue(backend.requests(ACCOUNT_LOGIN).isEmpty());
        assertNotNull(dialog());

        // a virtual number: no SMS, the file's own message for a bad code, the game server checks the code
        type(R.id.lg_phone_input, "17012345678");
        view(R.id.lg_send_code).performClick();
        // Still one send_code request: no SMS was sent for this number.
        assertEquals(1, backend.requests(SEND_CODE).size());
        // A two-digit code is refused at once by the box itself, and no result is reported.
        type(R.id.lg_code_input, "12");
        view(R.id.lg_phone_login).performClick();
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        type(R.id.lg_code_input, "654321");
        view(R.id.lg_phone_login).performClick();
        awaitResult();
        assertEquals(Arrays.asList("ok 1 APP_CLOUD_MOBILE"), results);
        // The game server's verify_phone_code step receives the number as "telephone".
        assertEquals("17012345678", backend.requests("/game_sdk/light_game/verify_phone_code").get(0).form.get("telephone"));
    }

    @Test
    public void guestBindsByOneKeyAsBindAndTheBindBoxHasNoGuestButton() throws Exception {
        // A stored guest makes visitorBindAccount open the bind box, which has no guest button but
        // does show the one-key layout.
        User guest = deviceLogin();
        LGAccountDataUtil.saveUserData(guest);
        service.visitorBindAccount(activity);
        idle();
        assertEquals("绑定帐号", text(R.id.lg_login_title));
        assertEquals(View.GONE, view(R.id.lg_guest_login).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.lg_one_key_layout).getVisibility());
        assertEquals("138****8000", text(R.id.lg_one_key_phone));

        // The one-key tap ends as "ok 2", the bind login type.
        view(R.id.lg_one_key_login).performClick();
        awaitResult();
        assertEquals(Arrays.asList("ok 2 APP_CLOUD_MOBILE"), results);
        // the server turned that guest into the phone account
        assertEquals(guest.open_id, lastUser.open_id);
        Map<String, String> sent = backend.requests(ACCOUNT_LOGIN).get(0).form;
        assertEquals("BIND", sent.get("type"));
        // The bind request sends the guest's own token.
        assertEquals(guest.token, sent.get("token"));
    }

    @Test
    public void guestButtonLogsInOrIsRefusedWhenTheGameForbidsGuests() throws Exception {
        service.loginNormal(activity);
        idle();
        view(R.id.lg_guest_login).performClick();
        awaitResult();
        assertEquals(Arrays.asList("ok 1 GUEST"), results);
        // Exactly one device_login for the guest button.
        assertEquals(1, backend.requests("/game_sdk/light_game/device_login").size());

        // With guests forbidden, the logged-in guest switches: the warning is confirmed, and the
        // guest button then only shows a toast.
        setting("lg_allow_guest_login", false);
        service.switchAccount(activity);
        idle();
        view(R.id.lg_switch_warning_confirm).performClick();
        idle();
        view(R.id.lg_guest_login).performClick();
        assertEquals("当前游戏不支持游客登录", ShadowToast.getTextOfLatestToast());
        // Refused before any request, so the count, the result list and the open box are
        // unchanged.
        assertEquals(1, backend.requests("/game_sdk/light_game/device_login").size());
        assertNotNull(dialog());
        assertEquals(1, results.size());
    }

    @Test
    public void silentLoginHandsTheGameTheUserWithTheNicknameAndRealNameOfItsFirstLogin() throws Exception {
        // Silent mode with the nickname system and the automatic real-name window turned on, so a
        // new guest is asked for both.
        setting("lg_login_mode", "silent");
        setting("lg_use_nick_name_system", true);
        app.getSharedPreferences("lg_game_option", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_key_anti_addiction_account_show_real_name_window_auto", true).commit();
        service.loginNormal(activity);
        // a new guest: the nickname dialog, then the real-name form
        await(new Check() {
            public boolean ok() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog nickname = ShadowDialog.getLatestDialog();
        ((EditText) nickname.findViewById(R.id.lg_nickname_edit)).setText("Alice");
        nickname.findViewById(R.id.lg_nickname_confirm).performClick();
        // Waits until the real-name form is shown, then fills in name and ID number, accepts the
        // privacy terms and submits.
        RealNameTestSupport.waitFor(RealNameTestSupport.shows(activity, RealNameFragment.class));
        Fragment form = RealNameTestSupport.top(activity);
        RealNameTestSupport.type(form, "lg_rl_name_et", "王五");
        RealNameTestSupport.type(form, "lg_rl_card_et", RealNameTestSupport.id(12));
        RealNameTestSupport.click(form, "lg_privacy_layout");
        RealNameTestSupport.click(form, "lg_submit_fl");
        awaitResult();
        assertEquals(Arrays.asList("ok 1 GUEST"), results);
        assertEquals("Alice", lastUser.nick_name);
        // The returned user is marked identity-validated and not adult.
        assertTrue(lastUser.is_identify_validated);
        assertFalse(lastUser.is_adult);

        // a later launch holds no user in memory: the silent login finds the stored one
        Field current = LGAccountDataUtil.class.getDeclaredField("currentUser");
        current.setAccessible(true);
        current.set(null, null);
        results.clear();
        service.loginNormal(activity);
        awaitResult();
        assertEquals(Arrays.asList("ok 1 GUEST"), results);
        assertEquals("Alice", lastUser.nick_name);
        // The second silent login makes no new device_login and keeps the saved nickname.
        assertEquals(1, backend.requests("/game_sdk/light_game/device_login").size());
    }

    @Test
    public void shortVideoLoginGoesThroughTheEntryActivityAndAFailureReachesTheBox() throws Exception {
        service.loginNormal(activity);
        idle();
        // the entry activity opened another way: the failure reaches the box
        view(R.id.lg_douyin_login).performClick();
        assertEquals(TikTokLoginEntryActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Built from a bare Intent, the entry activity fails: a system-error toast appears and the
        // box stays open.
        Robolectric.buildActivity(TikTokLoginEntryActivity.class, new Intent(app, TikTokLoginEntryActivity.class)).create();
        assertEquals("系统错误，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog());

        view(R.id.lg_douyin_login).performClick();
        // Built from the Intent the box started, it finishes at once and the login ends as "ok 1
        // DOUYIN_AUTH".
        Activity entry = Robolectric.buildActivity(TikTokLoginEntryActivity.class, nextStarted()).create().get();
        assertTrue(entry.isFinishing());
        awaitResult();
        assertEquals(Arrays.asList("ok 1 DOUYIN_AUTH"), results);
        assertNull(dialog());
    }

    @Test
    public void switchingWarnsAGuestAndOpensTheSwitchBoxAndTheRealNameDialogPushesTheBindBox() throws Exception {
        LGAccountDataUtil.saveUserData(deviceLogin());
        service.switchAccount(activity);
        idle();
        // A stored guest gets the switch warning first; cancelling it reports "fail 3 -1004".
        view(R.id.lg_switch_warning_cancel).performClick();
        idle();
        assertNull(dialog());
        assertEquals(Arrays.asList("fail 3 -1004 用户取消切换账户"), results);

        results.clear();
        service.switchAccount(activity);
        idle();
        view(R.id.lg_switch_warning_confirm).performClick();
        idle();
        assertEquals("切换帐号", text(R.id.lg_login_title));
        // Switching by phone reports login type 3, but the request type stays NORMAL.
        loginByPhone("13900139000", "111111");
        awaitResult();
        assertEquals(Arrays.asList("ok 3 APP_CLOUD_MOBILE"), results);
        assertEquals("NORMAL", backend.requests(ACCOUNT_LOGIN).get(0).form.get("type"));

        // a formal user goes straight to the switch box
        results.clear();
        // The user is now a phone account, so no warning appears and the switch box opens at once;
        // closing it reports a type 3 cancel.
        service.switchAccount(activity);
        idle();
        assertEquals("切换帐号", text(R.id.lg_login_title));
        view(R.id.lg_login_close).performClick();
        idle();
        assertEquals(Arrays.asList("fail 3 -1004 用户取消切换账户"), results);

        // the real-name choice (through the account router) pushes the box on its dialog; its close goes back
        results.clear();
        LGAccountDataUtil.saveUserData(deviceLogin());
        // A stored guest again makes the router offer the real-name choice for this code.
        assertTrue(RouterAccountManager.getAccountRouter().isShowLoginRealNameSelectWindow(108));
        RouterAccountManager.getAccountRouter().invokeLoginRealNameSelect(108, new StandardDialogListenerAdapter());
        idle();
        view(R.id.lg_standard_dialog_enhance).performClick();
        idle();
        // The enhance button opens the bind box on top of the choice dialog.
        assertEquals("绑定帐号", text(R.id.lg_login_title));
        view(R.id.lg_login_close).performClick();
        idle();
        // Closing the bind box returns to the choice dialog and reports nothing to the game.
        assertTrue(view(R.id.lg_standard_dialog_enhance).isShown());
        assertTrue(results.isEmpty());
    }

    @Test
    public void welcomeToastShowsForThreeSecondsWithTheLogoOrTheBrandGif() {
        // By default the toast shows the logo and hides the gif; the brand-product setting swaps
        // the two.
        assertWelcomeToast(R.id.common_logo, R.id.gif_view);
        setting("lg_is_brand_product", true);
        assertWelcomeToast(R.id.gif_view, R.id.common_logo);
    }

    private void assertWelcomeToast(int shown, int hidden) {
        // Counting window views before and after shows that exactly one view was added.
        int before = windowViews().size();
        LoginSplashToast.show(activity);
        List<View> views = windowViews();
        assertEquals(before + 1, views.size());
        View toast = views.get(before);
        assertEquals(View.VISIBLE, toast.findViewById(shown).getVisibility());
        assertEquals(View.GONE, toast.findViewById(hidden).getVisibility());
        assertNotNull(((ImageView) toast.findViewById(shown)).getDrawable());
        // Three seconds of main-looper time later, the added view has been removed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(before, windowViews().size());
    }

    private List<View> windowViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    /**
     * Waits until the send button is disabled, meaning the countdown started, before typing the
     * code and tapping login.
     */
    private void loginByPhone(String phone, String code) throws Exception {
        type(R.id.lg_phone_input, phone);
        view(R.id.lg_send_code).performClick();
        await(new Check() {
            public boolean ok() {
                return !view(R.id.lg_send_code).isEnabled();
            }
        });
        type(R.id.lg_code_input, code);
        view(R.id.lg_phone_login).performClick();
    }

    /** A game setting of another value: the SDK reads its settings through the global context. */
    private void setting(String name, Object value) {
        // For example setting("lg_allow_guest_login", false) maps the bool id of that name to
        // false, and any id not in the map falls back to the real resources.
        settings.put(name, value);
        final Map<Integer, Object> byId = new HashMap<>();
        for (Map.Entry<String, Object> e : settings.entrySet()) {
            // Booleans are looked up as bool resources and everything else as string resources,
            // which getString then casts to String.
            String type = e.getValue() instanceof Boolean ? "bool" : "string";
            byId.put(app.getResources().getIdentifier(e.getKey(), type, app.getPackageName()), e.getValue());
        }
        final Resources res = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                return byId.containsKey(id) ? (Boolean) byId.get(id) : super.getBoolean(id);
            }

            @Override
            public String getString(int id) {
                return byId.containsKey(id) ? (String) byId.get(id) : super.getString(id);
            }
        };
        // getApplicationContext returns the wrapper itself, so code that asks for the application
        // context still sees the overridden resources.
        GlobalApplicationUtils.init(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return res;
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        });
    }

    /**
     * Logs a guest in through AccountApi without any box. A failure is ignored, so the test then
     * fails when await times out.
     */
    private User deviceLogin() throws Exception {
        final AtomicReference<User> user = new AtomicReference<>();
        AccountApi.requestDeviceLogin(userCallback(user));
        await(new Check() {
            public boolean ok() {
                return user.get() != null;
            }
        });
        return user.get();
    }

    private static UserCallback userCallback(final AtomicReference<User> user) {
        return new UserCallback() {
            @Override
            public void onLoginSuccess(User u) {
                user.set(u);
            }

            @Override
            public void onLoginFail(int code, String msg) {
            }
        };
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private BaseDialogFragment dialog() {
        // Null once the box has been closed.
        return (BaseDialogFragment) activity.getFragmentManager().findFragmentByTag("OperationBuilder");
    }

    private View view(int id) {
        BaseDialogFragment dialog = dialog();
        // Null when no box is open or its view is not created yet, which the asserts use to prove
        // a window is gone.
        return dialog == null || dialog.getView() == null ? null : dialog.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private interface Check {
        boolean ok();
    }

    /**
     * A result must arrive and the box must then be closed.
     */
    private void awaitResult() throws Exception {
        await(new Check() {
            public boolean ok() {
                return !results.isEmpty();
            }
        });
        idle();
        assertNull(dialog());
    }

    private void awaitToast(final String text) throws Exception {
        await(new Check() {
            public boolean ok() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Polls up to 1000 times, 10 ms apart, idling the main looper each round, and fails the test
     * if the check still does not hold.
     */
    private static void await(Check check) throws Exception {
        for (int i = 0; i < 1000 && !check.ok(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(check.ok());
    }
}
