package com.ss.union.game.sdk.common.net.http.base.in;

/**
 * 所有请求的公共类型
 */
public interface ICoreNetRequest {
}
