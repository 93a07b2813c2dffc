/*
 * User info from the server: whether the user is bound, the profile fields, and a list of tools.
 */
package com.ss.union.game.sdk.core.vapp.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VAppUserInfo {
    public boolean hasBound;
    public String nickname;
    public String avatar;
    /**
     * Starts as an empty list, so after fromJson it is never null even when the response has no
     * tools.
     */
    public List<VAppToolItem> tools = new ArrayList<>();

    public static VAppUserInfo fromJson(JSONObject json) {
        VAppUserInfo info = new VAppUserInfo();
        info.hasBound = json.optBoolean("has_bound");
        info.nickname = json.optString("nickname");
        info.avatar = json.optString("avatar");
        // A missing tools array leaves the list empty. Entries that are not JSON objects are
        // skipped, so the list can be shorter than the array, for example two items from an array
        // of three whose middle element is a number.
        JSONArray toolsArray = json.optJSONArray("tools");
        if (toolsArray != null) {
            for (int i = 0; i < toolsArray.length(); i++) {
                JSONObject toolJson = toolsArray.optJSONObject(i);
                if (toolJson == null) continue;
                VAppToolItem tool = VAppToolItem.fromJson(toolJson);
                info.tools.add(tool);
            }
        }
        return info;
    }
}
