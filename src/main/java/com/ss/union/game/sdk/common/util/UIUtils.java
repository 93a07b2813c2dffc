/*
 * Converts dp to pixels with the system density and widens a view's touch area through a
 * TouchDelegate on its parent.
 */
package com.ss.union.game.sdk.common.util;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class UIUtils {

    public static int dip2Px(float dp) {
        // Adds 0.5 to round to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Widens the view's touch area by the given dp on each side (through its parent's TouchDelegate).
     */
    public static void expandClickRegion(final View view, final int dp) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        // Posting to the parent lets a pending layout pass run first, so getHitRect reads laid-out
        // bounds instead of zeros.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                int px = dip2Px(dp);
                rect.left -= px;
                rect.top -= px;
                rect.right += px;
                rect.bottom += px;
                // A parent holds a single TouchDelegate, so widening a second child of the same
                // parent replaces the first one's delegate.
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }
}
