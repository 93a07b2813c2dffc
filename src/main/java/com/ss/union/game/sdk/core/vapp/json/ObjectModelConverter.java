/*
 * Fixes parsing to VAppBindResult.fromJson through the final toObjectModel, so subclasses only
 * implement the onSuccess and onError callbacks.
 */
package com.ss.union.game.sdk.core.vapp.json;

import org.json.JSONObject;

import com.ss.union.game.sdk.core.vapp.model.VAppBindResult;

public abstract class ObjectModelConverter extends JsonConverter<VAppBindResult> {
    @Override
    public VAppBindResult parse(JSONObject jsonObject) {
        return toObjectModel(jsonObject);
    }

    public final VAppBindResult toObjectModel(JSONObject jsonObject) {
        return VAppBindResult.fromJson(jsonObject);
    }
}
