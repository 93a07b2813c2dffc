/*
 * Creates a BaseFloatView subclass over a real Robolectric activity through FloatViewManager and
 * FloatIntent. The test then drives the root view with touch events to check window placement,
 * dragging, the slide switch and teardown. Box shows a fixed 100 by 100 view and keeps its
 * position in the static saved array through its IFloatViewState, so the assertions can read what
 * the view stored.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatViewManagerTest {

    /**
     * Written by the IFloatViewState of every Box and read by the assertions; because it is
     * static, all Box instances share it.
     */
    static final int[] saved = {-1, -1};

    /**
     * A float view like the SDK's ball: a fixed-size content, position kept in a store.
     */
    static class Box extends BaseFloatView {
        private Box() {
        }

        @Override
        protected void setContent() {
            // mRoot and mAct come from BaseFloatView, and the child view is fixed at 100 by 100
            // pixels.
            mRoot.addView(new View(mAct), new FrameLayout.LayoutParams(100, 100));
        }

        @Override
        protected IFloatViewState createFloatViewStateManager() {
            return new IFloatViewState() {
                public void saveX(int x) {
                    saved[0] = x;
                }

                public void saveY(int y) {
                    saved[1] = y;
                }

                public int getX() {
                    return saved[0];
                }

                public int getY() {
                    return saved[1];
                }
            };
        }
    }

    /**
     * Builds a single-pointer event at x,y with the same down time and event time, dispatches it
     * to the view and recycles it, because obtained events come from a pool.
     */
    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void createdOverActivityDraggedAndDestroyed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Box box = (Box) FloatViewManager.getInstance().create(new FloatIntent(activity, Box.class).setX(10).setY(20));
        // Idling lets any work that create posted to the main looper run before the view is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        View root = box.getRootView();
        assertTrue(root.isAttachedToWindow());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        assertEquals(10, params.x);
        assertEquals(20, params.y);

        // a drag moves the window by the finger's way and keeps the place
        touch(root, MotionEvent.ACTION_DOWN, 50, 50);
        touch(root, MotionEvent.ACTION_MOVE, 80, 90);
        touch(root, MotionEvent.ACTION_MOVE, 90, 100);
        touch(root, MotionEvent.ACTION_UP, 90, 100);
        params = (WindowManager.LayoutParams) root.getLayoutParams();
        // The window moved by the finger's total travel from the down point: x is 10 + (90 - 50) =
        // 50 and y is 20 + (100 - 50) = 70, and the same values reach the saved array.
        assertEquals(50, params.x);
        assertEquals(70, params.y);
        assertEquals(50, saved[0]);
        assertEquals(70, saved[1]);

        // with sliding off the window stays
        box.setSlideEnabled(false);
        touch(root, MotionEvent.ACTION_DOWN, 50, 50);
        touch(root, MotionEvent.ACTION_MOVE, 150, 150);
        touch(root, MotionEvent.ACTION_UP, 150, 150);
        assertEquals(50, ((WindowManager.LayoutParams) root.getLayoutParams()).x);

        // onDestroyed both marks the view destroyed and takes its root out of the window.
        box.onDestroyed();
        assertTrue(box.isDestroyed());
        assertFalse(root.isAttachedToWindow());
    }
}
