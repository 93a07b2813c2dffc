package com.ss.union.game.sdk.core.base.dialog.callback;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

/**
 * Clicks on a standard dialog. A method returns true when it took care of the click; on false
 * the dialog leaves (its page for a button, the whole dialog for close).
 */
public class StandardDialogListenerAdapter {

    public boolean onEnhanceBtnClick(BaseFragment fragment) {
        return false;
    }

    public boolean onWeaknessBtnClick(BaseFragment fragment) {
        return false;
    }

    public boolean onCloseClick(BaseFragment fragment) {
        return false;
    }
}
