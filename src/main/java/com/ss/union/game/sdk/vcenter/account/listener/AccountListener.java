package com.ss.union.game.sdk.vcenter.account.listener;

import com.ss.union.game.sdk.vcenter.account.callback.ListenerCallback;

/**
 * 授权登录的回调，另外接收摸摸鱼注册/注销的监听通道
 */
public abstract class AccountListener extends AccountCallback implements ListenerCallback {
}
