package com.ss.union.game.sdk.core.realName;

import android.app.Activity;

import com.ss.union.game.sdk.core.antiAddiction.callback.LGAntiAddictionGlobalCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;

/**
 * 实名认证与防沉迷（游戏可调用的接口）
 */
public interface LGRealNameManager {

    /**
     * 查询当前设备的实名状态
     */
    void checkDeviceRealName(LGRealNameCallback callback);

    /**
     * 发起实名认证，结果回到全局实名回调
     */
    void realNameAuth(Activity activity);

    /**
     * 防沉迷触发时的全局回调
     */
    void setAntiAddictionGlobalCallback(LGAntiAddictionGlobalCallback callback);

    /**
     * 全局实名回调
     */
    void setGlobalRealNameAuthCallback(LGRealNameCallback callback);
}
