package com.ss.union.game.sdk.account.callback;

/**
 * 登录弹框回调：登录、绑定或切换帐号的弹框弹出时调用
 */
public interface ILoginBoxPopCallBack {
    /**
     * @param loginType 1 登录，2 游客绑定，3 切换账号
     */
    void onLoginBoxPop(int loginType);
}
