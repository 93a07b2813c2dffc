/*
 * Tracks the ad-voucher count shown by the floating ball and keeps it in step with the server.
 * refreshVUserInfo picks a device-based or account-based fetch, depending on whether an account
 * with an open id is logged in. Both fetches first reset the shared adVolumeCount to 0, then fill
 * it from the first tool whose id is VAppToolItem.TYPE_TOOL. The device path waits for
 * AppLogManager to report device and install ids before sending, so its request is asynchronous
 * even before the network call. Consuming a tool follows the same device or account split, and the
 * remaining count from the server updates adVolumeCount. A separate per-day counter is stored in
 * shared preferences under today's date.
 */
package com.ss.union.game.sdk.core.vapp;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.vapp.api.VAppApi;
import com.ss.union.game.sdk.core.vapp.json.ListModelConverter;
import com.ss.union.game.sdk.core.vapp.json.MapModelConverter;
import com.ss.union.game.sdk.core.vapp.model.VAppToolItem;
import com.ss.union.game.sdk.core.vapp.model.VAppToolResult;
import com.ss.union.game.sdk.core.vapp.model.VAppUserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class VAppUtils {
    private static final String TAG = "VAppUtils";

    private static final String FLOAT_BALL_TIMES_SP = "lg_float_ball_times_sp";

    /**
     * Written from network callbacks and read through getAdVolumeCount, so it is volatile to keep
     * reads current across threads. It stays 0 until a fetch or consume reports a value.
     */
    private static volatile int adVolumeCount = 0; //已存在的广告卷数量，默认是0

    public static int getAdVolumeCount() {
        return adVolumeCount;
    }

    public static boolean isFloatBallEnabled() {
        return ConfigManager.DanJuanConfig.isOpenFloatBall();
    }

    /**
     * Clearing the store before writing keeps only one key, so yesterday's entry is dropped on the
     * first save of a new day. For example, saving 3 on a new day removes the earlier date and
     * leaves just today's date mapped to 3. Any failure is swallowed, and nothing is stored in
     * that case.
     */
    public static void saveDailyAdCount(int count) {
        try {
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
            SPUtils.getInstance(FLOAT_BALL_TIMES_SP).clear();
            SPUtils.getInstance(FLOAT_BALL_TIMES_SP).put(date, count);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * The key is today's date in the default time zone, so after midnight the lookup misses and 0
     * is returned until saveDailyAdCount runs again. Errors also give 0.
     */
    public static int getDailyAdCount() {
        try {
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
            return SPUtils.getInstance(FLOAT_BALL_TIMES_SP).getInt(date, 0);
        } catch (Exception e) {
            // ignore
        }

        return 0;
    }

    /**
     * Counts as logged in only when the config allows user login and an open id exists. If either
     * check fails, the device-based paths are used.
     */
    private static boolean isLoggedIn() {
        return !(ConfigManager.LoginConfig.isNoUserLogin() || TextUtils.isEmpty(LGAccountDataUtil.getCurrentUserOpenId()));
    }

    public static void refreshVUserInfo() {
        if (!isLoggedIn()) {
            refreshDeviceVUserInfo();
        } else {
            refreshAccountVUserInfo();
        }
    }

    /**
     * Returns without fetching when the float ball feature is off. The listener unregisters itself
     * on its first id callback, so each call sends at most one request. If a user is logged in,
     * nothing is registered.
     */
    public static void refreshDeviceVUserInfo() {
        if (!isFloatBallEnabled()) {
            VLog.d(TAG, "没有开启广告卷功能，跳过");
            return;
        }
        if (!isLoggedIn()) {
            AppLogIdUpdateListener updateListener = new AppLogIdUpdateListener() {
                @Override
                public void onIdChanged(String deviceId, String iid) {
                    AppLogManager.getInstance().unRegisterIdUpdateListener(this);
                    requestDeviceVUserInfo(deviceId, iid);
                }
            };
            AppLogManager.getInstance()
                    .registerIdUpdateListener(updateListener);
        }
    }

    /**
     * Only the first TYPE_TOOL entry is used. If the list has no such entry, or the request fails,
     * the count stays at the 0 set here.
     */
    private static void requestDeviceVUserInfo(String deviceId, String iid) {
        adVolumeCount = 0; // 请求接口前先将广告卷数量设为0
        VAppApi.fetchDeviceUserInfo(deviceId, iid, new MapModelConverter() {
            @Override
            public void onSuccess(VAppUserInfo value) {
                for (VAppToolItem tool : value.tools) {
                    if (tool.id != VAppToolItem.TYPE_TOOL) continue;
                    VLog.d(TAG, "refreshDeviceVUserInfoAsync success，广告卷数量:" + tool.count);
                    adVolumeCount = tool.count;
                    break;
                }
            }

            @Override
            public void onError(int code, String msg, JSONObject json) {
                VLog.d(TAG, "refreshDeviceVUserInfoAsync fail " + msg);
            }
        });
    }

    public static void refreshAccountVUserInfo() {
        if (!isFloatBallEnabled()) {
            VLog.d(TAG, "没有开启广告卷功能，跳过");
            return;
        }
        if (!isLoggedIn()) {
            VLog.d(TAG, "没有账号id，返回!!!");
            return;
        }
        String openId = LGAccountDataUtil.getCurrentUserOpenId();
        String loginToken = LGAccountDataUtil.getLoginToken();
        // isLoggedIn has already required an open id, so in practice this check mostly catches a
        // missing login token.
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(loginToken)) {
            VLog.d("refreshAccountVUserInfo,用户信息为null： openId:" + openId + ",hasToken:" + !TextUtils.isEmpty(loginToken));
            return;
        }
        adVolumeCount = 0; // 请求接口前先将广告卷数量设为0
        // A count of 0 and a request error both make the floating ball leave ad-voucher mode. A
        // non-zero count does not change the mode here.
        VAppApi.fetchAccountUserInfo(openId, loginToken, new MapModelConverter() {
            @Override
            public void onSuccess(VAppUserInfo value) {
                for (VAppToolItem tool : value.tools) {
                    if (tool.id != VAppToolItem.TYPE_TOOL) continue;

                    adVolumeCount = tool.count;
                    if (adVolumeCount == 0) {
                        VLog.d("切换帐号或者其他，查询到广告卷的数量是0，悬浮球主动退出广告模式");
                        LGFloatBallUtils.exitAdVolumeMode();
                    }
                    break;
                }
            }

            @Override
            public void onError(int code, String msg, JSONObject json) {
                VLog.d(TAG, "refreshAccountVUserInfo fail " + msg);
                VLog.d("切换帐号或者其他，查询到广告卷的数量是0，悬浮球主动退出广告模式");
                LGFloatBallUtils.exitAdVolumeMode();
            }
        });
    }

    public interface ConsumeCallback {
        void onSuccess(String toolId);

        void onFailure(int code, String msg);
    }

    /**
     * Consumes the voucher tool by passing TYPE_TOOL as the string "1".
     */
    public static void requestConsumeVTool(ConsumeCallback callback) {
        String toolId = String.valueOf(VAppToolItem.TYPE_TOOL);
        requestConsumeTool(toolId, callback);
    }

    /**
     * Without a login, the request waits until AppLogManager reports ids, so the callback may
     * arrive much later. With a login but an empty open id or token, the method fails
     * synchronously with code -1 and sends no request.
     */
    public static void requestConsumeTool(String toolId, ConsumeCallback callback) {

        if (!isLoggedIn()) {
            AppLogIdUpdateListener updateListener = new AppLogIdUpdateListener() {
                @Override
                public void onIdChanged(String deviceId, String iid) {
                    AppLogManager.getInstance().unRegisterIdUpdateListener(this);
                    VAppApi.consumeToolByDevice(deviceId, iid, toolId, new ConsumeResultHandler(callback, toolId));
                }
            };
            AppLogManager.getInstance()
                    .registerIdUpdateListener(updateListener);
        } else {
            String accountId = LGAccountDataUtil.getCurrentUserOpenId();
            String loginToken = LGAccountDataUtil.getLoginToken();
            if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(loginToken)) {
                VLog.d("requestConsumeVTool,用户信息为null： openId:" + accountId + ",hasToken:" + !TextUtils.isEmpty(loginToken));
                callback.onFailure(-1, "用户信息为空");
                return;
            }
            VAppApi.consumeToolByAccount(accountId, loginToken, toolId, new ConsumeResultHandler(callback, toolId));
        }
    }

    /**
     * Reports the toolId that was requested, not the one in the response. It updates adVolumeCount
     * only when the server's result is for the voucher tool.
     */
    private static class ConsumeResultHandler extends ListModelConverter {
        private ConsumeCallback callback;
        private String toolId;

        ConsumeResultHandler(ConsumeCallback callback, String toolId) {
            this.callback = callback;
            this.toolId = toolId;
        }

        @Override
        public void onSuccess(VAppToolResult value) {
            if (value.toolId == VAppToolItem.TYPE_TOOL) {
                VAppUtils.adVolumeCount = value.remainCount;
                VLog.d("剩余广告卷数量是： " + VAppUtils.adVolumeCount);
            }
            callback.onSuccess(toolId);
        }

        @Override
        public void onError(int code, String msg, JSONObject json) {
            callback.onFailure(code, msg);
        }
    }
}
