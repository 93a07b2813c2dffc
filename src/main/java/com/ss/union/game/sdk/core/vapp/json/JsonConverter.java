/*
 * Base for callbacks that turn a JSONObject into a typed result and then receive either that
 * result or an error code and message.
 */
package com.ss.union.game.sdk.core.vapp.json;

import org.json.JSONObject;

public abstract class JsonConverter<T> {

	/**
	 * 将JSONObject解析为对象。
	 */
	public abstract T parse(JSONObject jsonObject);

	/**
	 * 出错时回调。
	 */
	public abstract void onError(int errCode, String msg, JSONObject jsonObject);

	/**
	 * 接收解析得到的对象。
	 */
	public abstract void onSuccess(T t);
}
