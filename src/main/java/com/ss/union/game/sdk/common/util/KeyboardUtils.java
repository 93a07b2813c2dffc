/*
 * Detects the soft keyboard showing and hiding by comparing a window's visible frame with the
 * screen height on each global layout. observeKeyboard registers a layout listener on the decor
 * view and returns a KeyboardObserver. Callbacks keep coming until release removes that listener.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

public class KeyboardUtils {

    public interface OnKeyboardChangeListener {
        void keyboardShow(int heightDifference);

        void keyboardHide(int heightDifference);
    }

    public static class KeyboardObserver {
        private final View decorView;
        private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        KeyboardObserver(View decorView, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
            this.decorView = decorView;
            this.layoutListener = layoutListener;
        }

        public void release() {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Watches the window's visible height: a loss of more than a quarter of the screen counts as
     * the soft keyboard shown.
     */
    public static KeyboardObserver observeKeyboard(Context context, Window window, final OnKeyboardChangeListener listener) {
        final View decorView = window.getDecorView();
        final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Holds the last reported state and starts false, so the first layout pass fires only
            // if the keyboard already covers the threshold.
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // Counts the pixels of screen below the visible frame: with a screen of 2000 and
                // rect.bottom 1200 this gives 800, which is above 2000 / 4 = 500, so the keyboard
                // counts as shown.
                int heightDifference = screenHeight - rect.bottom;
                boolean nowShown = heightDifference > screenHeight / 4;
                // Reports only a change of state, not every layout pass, so repeated layouts with
                // the keyboard up make one keyboardShow call.
                if (nowShown != shown) {
                    shown = nowShown;
                    if (nowShown) {
                        listener.keyboardShow(heightDifference);
                    } else {
                        listener.keyboardHide(heightDifference);
                    }
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return new KeyboardObserver(decorView, layoutListener);
    }
}
