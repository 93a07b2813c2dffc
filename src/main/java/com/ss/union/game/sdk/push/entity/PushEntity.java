/*
 * A plain holder whose constructor copies each argument into a public field. The img argument is
 * stored as imgUrl, and from and msgId are kept as given.
 */
package com.ss.union.game.sdk.push.entity;

import android.content.Context;

/**
 * 一条推送事件（点击或到达），在监听设置之前暂存
 */
public class PushEntity {
    public Context context;
    public int from;
    public String title;
    public String text;
    public String imgUrl;
    public long msgId;

    public PushEntity(Context context, int from, String title, String text, String img, long msgId) {
        this.context = context;
        this.from = from;
        this.title = title;
        this.text = text;
        this.imgUrl = img;
        this.msgId = msgId;
    }
}
