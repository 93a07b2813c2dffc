/*
 * Parsed bind response holding the returned user id and an error message.
 */
package com.ss.union.game.sdk.core.vapp.model;

import org.json.JSONObject;

public class VAppBindResult {
    public String vUserId;
    public String errorMsg;

    public static VAppBindResult fromJson(JSONObject json) {
        VAppBindResult result = new VAppBindResult();
        // A null JSON gives a result with both fields null. Missing keys give empty strings
        // instead.
        if (json == null) return result;

        result.vUserId = json.optString("vUserId");
        result.errorMsg = json.optString("error_msg");
        return result;
    }
}
