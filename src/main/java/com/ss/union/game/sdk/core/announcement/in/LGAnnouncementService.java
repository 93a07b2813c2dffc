package com.ss.union.game.sdk.core.announcement.in;

import com.ss.union.game.sdk.core.announcement.callback.LGAnnouncementWindowCallback;
import com.ss.union.game.sdk.core.announcement.callback.LGQueryAnnouncementCountCallback;

/**
 * CP和外部提供的公告、论坛服务
 *
 */
public interface LGAnnouncementService {
    /**
     * 查询未读公告数量 （在调用openWindow之前可以通过该接口查询未读公告数量，如果有未读再打开公告列表，以提升体验）
     *
     * @param callback 回调
     */
    void queryCount(LGQueryAnnouncementCountCallback callback);

    /**
     * 打开公告列表
     *
     * @param callback 回调
     */
    void openWindow(LGAnnouncementWindowCallback callback);
}
