/*
 * Reports the result of opening the announcement list: onShow once the list is shown, or onFail
 * with a code and a message.
 */
package com.ss.union.game.sdk.core.announcement.callback;

public interface LGAnnouncementWindowCallback {
    /**
     * 公告列表已打开
     */
    void onShow();

    void onFail(int code, String msg);
}
