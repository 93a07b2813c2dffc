/*
 * Builds analytics events for ads and sends them through PageStater.onEvent. Ad events are nested
 * JSON under the "ad" category, with code id, ad type and status parameters. Personalized-ads
 * events are string maps under their own tag, holding "on" or "off".
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description AD上报helper
 */
class AdReportHelper {
    /**
     * Sub-category names that are passed as subCategory to reportAdEvent.
     */
    static final String AD_LOAD = "ad_load";
    static final String INIT_CODE_ID = "init_code_id";
    static final String AD_SHOW_CALLBACK = "ad_show_callback";
    static final String AD_SHOW = "ad_show";
    static final String AD_CLOSE = "ad_close";
    static final String AD_LOAD_CALLBACK = "ad_load_callback";

    /**
     * Values for the ad_type parameter.
     */
    static final String FULL_TYPE = "full";
    static final String REWARD_TYPE = "reward";

    /**
     * 个性化广告状态上报
     */
    static final String PERSONAL_SDK_TAG = "ohayoo_sdk_personal";
    static final String PERSONAL_ADS_STATUS_KEY = "personal_ads_status";

    private static final String AD_CATEGORY = "ad";
    private static final String DEBUG_TAG = "GAME_DEBUG";

    /**
     * 小游戏广告打点上报
     */
    public static void reportAdEvent(String subCategory, String codeId, String adType, int status) {
        // If a put throws, the exception is printed and the partly filled object is still sent.
        JSONObject object = new JSONObject();
        try {
            object.put("category", AD_CATEGORY);
            object.put("sub_category", subCategory);

            JSONObject paramObj = new JSONObject();
            paramObj.put("code_id", codeId);
            paramObj.put("ad_type", adType);
            // The full-screen load listener passes 1 for a successful load and 0 for an error.
            paramObj.put("status", status);

            object.put("params", paramObj);
            object.put("tag", DEBUG_TAG);
            object.put("event_time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PageStater.onEvent(AD_CATEGORY, object);
    }

    @Deprecated
    public static void reportPersonalAdsStatusLegacy(boolean blocked) {
        final Map<String, String> map = new HashMap<>();
        // The flag is inverted here: blocked true is reported as "off", so this call and
        // reportPersonalAdsStatus(!blocked) send the same event.
        map.put(PERSONAL_ADS_STATUS_KEY, blocked ? "off" : "on");
        PageStater.onEvent(PERSONAL_SDK_TAG, map);
    }

    public static void reportPersonalAdsStatus(boolean isOn) {
        final Map<String, String> map = new HashMap<>();
        map.put(PERSONAL_ADS_STATUS_KEY, isOn ? "on" : "off");
        PageStater.onEvent(PERSONAL_SDK_TAG, map);
    }
}
