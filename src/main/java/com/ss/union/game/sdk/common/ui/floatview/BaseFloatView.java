/*
 * Builds a float window for an Activity. create fills default window params from the intent's
 * position, lets subclasses adjust them and supply content, then adds the root view.
 * FloatRootView's touch handling calls onDown, onMove and onUp, which shift wlp.x and wlp.y, push
 * each change to the window and save the final position. hideHalf parks the view half past the
 * nearer side edge, at once or after a delay. Delayed work runs on a main-looper handler, and
 * onDestroyed stops the animator, the handler and the window in one pass.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * A view in its own window over an Activity (added through the Activity's WindowManager), moved
 * by dragging. {@link FloatViewManager} creates it: attachIntent, createFloatViewStateManager,
 * window params (onWindowLayoutParamsCreated), setContent, attach, onViewCreated.
 */
public abstract class BaseFloatView implements IFloatView {

    /**
     * Delay in milliseconds that hideHalfAfterDelayTime waits before hiding, unless a subclass
     * overrides getDefaultHideDelayTime.
     */
    private static final long DEFAULT_HIDE_DELAY = 3000;

    protected Activity mAct;
    protected FloatIntent mFloatIntent;
    protected FloatRootView mRoot;
    protected WindowManager.LayoutParams wlp;
    protected IFloatViewState mFloatViewState;
    protected Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Screen size in pixels, read once in attachIntent and used by hideHalf to pick an edge.
     */
    protected int mScreenWidth;
    protected int mScreenHeight;

    private WindowManager windowManager;
    /**
     * attached makes addView and removeView happen at most once per attach; destroyed blocks any
     * attach after onDestroyed.
     */
    private boolean attached;
    private boolean destroyed;
    private Animator animator;

    /**
     * A single Runnable instance, so removeCallbacks can find and drop a pending hide before it is
     * posted again or when a touch starts.
     */
    private final Runnable hideHalfTask = new Runnable() {
        @Override
        public void run() {
            hideHalf(0);
        }
    };

    /**
     * attachIntent must run first because it builds mRoot and the window manager used by every
     * later step. Subclass hooks see the filled default params before setContent fills mRoot and
     * attachView adds it.
     */
    final void create(FloatIntent intent) {
        attachIntent(intent);
        mFloatViewState = createFloatViewStateManager();
        wlp = new WindowManager.LayoutParams();
        wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wlp.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so key input stays with the Activity and touches
        // outside the view reach the windows behind. LAYOUT_NO_LIMITS lets x go past the screen
        // edge, which hideHalf relies on.
        wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // Top-start gravity makes wlp.x and wlp.y offsets from the top-start corner, the frame
        // that onMove and hideHalf work in.
        wlp.gravity = Gravity.TOP | Gravity.START;
        wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.x = intent.x;
        wlp.y = intent.y;
        onWindowLayoutParamsCreated();
        setContent();
        attachView();
        onViewCreated();
    }

    protected void attachIntent(FloatIntent intent) {
        mFloatIntent = intent;
        mAct = intent.activity;
        windowManager = (WindowManager) mAct.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = getScreenWidth(mAct);
        mScreenHeight = getScreenHeight(mAct);
        mRoot = new FloatRootView(mAct, this);
    }

    /**
     * The default keeps no position, so onUp saves nothing.
     */
    protected IFloatViewState createFloatViewStateManager() {
        return null;
    }

    protected void onWindowLayoutParamsCreated() {
    }

    protected abstract void setContent();

    protected void onViewCreated() {
    }

    /**
     * A new touch drops a pending hide and any running slide, so the drag starts from the view's
     * current position.
     */
    public void onDown(int x, int y) {
        mUiHandler.removeCallbacks(hideHalfTask);
        releaseAnimator();
    }

    /**
     * dx and dy are the change since the previous move event, so adding them keeps the view under
     * the finger; for example, a raw x going from 100 to 130 shifts wlp.x by 30.
     */
    public void onMove(int dx, int dy, int x, int y) {
        wlp.x += dx;
        wlp.y += dy;
        updateView();
    }

