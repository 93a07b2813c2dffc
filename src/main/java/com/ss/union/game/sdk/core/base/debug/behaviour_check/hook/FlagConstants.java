package com.ss.union.game.sdk.core.base.debug.behaviour_check.hook;

public interface FlagConstants {
    int FLAG_1 = 1; // 请求加载
    int FLAG_2 = 2; // 加载成功
    int FLAG_4 = 4; // 展示
    int FLAG_8 = 8; // 关闭
}
