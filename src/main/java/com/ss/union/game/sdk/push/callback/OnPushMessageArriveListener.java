package com.ss.union.game.sdk.push.callback;

import android.content.Context;

public interface OnPushMessageArriveListener {
    /**
     * 当应用收到消息时，会回调此接口函数
     * @param context 上下文
     * @param msgType 消息类型
     * @param text 文本
     * @param title 标题
     * @param x_extra 拓展字段
     * @param url intent Uri
     * @param id 消息id
     */
    void onPushArrive(Context context, int msgType, String text, String title, String x_extra, String url, long id);
}
