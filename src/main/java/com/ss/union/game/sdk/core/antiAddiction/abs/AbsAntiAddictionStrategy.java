/*
 * Base class that runs an anti-addiction countdown on a main-thread Handler and calls the
 * subclass's antiAddictionFinished once the time is used up while the app is in the foreground. A
 * subclass works out the allowance in antiAddictionStart and passes it in seconds to
 * startAntiAddiction. The shared countdownRunnable then re-posts itself every 59 seconds, and the
 * foreground flag kept by the listener registered in the constructor decides when it may finish.
 */
package com.ss.union.game.sdk.core.antiAddiction.abs;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.ProcessUtils;
import com.ss.union.game.sdk.core.antiAddiction.report.AntiAddictionReporter;
import com.ss.union.game.sdk.core.util.LogDevKitUtils;

/**
 * 防沉迷倒计时管理器
 *
 */
public abstract class AbsAntiAddictionStrategy {
    /**
     * 防沉迷管理器Log的TAG
     */
    private static final String TAG = "AntiAddiction";
    /**
     * Tick period. Each tick also takes 59 from remainingSeconds, so the counter moves in step
     * with the delay.
     */
    private final int checkIntervalMs = 59 * 1000;
    /**
     * 剩余游戏时长
     */
    private int remainingSeconds;
    /**
     * 倒计时 Runnable
     */
    private Runnable countdownRunnable = new Runnable() {
        public void run() {
            // The finish runs only in the foreground; in the background the count keeps dropping
            // below zero and the ticks go on. Example: 120 s becomes 61, then 2, then -57, and the
            // fourth run finishes, about 177 s after the start.
            if (isForeground && remainingSeconds <= 0) {
                // 防沉迷时间到
                antiAddictionFinished();
                AntiAddictionReporter.onAntiAddictionFinished();
                stopAllAntiAddictionCountdown();
            } else {
                remainingSeconds -= 59;
                handler.postDelayed(this, checkIntervalMs);
            }
        }
    };


    /**
     * 延时工具
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 是否在前台
     */
    private boolean isForeground;

    /**
     * 构造方法
     */
    public AbsAntiAddictionStrategy() {
        isForeground = ProcessUtils.appIsForeground();
        ActivityUtils.registerForegroundListener(new ActivityUtils.ForegroundListener() {
            @Override
            public void onForeground(Activity activity) {
                isForeground = true;
            }

            @Override
            public void onBackground() {
                isForeground = false;
            }
        });
    }

    public abstract void antiAddictionStart();

    /**
     * 停止所有防沉迷倒计时相应
     */
    public void stopAllAntiAddictionCountdown() {
        // Passing null removes every pending callback and message on this handler, including the
        // countdown tick.
        handler.removeCallbacksAndMessages(null);
                LogDevKitUtils.logAntiAddiction("stopAllAntiAddictionCountdown " + this.getClass().getSimpleName());
    }

    /**
     * 开始防沉迷倒计时
     *
     * @param seconds 时间，单位：s
     */
    protected void startAntiAddiction(int seconds) {
        LogDevKitUtils.logAntiAddiction("startAntiAddiction time = " + seconds);
        remainingSeconds = seconds;
        // Removing the old tick first stops a restart from running two countdown chains at once.
        cancelCountdown();
        handler.post(countdownRunnable);
    }

    // 取消当前倒计时
    private void cancelCountdown() {
        handler.removeCallbacks(countdownRunnable);
    }


    /**
     * 发送指定延时的 runnable
     */
    private void postRunnable(Runnable run, long delayInMillis) {
        if (run == null) {
            return;
        }

        if (delayInMillis <= 0) {
            handler.post(run);
        } else {
            handler.postDelayed(run, delayInMillis);
        }
    }

    /**
     * 防沉迷时间到
     */
    protected abstract void antiAddictionFinished();

}
