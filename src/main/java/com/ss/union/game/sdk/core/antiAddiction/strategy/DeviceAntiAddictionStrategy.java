/*
 * Applies anti-addiction rules to the device as a whole. antiAddictionStart checks the device's
 * real-name status with the server and may show a reminder or a real-name window. It then fetches
 * the device allowance and stores it through AntiAddictionConfig.Device. After that it either
 * blocks play with AntiAddictionFragment or starts the base-class countdown. RealNameStatusStore
 * carries the real-name and adult status between these steps, and hasShownRealNameWindow stops the
 * real-name prompts from repeating within one instance.
 */
package com.ss.union.game.sdk.core.antiAddiction.strategy;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.core.antiAddiction.abs.AbsAntiAddictionStrategy;
import com.ss.union.game.sdk.core.antiAddiction.bean.AntiAddictionInfo;
import com.ss.union.game.sdk.core.antiAddiction.config.AntiAddictionConfig;
import com.ss.union.game.sdk.core.antiAddiction.fragment.AntiAddictionFragment;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.realName.RealNameManager;
import com.ss.union.game.sdk.core.realName.cache.RealNameAdultCache;
import com.ss.union.game.sdk.core.realName.cache.RealNameCache.RealNameStatusStore;
import com.ss.union.game.sdk.core.realName.callback.CheckDeviceRealNameCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameReminderCallback;
import com.ss.union.game.sdk.core.realName.entity.CheckDeviceRealNameInfo;
import com.ss.union.game.sdk.core.realName.entity.LGRealNameRewardInfo;
import com.ss.union.game.sdk.core.realName.event.RealNameLogEvent;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.core.realName.fragment.RealNameReminderFragment;
import com.ss.union.game.sdk.core.util.LogDevKitUtils;

/**
 * 设备维度的防沉迷策略
 *
 */
public class DeviceAntiAddictionStrategy extends AbsAntiAddictionStrategy {
    private static final String TAG = "AntiAddictionDevice";
    /**
     * Set once a reminder is closed or a real-name window is opened. After that, verifyRealName
     * skips its automatic window and startCountdown blocks play instead of asking again.
     */
    private boolean hasShownRealNameWindow = false;

    @Override
    public void antiAddictionStart() {
        LogDevKitUtils.logDeviceAntiAddiction("antiAddictionStart");
        // 获取用户的信息
        queryDeviceRealName();
    }

    /**
     * 查询设备实名信息，之后校验实名制和防沉迷信息
     */
    private void queryDeviceRealName() {
        // The status store is written only on success. On failure, verifyRealName works from
        // whatever was stored before.
        RealNameManager.checkDeviceRealName(new CheckDeviceRealNameCallback() {
            @Override
            public void onSuccess(CheckDeviceRealNameInfo checkDeviceRealNameInfo) {
                boolean isRealNameValid = checkDeviceRealNameInfo.is_identify_validated;
                boolean isAdult = checkDeviceRealNameInfo.is_adult;
                LogDevKitUtils.logDeviceAntiAddiction("updateDeviceAntiAddiction success , isRealNameValid = " + isRealNameValid + " , isAdult = " + isAdult);
                RealNameStatusStore.setRealNameValid(isRealNameValid);
                RealNameStatusStore.setAdult(isAdult);
                RealNameAdultCache.setAdult(isAdult);

                // With a reminder, the check waits for it to close, and closing it also counts as
                // having shown a real-name window.
                if (checkDeviceRealNameInfo.show_link_tips) {
                    // 弹出提醒实名
                    RealNameReminderFragment.show(checkDeviceRealNameInfo.link_tips, new LGRealNameReminderCallback() {
                        @Override
                        public void close() {
                            hasShownRealNameWindow = true;
                            verifyRealName();
                        }
                    });
                } else {
                    verifyRealName();
                }

                // Reported once verifyRealName or the reminder has been started, without waiting
                // for their results.
                RealNameLogEvent.reportDeviceRealNameRequestSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                LogDevKitUtils.logDeviceAntiAddiction("updateDeviceAntiAddiction error , errorCode = " + code + " , errorMsg = " + msg);
                verifyRealName();

                RealNameLogEvent.reportDeviceRealNameRequestFail();
            }
        });

        // 上报请求 device_real_name 接口
        RealNameLogEvent.reportDeviceRealNameRequest(DeviceUtils.getAppPackageName());
    }

