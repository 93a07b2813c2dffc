/*
 * Opens the one-key login page in its switch-account scene: show passes a new instance to open
 * with fromApi and false, and getSceneType returns the tracker's switch-account scene.
 */
package com.ss.union.game.sdk.account.fragment.oneKey;

import com.ss.union.game.sdk.account.event.AccountEventTracker;
import com.ss.union.game.sdk.common.dialog.BaseFragment;

/**
 * 切换帐号弹窗（场景 3）
 */
public class OneKeySwitchFragment extends OneKeyLoginFragment {

    public static void show(BaseFragment from, boolean fromApi) {
        open(new OneKeySwitchFragment(), from, fromApi, false);
    }

    public static void navigate(BaseFragment from, boolean fromApi) {
        // navigate adds nothing of its own, so both entry points open the same page.
        show(from, fromApi);
    }

    @Override
    protected int getSceneType() {
        return AccountEventTracker.SCENE_SWITCH_ACCOUNT;
    }
}
