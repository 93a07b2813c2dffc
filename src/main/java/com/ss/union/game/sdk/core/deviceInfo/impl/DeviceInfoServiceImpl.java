/*
 * Serves two device-info requests, query and close, from a lazily built singleton. Both pass the
 * same gate, checkPreconditions and then the no-user-login check, before posting the app ID,
 * package name and device ID to their own endpoint. Results reach the listener asynchronously
 * through the network callback. Query adds app info from AppInfoHelper to the server's nested data
 * object and returns it as a JSON string. Close also records its progress in DeviceInfoCloseState
 * and clears RealNameCache on success. With a null listener, failures are at most logged and
 * results are dropped.
 */
package com.ss.union.game.sdk.core.deviceInfo.impl;

import android.util.Log;

import com.ss.union.game.sdk.common.callback.IFailCallback;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.deviceInfo.state.DeviceInfoCloseState;
import com.ss.union.game.sdk.core.deviceInfo.callback.ICloseDeviceInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.callback.IQueryDevicePrivacyInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.common.AppInfoHelper;
import com.ss.union.game.sdk.core.deviceInfo.in.IDeviceInfoService;
import com.ss.union.game.sdk.core.realName.cache.RealNameCache;

import org.json.JSONObject;

public class DeviceInfoServiceImpl implements IDeviceInfoService {
    private DeviceInfoServiceImpl() {

    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first loads this class, and JVM class
     * initialization makes that single creation thread-safe.
     */
    private static class DeviceInfoServiceHolder {
        private static final DeviceInfoServiceImpl INSTANCE = new DeviceInfoServiceImpl();
    }

    public static DeviceInfoServiceImpl getInstance() {
        return DeviceInfoServiceHolder.INSTANCE;
    }

    @Override
    public void queryDevicePrivacyInfo(IQueryDevicePrivacyInfoCallback listener) {
        // 1. 做基本检查：SDK是否初始化成功，网络是否可用
        if (!checkPreconditions(listener)) {
            // checkPreconditions has already reported the reason to the listener or the log.
            return;
        }
        // 2. 接入账号功能时不允许调用
        if (!ConfigManager.LoginConfig.isNoUserLogin()) {
            if (listener != null) {
                listener.onFail(-2, "接入账号功能, 不允许调用该接口");
            } else {
                Log.e("LGSDK", "callback is null...");
            }
            return;
        }
        ACoreRequestPost request = CoreNetClient.post(CoreUrls.DeviceInfo.URL_POST_QUERY_DEVICE_INFO)
                .param("app_id", AppIdManager.lgAppID())
                .param("package", DeviceUtils.getAppPackageName())
                .param("bd_did", AppLogManager.getInstance().getDid());
        
        request.api(new ICoreNetCallback() {
            @Override
            public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                super.onNetError(request, response);
                // Without a listener, network errors are dropped silently here.
                if (listener != null) {
                    listener.onFail(response.code(), response.message());
                }
            }

            @Override
            public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                super.onNetSuccess(request, response);
                if (listener != null) {
                    // The top-level response data is cast to JSONObject, and its nested data
                    // object, which is null if absent or not an object, is passed on to have app
                    // info added.
                    JSONObject data = ((JSONObject) response.data).optJSONObject("data");
                    JSONObject result = AppInfoHelper.insertAppInfoToJsonObject(data);
                    listener.onQuerySuccess(result.toString());
                }
            }
        });
    }

    /***
     * 关闭"设备及应用信息收集"
     */
    @Override
    public void closeDeviceInfo(ICloseDeviceInfoCallback listener) {
        // 1. 做基本检查：SDK是否初始化成功，网络是否可用
        if (!checkPreconditions(listener)) {
            return;
        }
        // 2. 接入账号功能时不允许调用
        if (!ConfigManager.LoginConfig.isNoUserLogin()) {
            if (listener != null) {
                listener.onFail(-2, "接入账号功能, 不允许调用该接口");
            } else {
                Log.e("LGSDK", "callback is null...");
            }
            return;
        }
        // Marks the close as started before the request goes out; the network callback below then
        // records failure or success.
        DeviceInfoCloseState.onCloseStart();
        ACoreRequestPost request = CoreNetClient.post(CoreUrls.DeviceInfo.URL_POST_CLOSE_DEVICE_INFO)
                .param("app_id", AppIdManager.lgAppID())
                .param("package", DeviceUtils.getAppPackageName())
                .param("bd_did", AppLogManager.getInstance().getDid());

        request.api(new ICoreNetCallback() {
            @Override
            public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                super.onNetError(request, response);
                DeviceInfoCloseState.onCloseFail();
                if (listener != null) {
                    listener.onFail(response.code(), response.message());
                }
            }

            @Override
            public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                super.onNetSuccess(request, response);
                // The state update and cache clearing run before the listener check, so they
                // happen even with a null listener.
                DeviceInfoCloseState.onCloseSuccess();
                RealNameCache.clear();
                if (listener != null) {
                    // Unlike the query, the message is read from the top-level response object,
                    // not from a nested data object.
                    JSONObject data = (JSONObject) response.data;
                    String message = data.optString("message");
                    listener.onSuccess(message);
                }
            }
        });


    }

    /**
     * Checks SDK initialization first, then the network; the first failing check reports its code
     * and returns false, so an uninitialized SDK while offline reports only -204. With a null
     * callback, only the log line is written.
     */
    private boolean checkPreconditions(IFailCallback failCallback) {
        if (!LGSDKCore.isSdkInitSuccess()) {
            if (failCallback != null) {
                failCallback.onFail(-204, "SDK还未初始化完成");
                Log.e("LGSDK", "SDK has not yet been initialized");
            } else {
                Log.e("LGSDK", "callback is null...");
            }
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            if (failCallback != null) {
                failCallback.onFail(100, "网络异常，请保持网络连接畅通，再重新操作");
                Log.e("LGSDK", "网络异常，请保持网络连接畅通，再重新操作");
            } else {
                Log.e("LGSDK", "callback is null...");
            }
            return false;
        }
        return true;
    }
}
