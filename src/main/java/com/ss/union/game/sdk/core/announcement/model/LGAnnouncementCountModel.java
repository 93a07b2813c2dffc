/*
 * Holds the unread and total announcement counts that parse reads from a JSON object.
 */
package com.ss.union.game.sdk.core.announcement.model;

import org.json.JSONObject;

/**
 * 未读公告数量接口返回
 *
 */
public class LGAnnouncementCountModel {
    /**
     * 未读公告数量
     */
    public int unread_count;
    /**
     * 公告总数
     */
    public int total;

    public void parse(JSONObject data) {
        // Null data leaves both counts as they were.
        if (data != null) {
            try {
                // optInt gives 0 for a missing or non-numeric key.
                unread_count = data.optInt("unread_count");
                total = data.optInt("total");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
