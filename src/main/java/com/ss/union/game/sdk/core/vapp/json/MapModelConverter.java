/*
 * Fixes parsing to VAppUserInfo.fromJson through the final toMapModel, so subclasses only
 * implement the onSuccess and onError callbacks.
 */
package com.ss.union.game.sdk.core.vapp.json;

import org.json.JSONObject;

import com.ss.union.game.sdk.core.vapp.model.VAppUserInfo;

public abstract class MapModelConverter extends JsonConverter<VAppUserInfo> {
    @Override
    public VAppUserInfo parse(JSONObject jsonObject) {
        return toMapModel(jsonObject);
    }

    public final VAppUserInfo toMapModel(JSONObject jsonObject) {
        return VAppUserInfo.fromJson(jsonObject);
    }
}
