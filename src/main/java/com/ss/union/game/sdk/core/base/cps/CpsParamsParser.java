/*
 * Turns the decoded config JSON into public fields and maps. The JSON constructor stores the
 * object and then runs one parser per top-level key. A missing key leaves that section's defaults,
 * and org.json's opt methods give null for missing objects and "" for missing strings. The
 * no-argument constructor leaves params null, so the parse methods must not run on that instance.
 */
package com.ss.union.game.sdk.core.base.cps;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CpsParamsParser {
    //get from field 'init'
    public String normalizedId = "";
    //get from field 'applog'
    public String applogChannel = "";
    //来自 yidongAppId
    public String yidongAppId = "";
    //来自 yidongAppKey
    public String yidongAppKey = "";
    //来自 liantongAppId
    public String liantongAppId = "";
    //来自 liantongAppKey
    public String liantongAppKey = "";
    //来自 dianxinAppId
    public String dianxinAppId = "";
    //来自 dianxinAppKey
    public String dianxinAppKey = "";
    //origin广告codeId,new广告codeId
    public Map<String, String> adParams = new HashMap<>();
    //是否有push参数
    public boolean hasPush = false;
    public Map<String, String> sdkCommonParams = new HashMap<>();
    //key:cpApkValue,value:cpNewValue
    public Map<String, String> cpSelfParams = new HashMap<>();
    //cps配置
    public JSONObject params;

    private void parseInit() {
        JSONObject jsonObject = params.optJSONObject("init");
        if (jsonObject != null) {
            normalizedId = jsonObject.optString("normalizedId");
        }
    }

    private void parseAppLog() {
        JSONObject jsonObject = params.optJSONObject("applog");
        if (jsonObject != null) {
            applogChannel = jsonObject.optString("applogChannel");
        }
    }

    private void parseOneKeyLogin() {
        JSONObject jsonObject = params.optJSONObject("oneKeyLoginId");
        if (jsonObject != null) {
            yidongAppId = jsonObject.optString("yidongAppId");
            yidongAppKey = jsonObject.optString("yidongAppKey");
            liantongAppId = jsonObject.optString("liantongAppId");
            liantongAppKey = jsonObject.optString("liantongAppKey");
            dianxinAppId = jsonObject.optString("dianxinAppId");
            dianxinAppKey = jsonObject.optString("dianxinAppKey");

        }
    }

    private void parsePush() {
        JSONObject jsonObject = params.optJSONObject("push");
        if (jsonObject == null) {
            CpsLog.d("push参数为null，默认cps没有接push功能");
            hasPush = false;
            return;
        }
        CpsLog.d("push参数为： " + jsonObject);
        // An empty "push" object {} counts as no push support.
        if (jsonObject.length() > 0) {
            CpsLog.d("push.length() > 0,有push参数");
            hasPush = true;
        } else {
            CpsLog.d("push.length()< 0,没有push参数");
            hasPush = false;
        }
    }

    private void parseAd() {
        JSONObject jsonObject = params.optJSONObject("ad");
        JSONArray codeIds = null;
        if (jsonObject != null) {
            codeIds = jsonObject.optJSONArray("adCodeIds");
        }
        if (codeIds == null) {
            return;
        }
        // Elements that are not objects are skipped. Missing fields become "" keys or values, and
        // a repeated origin id keeps the last entry. Example:
        // [{"originAdCodeId":"a","newAdCodeId":"b"}] maps "a" to "b".
        for (int i = 0; i < codeIds.length(); i++) {
            JSONObject object = codeIds.optJSONObject(i);
            if (object != null) {
                String originCodeId = object.optString("originAdCodeId");
                String newCodeId = object.optString("newAdCodeId");
                adParams.put(originCodeId, newCodeId);
            }
        }
    }

    private void parseCpSelf() {
        // Replaces the map created by the field initializer, so a config without "cpSelfParams"
        // still ends with an empty map.
        cpSelfParams = new HashMap<>();
        JSONArray selfParams = params.optJSONArray("cpSelfParams");
        if (selfParams == null) {
            return;
        }
        for (int i = 0; i < selfParams.length(); i++) {
            // Every element must be an object. A non-object entry yields null here, the next call
            // throws, and that aborts the whole parse.
            JSONObject obj = selfParams.optJSONObject(i);
            String key = obj.optString("cpApkValue");
            String value = obj.optString("cpNewValue");
            // A repeated cpApkValue keeps the last value.
            cpSelfParams.put(key, value);
        }
    }

    public CpsParamsParser(JSONObject params) {
        // params must be assigned before the section parsers run, because each one reads from it.
        this.params = params;
        parseInit();
        parseAppLog();
        parseOneKeyLogin();
        parsePush();
        parseAd();
        parseCpSelf();
    }

    public CpsParamsParser() {

    }
}