    /**
     * 校验实名制和防沉迷信息
     */
    private void verifyRealName() {
        LogDevKitUtils.logDeviceAntiAddiction("checkDeviceAntiAddiction start");
        boolean isRealNameValid = RealNameStatusStore.isRealNameValid();
        boolean isAdult = RealNameStatusStore.isAdult();
        // A validated adult needs no limit, so no allowance is fetched and no countdown starts.
        if (isRealNameValid && isAdult) {
            // 实名校验成功，并且是成年用户，不用限制时间
            LogDevKitUtils.logDeviceAntiAddiction("checkDeviceAntiAddiction user is adult");
            return;
        }
        // All three must hold: the device is not validated, the game option asks for an automatic
        // window, and no window or reminder has been shown yet.
        if (!isRealNameValid && GameOptionConfig.GameOption.AntiAddiction.Device.isShowRealNameWindowAuto() && !hasShownRealNameWindow) {
            // 配置为自动弹出实名窗口，且尚未弹出过
            LogDevKitUtils.logDeviceAntiAddiction("checkDeviceAntiAddiction show real name auto");
            hasShownRealNameWindow = true;
            // 弹出实名窗口
            RealNameManager.showRealNameWindow(RealNameFragment.TYPE_DEVICE_REAL_NAME_AFTER_INIT, new LGRealNameCallback() {
                @Override
                public void onSuccess(boolean isRealNameValid, boolean isAdult, LGRealNameRewardInfo realNameRewardInfo) {
                    LogDevKitUtils.logDeviceAntiAddiction("checkDeviceAntiAddiction show real name auto success isRealNameValid = " + isRealNameValid + " , isAdult = " + isAdult);
                    // 通过服务端更新用户信息
                    if (isRealNameValid) {
                        // These are the window's results, which shadow the values read above. Only
                        // a validated adult ends here; every other outcome fetches the allowance.
                        if (isAdult) {
                            // 已经实名制，并且成年了，不用返回响应
                            return;
                        }
                    }
                    // 需要校验防沉迷时间
                    requestAntiAddictionInfo();
                }

                @Override
                public void onFail(int code, String msg) {
                    // 通过服务端更新用户信息
                    requestAntiAddictionInfo();
                }
            });
            // Returns here so the allowance is fetched only from the window's callback, not twice.
            return;
        }
        // 通过服务端更新用户信息
        requestAntiAddictionInfo();
    }

    /**
     * 拉取防沉迷信息
     */
    private void requestAntiAddictionInfo() {
        LogDevKitUtils.logDeviceAntiAddiction("updateAntiAddictionTime start");

        // The request always names the DEVICE type and this game's app id. Both outcomes end in
        // checkMinorLimit, so the flow continues when the network fails too.
        CoreNetClient.post(CoreUrls.RealName.URL_GET_ANTI_ADDICTION_INFO)
                .param("type", "DEVICE")
                .param("app_id", AppIdManager.lgAppID())
                .api(new ICoreNetCallback() {
                    @Override
                    public void onNetSuccess(ICoreNetRequest iCoreNetRequest, CoreNetResponse coreNetResponse) {
                        super.onNetSuccess(iCoreNetRequest, coreNetResponse);

                        AntiAddictionInfo antiAddictionInfo = new AntiAddictionInfo();
                        // Parsed with the server timestamp in seconds and the AppLog device id,
                        // then stored.
                        antiAddictionInfo.parse((org.json.JSONObject) coreNetResponse.data, coreNetResponse.serverTimestampS, AppLogManager.getInstance().getDid());
                        AntiAddictionConfig.Device.update(antiAddictionInfo);
                        LogDevKitUtils.logDeviceAntiAddiction("updateAntiAddictionTime success remainingTime = " + antiAddictionInfo.remainingTime);

                        // 更新防沉迷信息
                        checkMinorLimit();
                    }

                    @Override
                    public void onNetError(ICoreNetRequest iCoreNetRequest, CoreNetResponse coreNetResponse) {
                        super.onNetError(iCoreNetRequest, coreNetResponse);
                        LogDevKitUtils.logDeviceAntiAddiction("updateAntiAddictionTime error code = " + coreNetResponse.code() + " msg = " + coreNetResponse.message());
                        // 网络请求失败的时候，重置一下 antiAddictionInfo
                        AntiAddictionInfo antiAddictionInfo = AntiAddictionConfig.Device.info();
                        antiAddictionInfo.serverTime = System.currentTimeMillis() / 1000;
                        antiAddictionInfo.id = AppLogManager.getInstance().getDid();
                        AntiAddictionConfig.Device.update(antiAddictionInfo);
                        // 更新防沉迷信息
                        checkMinorLimit();
                    }
                });
    }

