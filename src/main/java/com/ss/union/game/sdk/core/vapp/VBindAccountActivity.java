/*
 * Screen that asks the user to bind the current game account, or the device when no local user
 * exists, to another app's account given by a token. start() packs the token, nickname and flags
 * into extras. onCreate reads them, fills both apps' icons and names, wires the two buttons and
 * reports a shown event. Binding results come back through bindCallback. Success closes the screen
 * with status 0. A bind-type error swaps in an "already bound" panel whose button closes the
 * screen with a failure code. Every close returns a "status" and "msg" extra, and when isFromV is
 * set the process is also killed shortly afterwards.
 */
package com.ss.union.game.sdk.core.vapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.AppUtils;
import com.ss.union.game.sdk.common.util.BitmapUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.vapp.api.VAppApi;
import com.ss.union.game.sdk.core.vapp.json.ObjectModelConverter;
import com.ss.union.game.sdk.core.vapp.model.VAppBindResult;

import org.json.JSONObject;

public class VBindAccountActivity extends BindBaseActivity {

    /**
     * Values written to the "status" result extra: 0 means bound, and each negative code marks a
     * different way the screen ended without binding.
     */
    private static final int STATUS_OK = 0;
    private static final int CODE_BIND_LATER = -10001;
    private static final int CODE_BIND_FAILED = -10002;
    private static final int CODE_CANCEL_BIND = -10003;
    private static final int CODE_NO_EXTRAS = -10004;
    private static final int CODE_EXIT = -10005;


    /**
     * Extra keys shared by start() and parseIntent(); both must change together.
     */
    private static final String EXTRA_TOKEN = "key_v_token";
    private static final String EXTRA_NICK_NAME = "key_v_nick_name";
    private static final String EXTRA_NEED_BACK = "key_v_need_back";
    private static final String EXTRA_IS_FROM_V = "key_v_is_from_v";


    /**
     * Kept so it can be unregistered when bind is tapped again and in onDestroy.
     */
    private AppLogIdUpdateListener idUpdateListener;

    private String token;
    private String nickName;
    private boolean needBack;
    /**
     * Chooses the VG or GV event variant and whether the process is killed after the screen
     * finishes.
     */
    private boolean isFromV;

    private ImageView gameIcon;
    private TextView gameName;
    private TextView gameUserName;
    private ImageView vappIcon;
    private TextView vappName;
    private TextView vappUserName;

    private TextView bindLaterButton;
    private TextView bindNowButton;

    private View showBindLayout;

    private View hasBindLayout;
    private TextView hasBindDescView;
    private TextView hasBindKnowButton;


    public static void start(Context ctx, String token, String nickName, boolean needBack, boolean isFromV) {
        Intent i = new Intent(ctx, VBindAccountActivity.class);
        // With this flag, a result set here goes to whoever started the launching activity for a
        // result, not to the launching activity itself.
        i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        i.putExtra(EXTRA_TOKEN, token);
        i.putExtra(EXTRA_NICK_NAME, nickName);
        i.putExtra(EXTRA_NEED_BACK, needBack);
        i.putExtra(EXTRA_IS_FROM_V, isFromV);
        ctx.startActivity(i);
    }


