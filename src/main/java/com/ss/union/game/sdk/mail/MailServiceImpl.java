/*
 * Exposes mail fetching and acknowledgement through a lazily created singleton. Each call drops a
 * null callback with only a log line. It then reports code -204 if SDK initialization has not
 * succeeded, and code 0 if no user is logged in or the open id is empty. Only after these checks
 * does it hand off to MailApi, wrapping the caller's callback so each result is logged before
 * being forwarded unchanged.
 */
package com.ss.union.game.sdk.mail;

import android.content.Context;
import android.text.TextUtils;

import com.ss.union.game.sdk.log.SdkLogger;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.mail.a.MailApi;
import com.ss.union.game.sdk.mail.callback.LGMailAckCallBack;
import com.ss.union.game.sdk.mail.callback.LGMailFetchCallBack;

public class MailServiceImpl implements ILGMailService {
    /**
     * volatile makes a thread that sees a non-null reference also see the fully constructed
     * object, which the double-checked locking in getInstance relies on.
     */
    private static volatile MailServiceImpl instance;

    private MailServiceImpl() {

    }

    public static MailServiceImpl getInstance() {
        if (instance == null) {
            synchronized (MailServiceImpl.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from creating two instances.
                if (instance == null) {
                    instance = new MailServiceImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void fetchMail(Context context, final LGMailFetchCallBack callback) {
        if (callback == null) {
            SdkLogger.log("LGMailFetchCallBack 为空");
            return;
        }
        if (!LGSDKCore.isSdkInitSuccess()) {
            callback.onFail(-204, "SDK还未初始化完成");
            return;
        }
        if (LGAccountDataUtil.isLogined() && !TextUtils.isEmpty(LGAccountDataUtil.getCurrentUserOpenId())) {
            // The wrapper adds logging only; the JSON array string from MailApi reaches the caller
            // as is.
            MailApi.fetchMails(new LGMailFetchCallBack() {
                @Override
                public void onSuccess(String mailInfo) {
                    SdkLogger.log("fetchMail success: " + mailInfo);
                    callback.onSuccess(mailInfo);
                }

                @Override
                public void onFail(int code, String msg) {
                    SdkLogger.log("fetchMail fail: code= " + code + " msg= " + msg);
                    callback.onFail(code, msg);
                }
            });
        } else {
            callback.onFail(0, "当前用户信息为空");
        }

    }

    @Override
    public void ackMail(Context context, int[] mailIds, final LGMailAckCallBack callback) {
        if (callback == null) {
            SdkLogger.log("LGMailAckCallBack 为空");
            return;
        }
        if (!LGSDKCore.isSdkInitSuccess()) {
            callback.onFail(-204, "SDK还未初始化完成");
            return;
        }
        if (!LGAccountDataUtil.isLogined() || TextUtils.isEmpty(LGAccountDataUtil.getCurrentUserOpenId())) {
            callback.onFail(0, "当前用户信息为空");
            return;
        }
        // mailIds is passed on unchecked here; MailApi rejects a null or empty array with code 5.
        MailApi.ackMails(mailIds, new LGMailAckCallBack() {
            @Override
            public void onSuccess() {
                SdkLogger.log("ackMail success");
                callback.onSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                SdkLogger.log("ackMail fail: code= " + code + " msg= " + msg);
                callback.onFail(code, msg);
            }
        });

    }
}
