/*
 * One entry of the user-info tools list, with its id, display fields and count.
 */
package com.ss.union.game.sdk.core.vapp.model;

import org.json.JSONObject;

public class VAppToolItem {
    public static final int TYPE_TOOL = 1;

    public int id;
    public String name;
    public String icon;
    public String description;
    public int count;

    /**
     * The JSON must not be null. A missing id parses as 0, which never equals TYPE_TOOL, so such
     * entries are skipped by VAppUtils.
     */
    public static VAppToolItem fromJson(JSONObject json) {
        VAppToolItem item = new VAppToolItem();
        item.id = json.optInt("id");
        item.name = json.optString("name");
        item.icon = json.optString("icon");
        item.description = json.optString("description");
        item.count = json.optInt("count");
        return item;
    }
}
