/*
 * Shows a short welcome banner as a window added straight to the activity's WindowManager, on top
 * of its content, and removes it again after 3 seconds. All the work happens in the constructor:
 * it inflates the view, picks the animated or static logo, sets up the window parameters, adds the
 * view and posts a delayed dismiss message to a Handler that calls back into this object. The
 * window manager, view and parameter fields are shared between the constructor and handleMessage.
 * clearViews nulls them after removal or after any failure, so a late dismiss message finds
 * nothing to remove and only logs.
 */
package com.ss.union.game.sdk.account.login3;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.log.SdkLogger;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements Handler.Callback so the delayed dismiss message is delivered back to handleMessage on
 * the same instance.
 */
public class LoginSplashToast implements Handler.Callback {

    private static final int MSG_DISMISS = 1;
    private WindowManager windowManager;
    private View toastView;
    private WindowManager.LayoutParams layoutParams;
    private Handler handler;

    private LoginSplashToast(Activity activity) {

        try {
            // The event is recorded before any view work, so it is logged even if inflation later
            // throws.
            PageStater.V1.onEvent(
                    "show_login_tips", "welcome_tips");
            windowManager = activity.getWindowManager();
            // Inflated with a null parent; the window size and placement come from
            // initLayoutParams instead.
            toastView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutIdByName("lg_splash_toast"), null);
            LinearLayout toastContainer = toastView.findViewById(ResourceUtils.getIdByName("lg_ll_toast"));
            GifImageView gifView = toastView.findViewById(ResourceUtils.getIdByName("gif_view"));
            ImageView logoView = toastView.findViewById(ResourceUtils.getIdByName("common_logo"));
            TextView sloganView = toastView.findViewById(ResourceUtils.getIdByName("welcome_slogan"));

            // Ohayoo 产品显示 GIF，其他产品显示静态 logo
            if (ConfigManager.AppConfig.appIsOhayooProduct()) {
                gifView.setVisibility(View.VISIBLE);
                logoView.setVisibility(View.GONE);
                // GifDrawable's constructor can throw IOException; the outer catch handles it, so
                // no banner is shown at all.
                gifView.setImageDrawable(
                        new GifDrawable(
                                activity.getResources(),
                                ResourceUtils.getDrawableIdByName("lg_splash_logo")
                                )
                );
                sloganView.setText("欢迎来到Ohayoo");
            }else {
                gifView.setVisibility(View.GONE);
                logoView.setVisibility(View.VISIBLE);
                sloganView.setText("欢迎进入游戏世界");
            }

            toastContainer.setLayoutParams(new RelativeLayout.LayoutParams(UIUtils.dip2Px(294.0F), UIUtils.dip2Px(48.0F)));
            initLayoutParams(activity);
            // Handler(this) binds to the calling thread's Looper, so show must run on a looper
            // thread; otherwise this throws and the catch below logs it.
            handler = new Handler(this);
            windowManager.addView(toastView, layoutParams);
            // Scheduled only after addView succeeded, so the dismiss always has a view to remove.
            handler.sendEmptyMessageDelayed(MSG_DISMISS, 3000);
        } catch (Exception e) {
            SdkLogger.log("splash occur problem--" + Log.getStackTraceString(e));
            // Drops the references so a dismiss message still pending cannot act on a half-built
            // view.
            clearViews();
        }
    }

    /**
     * No reference is kept; the pending message keeps the instance reachable until it is handled.
     */
    public static void show(Activity activity) {
        new LoginSplashToast(activity);
    }

    private void initLayoutParams(Activity activity) {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = ResourceUtils.getStyleIdByName("LGSplashToast_Animation");
        // Not touchable and not focusable, so taps and key input pass through to the activity
        // while the banner keeps the screen on.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
        // With TOP gravity, y pushes the banner 48 dp down from the top edge.
        layoutParams.y = UIUtils.dip2Px(48.0F);
    }

    private void clearViews() {
        windowManager = null;
        toastView = null;
        layoutParams = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Other message codes are ignored but still reported as handled.
        if (msg.what == MSG_DISMISS) {
            try {
                if (windowManager != null && toastView != null) {
                    // Removes the view synchronously instead of waiting for the removal animation
                    // to finish.
                    windowManager.removeViewImmediate(toastView);
                    clearViews();
                } else {
                    SdkLogger.log("mWdm is null or mToastView is null");
                }
            } catch (Exception e) {
                SdkLogger.log("remove splash toast exception--" + Log.getStackTraceString(e));
                clearViews();
            }
        }
        return true;
    }
}
