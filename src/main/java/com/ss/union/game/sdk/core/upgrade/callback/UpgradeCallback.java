package com.ss.union.game.sdk.core.upgrade.callback;

/**
 * The game's answer to the upgrade dialog.
 */
public interface UpgradeCallback {

    void onCancel();

    void onUpdate();
}
