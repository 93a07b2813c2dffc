/*
 * Each call to checkAndStart decides which step comes before the anti-addiction check, then hands
 * off to the AccountAntiAddictionStrategy this instance owns. It clears per-run state and then
 * takes one of three paths: a first-login adult dialog, a server query for a device real-name
 * reminder for visitors, or routing straight on. Routing can open an automatic real-name window
 * before the strategy starts. The strategy reads realNameFlowStarted to avoid prompting twice in
 * one run. On every path the optional Callback fires once; on the adult-dialog path it fires
 * without the strategy being started.
 */
package com.ss.union.game.sdk.antiaddiction;

import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.dialog.fragment.StandardFragmentDialog;
import com.ss.union.game.sdk.core.base.dialog.model.StandardDialogParams;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.realName.RealNameManager;
import com.ss.union.game.sdk.core.realName.callback.CheckDeviceRealNameCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameReminderCallback;
import com.ss.union.game.sdk.core.realName.entity.CheckDeviceRealNameInfo;
import com.ss.union.game.sdk.core.realName.entity.LGRealNameRewardInfo;
import com.ss.union.game.sdk.core.realName.event.RealNameLogEvent;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.core.realName.fragment.RealNameReminderFragment;

/**
 * 防沉迷触发器，全局只有一份
 */
public class AntiAddictionAccountEmitter {
    private static final String TAG = "LGAntiAddictionAccountEmitter";

    /**
     * Created once in the constructor, so countdown state inside the strategy lasts as long as
     * this instance.
     */
    private final AccountAntiAddictionStrategy strategy;
    /**
     * Set when a reminder is closed or an automatic real-name window opens; cleared by every
     * checkAndStart.
     */
    private boolean realNameFlowStarted;
    /**
     * Nothing resets this flag, so the adult dialog appears at most once while this instance
     * lives.
     */
    private boolean adultDialogShown;

    public static AntiAddictionAccountEmitter getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * ensures it is built only once.
     */
    private static class Holder{
        static AntiAddictionAccountEmitter INSTANCE = new AntiAddictionAccountEmitter();
    }

    private AntiAddictionAccountEmitter() {
        strategy = new AccountAntiAddictionStrategy();
    }

    /**
     * 检测接口
     */
    public void checkAndStart(final Callback callback) {
        // Resetting first stops countdowns from an earlier run, so repeated calls do not leave old
        // timers running.
        resetState();
        // The adult branch skips the strategy, since a verified adult would return early from it
        // anyway.
        if (shouldShowAdultDialog()) {
            showAdultDialog();
            if (callback != null) {
                callback.onFinish();
            }
        } else if (isVisitor()) {
            checkDeviceRealName(callback);
        } else {
            routeAntiAddiction(callback);
        }
    }

    /**
     * Both outcomes carry on, and a failed check falls back to normal routing. The request event
     * is reported right after the asynchronous call is issued, so it can come before either result
     * event.
     */
    private void checkDeviceRealName(final Callback callback) {
        RealNameManager.checkDeviceRealName(new CheckDeviceRealNameCallback() {
            @Override
            public void onSuccess(CheckDeviceRealNameInfo info) {
                if (info.show_link_tips) {
                    showDeviceRealNameReminder(info, callback);
                } else {
                    routeAntiAddiction(callback);
                }
                RealNameLogEvent.reportDeviceRealNameRequestSuccess();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtils.log(TAG, "checkDeviceRealName onFail errorCode = " + errorCode + "--errorMsg = " + errorMsg);
                routeAntiAddiction(callback);
                RealNameLogEvent.reportDeviceRealNameRequestFail();
            }
        });
        RealNameLogEvent.reportDeviceRealNameRequest(DeviceUtils.getAppPackageName());
    }

    /**
     * Closing the reminder counts as this run's real-name step. It sets the flag and skips the
     * automatic window, going straight to the strategy.
     */
    private void showDeviceRealNameReminder(CheckDeviceRealNameInfo info, final Callback callback) {
        RealNameReminderFragment.show(info.link_tips, new LGRealNameReminderCallback() {
            @Override
            public void close() {
                realNameFlowStarted = true;
                continueAntiAddictionStart(callback);
            }
        });
    }

    private void routeAntiAddiction(final Callback callback) {
        if (shouldAutoShowRealName()) {
            startVisitorRealName(callback);
        } else {
            continueAntiAddictionStart(callback);
        }
    }

    private void continueAntiAddictionStart(final Callback callback) {
        strategy.antiAddictionStart();
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * The flag is set before the window opens. If the strategy then starts from the window's
     * callbacks with zero time left, it shows the block screen instead of a second prompt.
     */
    private void startVisitorRealName(final Callback callback) {
        realNameFlowStarted = true;
        if (isVisitor()) {
            showRealNameWindowAndContinue(RealNameFragment.TYPE_AFTER_GUEST_LOGIN, callback);
        } else {
            showRealNameWindowAndContinue(RealNameFragment.TYPE_ACCOUNT_REAL_NAME_ALTER_LOGIN, callback);
        }
    }

    public boolean isRealNameFlowStarted() {
        return realNameFlowStarted;
    }

    public void requestRealName(final LGRealNameCallback callback) {
        strategy.requestRealName(callback);
    }


    /**
     * @return 是否是游客
     */
    private boolean isVisitor() {
        return LGAccountDataUtil.isVisitor();
    }

    /**
     * @return 是否需要自动弹出实名窗口
     */
    private boolean shouldAutoShowRealName() {
        // Auto-show needs both the game option turned on and an account that is not yet validated.
        boolean onStartCheckRealName = GameOptionConfig.GameOption.AntiAddiction.Account.isShowRealNameWindowAuto();
        boolean validated = LGAccountDataUtil.isIdentifyValidated();
        return onStartCheckRealName && !validated;
    }

    private boolean shouldShowAdultDialog() {
        boolean isRealNameValidated = LGAccountDataUtil.isIdentifyValidated();
        boolean isAdult = LGAccountDataUtil.isAdult();
        boolean isFirstLogin = LGAccountDataUtil.isFirstLogin();
        boolean isRunningDanJuanVirtual = DanJuanUtils.isRunningDanJuanVirtual();
        // All five conditions must hold; a first login as a validated adult outside the DanJuan
        // virtual environment shows the dialog once.
        return isRealNameValidated && isAdult && isFirstLogin && !adultDialogShown && !isRunningDanJuanVirtual;
    }

    private void resetState() {
        realNameFlowStarted = false;
        strategy.stopAllAntiAddictionCountdown();
    }

    private void showAdultDialog() {
        adultDialogShown = true;
        StandardFragmentDialog.show(new StandardDialogParams()
                .setTitle(ResourceUtils.getString("lg_real_name_adult_title"))
                .setDescription(ResourceUtils.getString("lg_real_name_adult_dialog_text"))
                .setEnhanceBtnText(ResourceUtils.getString("lg_real_name_adult_dialog_btn"))
                .setCloseBtnEnable(true), null);
        RealNameLogEvent.reportShow("adult_window");
    }

    /**
     * Success and failure are handled the same way: the strategy starts, and then the callback
     * fires.
     */
    private void showRealNameWindowAndContinue(int authType, final Callback callback) {
        RealNameManager.showRealNameWindow(authType, new LGRealNameCallback() {
            @Override
            public void onSuccess(boolean isRealNameValid, boolean isAdult, LGRealNameRewardInfo info) {
                strategy.antiAddictionStart();
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                strategy.antiAddictionStart();
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * Signals that the emitter's part is done; every path checks it for null before calling it.
     */
    public interface Callback {
        void onFinish();
    }
}
