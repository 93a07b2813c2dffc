/*
 * Opens the login page in the guest-binding scene by overriding only the scene, which picks the
 * title, event names and cancel message and hides guest login; navigate is the same as show, and
 * both always pass tokenExpired false.
 */
package com.ss.union.game.sdk.account.fragment.oneKey;

import com.ss.union.game.sdk.account.event.AccountEventTracker;
import com.ss.union.game.sdk.common.dialog.BaseFragment;

/**
 * 游客绑定帐号弹窗（场景 2，请求以 BIND 发出）
 */
public class OneKeyBindFragment extends OneKeyLoginFragment {

    public static void show(BaseFragment from, boolean fromApi) {
        open(new OneKeyBindFragment(), from, fromApi, false);
    }

    public static void navigate(BaseFragment from, boolean fromApi) {
        show(from, fromApi);
    }

    @Override
    protected int getSceneType() {
        return AccountEventTracker.SCENE_GUEST_BINDING;
    }
}