    /**
     * 检查防沉迷信息，开启防沉迷倒计时或者弹出防沉迷弹窗
     */
    private void checkMinorLimit() {
        LogDevKitUtils.logDeviceAntiAddiction("checkAntiAddictionTime");
        // 是否处于未成年限制中
        if (AntiAddictionConfig.Device.info().isInMinorLimit) {
            LogDevKitUtils.logDeviceAntiAddiction("isInMinorLimit = true, show AntiAddictionFragment");
            AntiAddictionFragment.show();
            return;
        }

        // 不在限制中，按剩余时长处理
        startCountdown();
    }

    /**
     * 开始防沉迷倒计时
     */
    private void startCountdown() {
        // The status comes from RealNameStatusStore as last written, not from the allowance
        // response. An adult returns without any countdown.
        if (RealNameStatusStore.isRealNameValid()) {
            // 已经实名了
            if (RealNameStatusStore.isAdult()) {
                // 成年，不用停歇
                return;
            } else {
                // 未成年， 获取防沉迷时长
                int remainTime = AntiAddictionConfig.Device.remainTime();
                // A validated minor with no time left is blocked without being offered real-name
                // verification.
                if (remainTime <= 0) {
                    showAntiAddictionFragment();
                    return;
                }
                // The stored allowance is multiplied by 60 before the countdown starts; for
                // example, 90 becomes 5400 seconds.
                startAntiAddiction(60 * remainTime);
            }
        } else {
            // Without real-name validation the same allowance applies, but running out first
            // offers the real-name window once.
            int remainTime = AntiAddictionConfig.Device.remainTime();
            if (remainTime <= 0) {
                if (hasShownRealNameWindow) {
                    // 已经弹出过实名了并且未通过
                    showAntiAddictionFragment();
                } else {
                    // Set before the window opens. If onSuccess calls startCountdown again and the
                    // time is still 0, the second pass shows the block instead of another window.
                    hasShownRealNameWindow = true;
                    RealNameManager.showRealNameWindow(RealNameFragment.TYPE_TEENAGER_ANTI_ADDI, new LGRealNameCallback() {
                        @Override
                        public void onSuccess(boolean isRealNameValid, boolean isAdult, LGRealNameRewardInfo realNameRewardInfo) {
                            // 重新检查实名状态和剩余时长
                            startCountdown();
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            showAntiAddictionFragment();
                        }
                    });
                }
            } else {
                // 实名时间未结束，开启倒计时
                startAntiAddiction(60 * remainTime);
            }
        }
    }

    @Override
    protected void antiAddictionFinished() {
        // Called by the base-class tick. The status is re-read here, so the status at finish time,
        // not at start, decides. For a non-adult, triggerAnti then flags this device and date, so
        // later remainTime calls read 0.
        boolean isRealNameValid = RealNameStatusStore.isRealNameValid();
        boolean isAdult = RealNameStatusStore.isAdult();
        if (isRealNameValid && isAdult) {
            // 已经成年，防沉迷管理不处理
            return;
        }
        // 防沉迷时间到
        AntiAddictionFragment.show();

        // 更新当前设备防沉迷信息
        AntiAddictionConfig.Device.triggerAnti();
    }

    /**
     * 显示防沉迷弹窗
     */
    private void showAntiAddictionFragment() {
        AntiAddictionFragment.show();
    }
}
