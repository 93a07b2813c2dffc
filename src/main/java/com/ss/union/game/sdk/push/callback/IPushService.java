package com.ss.union.game.sdk.push.callback;

import android.content.Context;

/**
 * Push 接口，封装所有可用API
 */
public interface IPushService {
    /**
     * 使用默认策略开启角标
     */
    void enableRedBadgeWithDefaultStrategy(Context applicationContext,  boolean isShowNotification);
    /**
     * 设置发送来的消息回调接口-点击回调
     */
    void setOnPushClickListener(OnNotificationClickListener onNotificationClickListener);
    /**
     * 设置发送来的消息回调接口-收到回调
     */
    void setOnPushArriveListener(OnPushMessageArriveListener onPushMessageListener);
    /**
     * 启动launch页面
     */
    void startLaunchActivity(Context context);

    /**
     * 通知权限是否开启
     */
    boolean notificationPermissionEnable(Context context);

    /**
     * 更新badge角标
     */
    void setRedBadgeNumber(Context context, int badgeCount);
}
