/*
 * Supplies the settings the mediation ad SDK reads. Most getters return fixed values, while the
 * device id and the personalized-ads status are kept in SPUtils. init has to run before getData to
 * load the saved id into the static field, and saveDid updates both the field and storage.
 * applyData and applyDid pass their values straight to GMMediationAdSdk.
 */
package com.ss.union.game.sdk.ad.ad_mediation.config;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合广告SDK配置：设备id与个性化广告状态持久化在SP中，其余为默认值
 */
public class MediationConfig {
    private static final String SP_KEY_DID = "KEY_SP_AD_DID";
    private static final String SP_KEY_PERSONAL_ADS_STATUS = "KEY_SP_PERSONAL_ADS_STATUS";

    /**
     * 个性化广告状态："1" 开启，"0" 关闭
     */
    public static final String PERSONAL_ADS_ON = "1";
    public static final String PERSONAL_ADS_OFF = "0";

    private static String did;

    public static void init() {
        did = SPUtils.getInstance().getString(SP_KEY_DID);
    }

    public static boolean isPaid() {
        return false;
    }

    public static boolean isAllowShowNotify() {
        return true;
    }

    public static boolean isAllowShowPageWhenScreenLock() {
        return true;
    }

    public static boolean isUseTextureView() {
        return false;
    }

    /**
     * 额外数据，带上设备id
     */
    public static String getData() {
        // A null or empty id gives an empty string rather than JSON; the id "123" gives
        // {"device_id":"123"}.
        if (StringUtils.isEmpty(did)) {
            return "";
        }
        try {
            return new JSONObject().put("device_id", did).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static String getKeywords() {
        return "";
    }

    public static int[] getDirectDownloadNetworkTypes() {
        return new int[0];
    }

    public static String getPersonalAdsStatus() {
        // An unset or empty status defaults to "1", so ads stay personalized until "0" is stored.
        String status = SPUtils.getInstance().getString(SP_KEY_PERSONAL_ADS_STATUS);
        return StringUtils.isEmpty(status) ? PERSONAL_ADS_ON : status;
    }

    public static void setPersonalAdsStatus(String status) {
        // Stored as given, with no check against the two constants; getPersonalAdsStatus returns
        // it unchanged unless it is empty.
        SPUtils.getInstance().put(SP_KEY_PERSONAL_ADS_STATUS, status);
    }

    public static void saveDid(String did) {
        // The field is updated too, so getData sees the new id without another init.
        MediationConfig.did = did;
        SPUtils.getInstance().put(SP_KEY_DID, did);
    }

    public static void applyData(String data) {
        GMMediationAdSdk.setPangleData(data);
    }

    public static void applyDid(String did) {
        GMMediationAdSdk.setPublisherDid(did);
    }
}
