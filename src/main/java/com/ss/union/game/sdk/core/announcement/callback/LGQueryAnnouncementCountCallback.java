/*
 * Receives the unread and total announcement counts, or a failure code and message from the init
 * check or the network layer.
 */
package com.ss.union.game.sdk.core.announcement.callback;

import com.ss.union.game.sdk.core.announcement.model.LGAnnouncementCountModel;

public interface LGQueryAnnouncementCountCallback {
    /**
     * @param model 未读公告数量与公告总数
     */
    void onSuccess(LGAnnouncementCountModel model);

    void onFail(int code, String msg);
}
