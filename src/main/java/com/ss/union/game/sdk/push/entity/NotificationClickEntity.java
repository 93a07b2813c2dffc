/*
 * Carries one notification click that came in while no click listener was set. It holds the shared
 * PushEntity fields plus the target link as a parsed Uri. PushEventDispatcher stores one and
 * replays it when a listener is registered, and toString supplies its log line.
 */
package com.ss.union.game.sdk.push.entity;

import android.content.Context;
import android.net.Uri;

public class NotificationClickEntity extends PushEntity {
    public Uri uri;

    public NotificationClickEntity(Context context, int from, String title, String text, String img, long msgId, Uri uri) {
        super(context, from, title, text, img, msgId);
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "NotificationClickEntity{" +
                "uri=" + uri +
                ", context=" + context +
                ", from=" + from +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", msgId=" + msgId +
                '}';
    }
}
