/*
 * Bound service that creates one UniversalCmdService in onCreate and returns that same binder from
 * every onBind call.
 */
package com.ss.union.game.sdk.vcenter.auth.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 清单中声明的服务：摸摸鱼绑定它，得到 UniversalCmdService 的 Binder 来发送命令。
 */
public class VCenterIpcService extends Service {
    private UniversalCmdService cmdService;

    @Override
    public void onCreate() {
        super.onCreate();
        cmdService = new UniversalCmdService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return cmdService;
    }
}