    /**
     * Shared by account binding and device binding.
     */
    private ObjectModelConverter bindCallback = new ObjectModelConverter() {
        @Override
        public void onSuccess(VAppBindResult result) {
            finishWithStatus(STATUS_OK);
            VAppUtils.refreshVUserInfo();
            ToastUtils.getInstance().toastRes("lg_v_bind_success");
        }

        @Override
        public void onError(int code, String msg, JSONObject json) {
            // Only bind errors show the in-page failure panel and its event. Other errors only
            // show a toast, leaving the screen open so the user can tap again.
            if (VAppApi.ErrorCodes.isBindError(code)) {
                reportBindResult();
                showBindFailure(code, msg, json);
            } else {
                ToastUtils.getInstance().toast("绑定失败:" + msg);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because bindAppInfo reads nickName and the report methods read isFromV.
        parseIntent(getIntent());
        initViews();
        bindAppInfo();
        bindClickListeners();
        reportPageShow();
    }

    private void initViews() {
        setContentView(ResourceUtils.getLayoutIdByName("lg_v_activity_bind_layout"));
        gameIcon = findViewById(ResourceUtils.getIdByName("lg_iv_game"));
        gameName = findViewById(ResourceUtils.getIdByName("lg_tv_game_name"));
        gameUserName = findViewById(ResourceUtils.getIdByName("lg_tv_game_user_name"));
        vappIcon = findViewById(ResourceUtils.getIdByName("lg_iv_vapp"));
        vappName = findViewById(ResourceUtils.getIdByName("lg_tv_vapp_name"));
        vappUserName = findViewById(ResourceUtils.getIdByName("lg_tv_vapp_user_name"));

        bindLaterButton = findViewById(ResourceUtils.getIdByName("lg_btn_v_bind_later"));
        bindNowButton = findViewById(ResourceUtils.getIdByName("lg_btn_v_bind_now"));

        showBindLayout = findViewById(ResourceUtils.getIdByName("lg_v_show_bind_layout"));
        hasBindLayout = findViewById(ResourceUtils.getIdByName("lg_v_has_bind_layout"));
        hasBindDescView = findViewById(ResourceUtils.getIdByName("lg_tv_v_has_bind_desc"));
        hasBindKnowButton = findViewById(ResourceUtils.getIdByName("lg_tv_v_has_bind_i_know"));

        // The outline covers only the button text that is present right after the layout is
        // inflated.
        TextStrokeUtils.applyStroke(bindLaterButton, 1.4f);
        TextStrokeUtils.applyStroke(bindNowButton, 1.4f);
        TextStrokeUtils.applyStroke(hasBindKnowButton, 1.4f);
    }

    private void bindAppInfo() {
        // An icon lookup may give null; the matching view then keeps its layout image.
        Drawable gameIconDrawable = AppUtils.getAppIcon(this, getPackageName());
        String gameName = AppUtils.getAppName(this, getPackageName());

        Drawable vappIconDrawable = AppUtils.getAppIcon(this, "com.playgame.havefun");
        String vappName = AppUtils.getAppName(this, "com.playgame.havefun");


        // Icons are scaled to 52dp squares with 16dp corners, converted to pixels.
        final int iconSize = UIUtils.dip2Px(52.f);
        final int roundRadius = UIUtils.dip2Px(16.f);

        if (gameIconDrawable != null) {
            // If rounding throws, the unrounded drawable is shown instead.
            try {
                Drawable drawable = BitmapUtils.createRoundRadiusDrawable(this, BitmapUtils.drawableToBitmap(gameIconDrawable),
                        iconSize,
                        iconSize,
                        roundRadius);
                gameIcon.setImageDrawable(drawable);
            } catch (Throwable throwable) {
                gameIcon.setImageDrawable(gameIconDrawable);
            }


        }
        if (vappIconDrawable != null) {
            try {
                Drawable drawable = BitmapUtils.createRoundRadiusDrawable(this, BitmapUtils.drawableToBitmap(vappIconDrawable),
                        iconSize,
                        iconSize,
                        roundRadius);
                vappIcon.setImageDrawable(drawable);
            } catch (Throwable throwable) {
                vappIcon.setImageDrawable(vappIconDrawable);
            }
        }

        this.gameName.setText(gameName);
        this.vappName.setText(vappName);

        // An empty nickname leaves the layout's default text in place.
        if (!TextUtils.isEmpty(nickName)) {
            vappUserName.setText(nickName);
        }
        /**获取用户账号信息*/
        if (TextUtils.isEmpty(LGAccountDataUtil.getCurrentUserOpenId())) {
            // No open id means no logged-in account, so a fixed guest label is shown.
            gameUserName.setText("游客");
        } else {
            bindGameUserName();
        }

    }

    private void bindClickListeners() {
        bindLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportBindLaterClick();
                onBindLater();
            }
        });

        bindNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportBindNowClick();
                bindAccount();
            }
        });
    }

    private void reportPageShow() {
        if (isFromV) {
            VAppEvents.onBindingWindowVgShown();
        } else {
            VAppEvents.onBindingWindowGvShown();
        }
    }

    private void reportBindLaterClick() {
        if (isFromV) {
            VAppEvents.onThinkVgClicked();
        } else {
            VAppEvents.onThinkGvClicked();
        }
    }

    private void reportBindNowClick() {
        if (isFromV) {
            VAppEvents.onConfirmVgClicked();
        } else {
            VAppEvents.onConfirmGvClicked();
        }
    }

    private void reportBindResult() {
        VAppEvents.onAlreadyBindingShown();
    }

    private void onBindLater() {
        finishWithStatus(CODE_BIND_LATER);
    }

    private void bindAccount() {
        // With a logged-in user, the bind uses that user's open_id and token. Otherwise it waits
        // for the AppLog device and install ids and binds the device.
        User currentUser = LGAccountDataUtil.getCurrentUserLocal();
        if (currentUser != null) {
            String open_id = currentUser.open_id;
            String userToken = currentUser.token;
            VAppApi.bindAccount(token, open_id, userToken, bindCallback);
        } else {
            // The previous listener is removed first, so repeated taps leave only one registered,
            // and bindDevice runs once per tap instead of once per pending listener.
            AppLogManager.getInstance().unRegisterIdUpdateListener(idUpdateListener);
            idUpdateListener = new AppLogIdUpdateListener() {
                @Override
                public void onIdChanged(String deviceId, String installId) {
                    // Removes itself on the first id callback, so each registration triggers at
                    // most one bindDevice.
                    AppLogManager.getInstance().unRegisterIdUpdateListener(this);
                    VAppApi.bindDevice(token, deviceId, installId, bindCallback);
                }
            };
            AppLogManager.getInstance().registerIdUpdateListener(idUpdateListener);
        }
    }


    private void finishWithStatus(int status) {
        finishWithMessage(status, "");
    }

    /**
     * The result code is always RESULT_OK; callers tell the outcome apart by the "status" extra.
     */
    private void finishWithMessage(int status, String message) {
        Intent data = new Intent();
        data.putExtra("status", status);
        data.putExtra("msg", message);
        setResult(RESULT_OK, data);
        finish();
        // finish() returns at once. When opened from the other app, a main-thread handler kills
        // this process 500 ms later.
        if (isFromV) {
            VLog.e("V的绑定页面结束，准备销毁进程");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    VLog.e("V的绑定页面结束，开始销毁进程");
                    Process.killProcess(Process.myPid());
                }
            }, 500);
        }
    }


    /**
     * 获取用户信息并绑定到界面上
     */
    private void bindGameUserName() {
        User currentUser = LGAccountDataUtil.getCurrentUserLocal();
        if (currentUser == null) {
            VLog.d("fail to bindGameUserName,user null");
            return;
        }
        // Four login types get a prefixed label; any other type leaves the name text unchanged.
        String loginType = currentUser.login_type;
        //获取用户的登陆类型
        if (TextUtils.equals(LGAccountConstant.LoginType.LOGIN_TYPE_GUEST.getName(), loginType)) {
            //游客的UID
            gameUserName.setText(ResourceUtils.getString("lg_v_visitor") + currentUser.open_id);
        } else if (TextUtils.equals(LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName(), loginType)) {
            //一键登陆的手机号码
            gameUserName.setText(ResourceUtils.getString("lg_v_phone_user") + maskMobile(currentUser.mobile));
        } else if (TextUtils.equals(LGAccountConstant.LoginType.LOGIN_TYPE_DY.getName(), loginType)) {
            //抖音昵称
            gameUserName.setText(ResourceUtils.getString("lg_v_douyin") + currentUser.nick_name);
        } else if (TextUtils.equals(LGAccountConstant.LoginType.LOGIN_TYPE_TT.getName(), loginType)) {
            //TT的昵称
            gameUserName.setText(ResourceUtils.getString("lg_v_toutiao") + currentUser.nick_name);
        }
    }

    /**
     * 只展示后三位
     */
    private String maskMobile(String mobile) {
        // Keeps only the last three digits, e.g. "13812345678" gives "678"; "12" stays "12", and
        // null or empty gives "".
        return TextUtils.isEmpty(mobile) ? "" : mobile.length() > 3 ? mobile.substring(mobile.length() - 3) : mobile;
    }

    private void showBindFailure(final int code, final String msg, JSONObject json) {
        // The bind panel slides out while the "already bound" panel slides in.
        switchViews(showBindLayout, hasBindLayout);
        try {
            // The server's errorMsg replaces the description. If parsing throws, the layout text
            // stays.
            VAppBindResult result = VAppBindResult.fromJson(json);
            this.hasBindDescView.setText(result.errorMsg);
        } catch (Exception e) {

        }
        this.hasBindKnowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // High error codes close the screen as a cancelled bind, and all others as a
                // failed bind; both pass the server message on as "msg".
                if (VAppApi.ErrorCodes.isErrorCodeHigh(code)) {
                    finishWithMessage(CODE_CANCEL_BIND, msg);
                } else {
                    finishWithMessage(CODE_BIND_FAILED, msg);
                }
            }
        });

    }

    /**
     * inView appears and slides in at once, while outView is hidden only when its slide-out ends,
     * so both are visible during the transition.
     */
    protected void switchViews(final View outView, final View inView) {
        Animation slideOutLeft = AnimationUtils.loadAnimation(this, ResourceUtils.getAnimIdByName("lg_anim_slide_out_left"));
        slideOutLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {

            }

            @Override
            public void onAnimationEnd(Animation anim) {
                outView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        inView.setVisibility(View.VISIBLE);
        Animation slideShowRight = AnimationUtils.loadAnimation(this, ResourceUtils.getAnimIdByName("lg_animator_slide_in_right"));
        slideShowRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        outView.startAnimation(slideOutLeft);
        inView.startAnimation(slideShowRight);

    }


    /**
     * Back does nothing, so the screen closes only through its buttons or a bind result.
     */
    @Override
    public void onBackPressed() {
    }


    protected void parseIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // Without extras the screen finishes with CODE_NO_EXTRAS. Missing single keys fall back to
        // "" or false.
        if (extras == null) {
            finishWithStatus(CODE_NO_EXTRAS);
            return;
        }
        token = extras.getString(EXTRA_TOKEN, "");
        nickName = extras.getString(EXTRA_NICK_NAME, "");
        needBack = extras.getBoolean(EXTRA_NEED_BACK, false);
        isFromV = extras.getBoolean(EXTRA_IS_FROM_V, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters a listener that is still waiting, so no device bind fires after the screen
        // is gone.
        AppLogManager.getInstance().unRegisterIdUpdateListener(idUpdateListener);
    }
}
