/*
 * Interface the game implements to learn that anti-addiction has triggered.
 */
package com.ss.union.game.sdk.core.antiAddiction.callback;

/**
 * 防沉迷触发时通知游戏（游戏需停止游戏）
 */
public interface LGAntiAddictionGlobalCallback {

    void onTriggerAntiAddiction();
}
