/*
 * Result of consuming a tool, giving which tool was used and how many remain.
 */
package com.ss.union.game.sdk.core.vapp.model;

import org.json.JSONObject;

public class VAppToolResult {
    public static final int NO_TOOL_ID = -1;

    public int toolId;
    public String toolName;
    public String toolIcon;
    public int remainCount;

    public static VAppToolResult fromJson(JSONObject json) {
        VAppToolResult result = new VAppToolResult();
        // A missing tool_id becomes NO_TOOL_ID (-1), so VAppUtils leaves the count unchanged. A
        // missing remain_count becomes 0.
        result.toolId = json.optInt("tool_id", NO_TOOL_ID);
        result.toolName = json.optString("tool_name", "");
        result.toolIcon = json.optString("tool_icon", "");
        result.remainCount = json.optInt("remain_count", 0);
        return result;
    }
}