    /**
     * Called on every release or cancel, drag or tap; it saves the window position when a state
     * keeper exists.
     */
    public void onUp(int x, int y) {
        if (mFloatViewState != null) {
            mFloatViewState.saveX(wlp.x);
            mFloatViewState.saveY(wlp.y);
        }
    }

    public View getRootView() {
        return mRoot;
    }

    /**
     * The tag is the concrete class's simple name, so two views of one class share a tag.
     */
    public String getTag() {
        return getClass().getSimpleName();
    }

    public void setSlideEnabled(boolean enabled) {
        mRoot.setSlideEnabled(enabled);
    }

    /**
     * Returns early when already attached, after destroy, or with no window manager, so a second
     * call never adds the view twice.
     */
    protected void attachView() {
        if (attached || destroyed || windowManager == null) {
            return;
        }
        windowManager.addView(mRoot, wlp);
        attached = true;
    }

    /**
     * Does nothing if the view was never attached; removeViewImmediate takes the view out
     * synchronously.
     */
    protected void detachView() {
        if (!attached) {
            return;
        }
        attached = false;
        windowManager.removeViewImmediate(mRoot);
    }

    /**
     * Window updates are skipped while detached, because updateViewLayout needs a view that the
     * window manager holds.
     */
    protected void updateView() {
        if (attached) {
            windowManager.updateViewLayout(mRoot, wlp);
        }
    }

    /**
     * Moves the window to x in an animation; the caller may add listeners.
     */
    protected Animator animateX(int targetX) {
        // Stops the previous slide first, so only one animator writes wlp.x at a time.
        releaseAnimator();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(wlp.x, targetX);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                wlp.x = (Integer) animation.getAnimatedValue();
                updateView();
            }
        });
        // Kept so that releaseAnimator can stop the slide when a touch starts, a new slide begins
        // or the view is destroyed.
        animator = valueAnimator;
        valueAnimator.start();
        return valueAnimator;
    }

    /**
     * Listeners are removed before cancel, so callers' end listeners do not fire for a slide that
     * was interrupted.
     */
    protected void releaseAnimator() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    protected long getDefaultHideDelayTime() {
        return DEFAULT_HIDE_DELAY;
    }

    /**
     * Restarts the countdown: an earlier pending hide is dropped, so the view hides a full delay
     * after the last call.
     */
    protected void hideHalfAfterDelayTime() {
        mUiHandler.removeCallbacks(hideHalfTask);
        mUiHandler.postDelayed(hideHalfTask, getDefaultHideDelayTime());
    }

    /**
     * After delayMs, pushes the view half over the nearer screen edge and dims it.
     */
    protected void hideHalf(int delayMs) {
        // A positive delay only schedules hideHalfTask, which calls back with 0 to do the move.
        if (delayMs > 0) {
            mUiHandler.removeCallbacks(hideHalfTask);
            mUiHandler.postDelayed(hideHalfTask, delayMs);
            return;
        }
        int width = mRoot.getWidth();
        // The edge is chosen by the view's centre. With a screen width of 1080 and a view width of
        // 100, x 600 gives a centre of 650, which is past 540, so x becomes 1030 (half past the
        // right edge); x 200 gives a centre of 250, so x becomes -50.
        if (wlp.x + width / 2 > mScreenWidth / 2) {
            wlp.x = mScreenWidth - width / 2;
        } else {
            wlp.x = -width / 2;
        }
        wlp.alpha = 0.5f;
        updateView();
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
     */
    protected int dp2px(int dp) {
        return (int) (dp * mAct.getResources().getDisplayMetrics().density + 0.5f);
    }

    protected int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    protected int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onPaused() {
        // INVISIBLE hides the view but keeps its window and its layout space.
        mRoot.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResumed() {
        mRoot.setVisibility(View.VISIBLE);
    }

    /**
     * Runs at most once. The animator is released and every handler task is dropped before the
     * window is removed; setting destroyed afterwards also blocks any later attachView.
     */
    @Override
    public void onDestroyed() {
        if (destroyed) {
            return;
        }
        releaseAnimator();
        mUiHandler.removeCallbacksAndMessages(null);
        detachView();
        destroyed = true;
    }
}
