/*
 * Carries one push arrival received before an arrival listener was set. It holds the shared
 * PushEntity fields plus the open URL as a raw string that may be null. PushEventDispatcher keeps
 * the newest one and replays it to the next listener, and toString supplies its log line.
 */
package com.ss.union.game.sdk.push.entity;

import android.content.Context;

public class PushArriveEntity extends PushEntity {
    public String openUrl;

    public PushArriveEntity(Context context, int from, String title, String text, String img, long msgId, String openUrl) {
        super(context, from, title, text, img, msgId);
        this.openUrl = openUrl;
    }

    @Override
    public String toString() {
        return "PushArriveEntity{" +
                "openUrl='" + openUrl + '\'' +
                ", context=" + context +
                ", from=" + from +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", msgId=" + msgId +
                '}';
    }
}
