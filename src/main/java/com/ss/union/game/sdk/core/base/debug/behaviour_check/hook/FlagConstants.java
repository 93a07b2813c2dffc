/*
 * Distinct power-of-two bits marking steps of one ad load's lifecycle.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.hook;

public interface FlagConstants {
    int FLAG_LOAD_REQUESTED = 1; // 请求加载
    int FLAG_LOADED = 2; // 加载成功
    int FLAG_SHOWN = 4; // 展示
    int FLAG_CLOSED = 8; // 关闭
}
