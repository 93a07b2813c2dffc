/*
 * Step that starts InitComponent and links its result to SdkInitManager, whose notify methods
 * receive the success or failure. Unlike the other steps, it may wait before calling finish():
 * when the callbacks are registered, finish() comes from the app-log request callback.
 */
package com.ss.union.game.sdk.core.base.init.step;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.component.InitComponent;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestAppLogCallback;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

/**
 * 组件初始化，需等待applog初始化及请求完成
 */
public class CoreInitStep extends FlowItem {

    /**
     * This is also the value toString returns; because the field is public, static and not final,
     * assigning it renames every instance.
     */
    public static String initName = "CoreInit";

    @Override
    public void doIt() {
        // The boolean result decides how the step ends: true leaves finish() to the
        // LGRequestAppLogCallback below, and false finishes at once.
        boolean isRegisterCallback = InitComponent.init(new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String did, String iid, String ssid, String userUniqueId) {
                SdkInitManager.notifyInitSuccess(did, iid, ssid, userUniqueId);
            }

            @Override
            public void onInitFailed(int code, String msg) {
                SdkInitManager.notifyInitFailed(code, msg);
            }
        }, new LGRequestAppLogCallback() {
            @Override
            public void onCall() {
                CoreInitStep.this.finish();
            }
        });

        // Without registered callbacks, success is reported later by the app-log id listener: each
        // id change calls notifyInitSuccess with the current AppLog ids.
        if (!isRegisterCallback) {
            AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
                @Override
                public void onIdChanged(String oldId, String newId) {
                    SdkInitManager.notifyInitSuccess(AppLog.getDid(), AppLog.getIid(), AppLog.getSsid(), AppLog.getUserUniqueID());
                }
            });

            finish();
        }
    }

    @Override
    public String toString() {
        return initName;
    }
}
