/*
 * Hooks called on a float view when its owner pauses, resumes or destroys it.
 */
package com.ss.union.game.sdk.common.ui.floatview;

public interface IFloatView {

    boolean isDestroyed();

    void onPaused();

    void onResumed();

    void onDestroyed();
}
