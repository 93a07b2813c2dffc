package com.ss.union.game.sdk.push.callback;

import android.content.Context;
import android.net.Uri;

/**
 * 当通过推送启动应用时（通知栏点击），回调接口
 */
public interface OnNotificationClickListener {
    /**
     * 当用户通知栏点击时，会回调此接口函数
     * @param context 上下文
     * @param msgType 消息类型
     * @param text 文本
     * @param title 标题
     * @param x_extra 拓展字段
     * @param intentUri intent Uri
     * @param id 消息id
     */
    void onNotificationClick(Context context, int msgType, String text, String title, String x_extra,  Uri intentUri, long id);
}
