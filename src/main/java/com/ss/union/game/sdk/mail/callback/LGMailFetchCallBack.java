package com.ss.union.game.sdk.mail.callback;

public interface LGMailFetchCallBack {
    /**
     * @param mailInfo 邮件列表（JSON 数组文本）
     */
    void onSuccess(String mailInfo);

    void onFail(int code, String msg);
}
