/*
 * Supplies the JSON rule configuration for the behaviour check. It prefers a copy cached in shared
 * preferences, and falls back to the bundled LGBDError.json asset when that cache is empty or
 * unparsable. In that fallback case it also starts a server fetch, limited to one attempt per
 * calendar day, whose success handler writes the cache. getRegularConfig is the only public entry
 * point. A fetched config therefore only takes effect on a later call, because the current call
 * has already returned the asset copy.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.common;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.AssetsUtils;
import com.ss.union.game.sdk.common.util.DateUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.constant.LGUris;

import org.json.JSONException;
import org.json.JSONObject;

public class RegularConfigLoader {

    private final static String SP_NAME = "SP_NAME_BEHAVIOUR_CHECK";
    private final static String SP_KEY_REGULAR = "SP_KEY_BEHAVIOUR_CHECK_REGULAR";
    private final static String SP_KEY_LAST_FETCH_TIME = "SP_KEY_LAST_FETCH_TIME";
    private final static String REGULAR_URL = LGUris.path("/client/tools/behavior/detectionRegular");

    /**
     * The result may be null when neither the cache nor the asset yields valid JSON. Once a cache
     * exists, no further fetch is started from here, so the cached rules stay until the preference
     * entry is cleared.
     */
    public static JSONObject getRegularConfig() {
        JSONObject jsonObject = readRegularCache();
        if (jsonObject == null) {
            /// 1. getCache读不到，assets一份默认的
            jsonObject = readRegularFromAssets();
            /// 2. 每天会获取最新文件存入缓存
            fetchRegularConfig();
        }
        return jsonObject;
    }

    private static void saveRegularCache(String regularStr) {
        SPUtils.getInstance(SP_NAME).put(SP_KEY_REGULAR, regularStr);
    }

    /**
     * Returns null both when nothing is stored and when the stored text is not valid JSON, so
     * either case sends the caller to the asset fallback.
     */
    private static JSONObject readRegularCache() {
        String regularStr = SPUtils.getInstance(SP_NAME).getString(SP_KEY_REGULAR);
        if (TextUtils.isEmpty(regularStr)) {
            return null;
        }
        try {
            return new JSONObject(regularStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取assets内置的文件
     */
    private static JSONObject readRegularFromAssets() {
        // Any failure, such as a missing asset or invalid JSON, is caught and yields null instead
        // of propagating.
        try {
            String fileString = AssetsUtils.readFromAssets(GlobalApplicationUtils.getContext(), "LGBDError.json");
            return new JSONObject(fileString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void fetchRegularConfig() {
        long lastFetchTime = SPUtils.getInstance(SP_NAME).getLong(SP_KEY_LAST_FETCH_TIME);
        long currentTime = System.currentTimeMillis();
        // Compares the stored time of the last attempt with now, so the second empty-cache call on
        // the same day returns without a request.
        if (DateUtils.isSameDay(lastFetchTime, currentTime)) {
            return;
        }
        // The time is stored before the request is sent, so a failed request still uses up that
        // day's attempt and the next try waits for another day.
        SPUtils.getInstance(SP_NAME).put(SP_KEY_LAST_FETCH_TIME, currentTime);
        CoreNetClient.get(REGULAR_URL).json(new ICoreNetCallback() {
            @Override
            public void onNetSuccess(ICoreNetRequest iCoreNetRequest, CoreNetResponse coreNetResponse) {
                handleSuccess((ACoreRequestGet) iCoreNetRequest, (CoreNetResponse<JSONObject, ACoreRequestGet>) coreNetResponse);
            }

            public void handleSuccess(ACoreRequestGet request, CoreNetResponse<JSONObject, ACoreRequestGet> response) {
                super.onNetSuccess(request, response);
                // Only the nested data object is cached, serialised back to text; if it is absent,
                // the cache stays as it was.
                JSONObject data = response.data.optJSONObject("data");
                if (data != null) {
                    saveRegularCache(data.toString());
                }
            }
        });
    }
}
