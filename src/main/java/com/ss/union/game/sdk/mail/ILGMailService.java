package com.ss.union.game.sdk.mail;

import android.content.Context;

import com.ss.union.game.sdk.mail.callback.LGMailAckCallBack;
import com.ss.union.game.sdk.mail.callback.LGMailFetchCallBack;

/**
 * 邮件服务
 */
public interface ILGMailService {
    /**
     * 拉取当前用户的邮件
     */
    void fetchMail(Context context, LGMailFetchCallBack callback);

    /**
     * 确认（已读）邮件
     */
    void ackMail(Context context, int[] mailIds, LGMailAckCallBack callback);
}
