/*
 * Fixes parsing to VAppToolResult.fromJson through the final toListModel, so subclasses only
 * implement the onSuccess and onError callbacks.
 */
package com.ss.union.game.sdk.core.vapp.json;

import org.json.JSONObject;

import com.ss.union.game.sdk.core.vapp.model.VAppToolResult;

public abstract class ListModelConverter extends JsonConverter<VAppToolResult> {
    @Override
    public VAppToolResult parse(JSONObject jsonObject) {
        return toListModel(jsonObject);
    }

    public final VAppToolResult toListModel(JSONObject jsonObject) {
        return VAppToolResult.fromJson(jsonObject);
    }
}
