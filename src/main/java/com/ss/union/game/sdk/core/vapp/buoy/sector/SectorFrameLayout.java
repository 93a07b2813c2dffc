/*
 * Every child except mainView is a menu item, and all items move together through translation
 * animators. Expanding spreads them evenly over a 90° arc of 56 dp radius, mirrored by
 * directionRight. Collapsing returns them to zero offset and then hides them. Only one AnimatorSet
 * runs at a time: a new move or reset() cancels the old one. The expanded flag flips when a move
 * starts, so toggle() reverses a half-finished move.
 */
package com.ss.union.game.sdk.core.vapp.buoy.sector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 扇形菜单：主视图之外的子视图从主视图处沿扇形展开（背离所在的屏幕边缘），再收回。
 */
public class SectorFrameLayout extends FrameLayout {
    private static final long DURATION = 200;
    private static final int RADIUS_DP = 56;
    private static final double SPREAD_DEGREES = 90;

    /**
     * Excluded from items(); while it is null, every child counts as an item.
     */
    private View mainView;
    private boolean directionRight;
    private boolean expanded; // 展开或正在展开
    private OnSectorListener listener;
    /**
     * The running set; it is cleared on a normal end or by cancelAnimator().
     */
    private Animator animator;

    public interface OnSectorListener {
        void onExpanded();

        void onCollapsed();
    }

    public SectorFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
        // Items start hidden at zero offset, and any running move is dropped without callbacks.
        reset();
    }

    /**
     * true：悬浮球在屏幕右侧，向左展开
     */
    public void setDirectionRight(boolean directionRight) {
        this.directionRight = directionRight;
    }

    public void setOnSectorListener(OnSectorListener listener) {
        this.listener = listener;
    }

    public void toggle() {
        // Uses the flag set at the start of the last move, so a toggle during expansion collapses
        // from the current position.
        animate(!expanded);
    }

    /**
     * 直接回到收起状态，不回调
     */
    public void reset() {
        cancelAnimator();
        expanded = false;
        // Items are recomputed from the current children, so views added later are covered too.
        for (View item : items()) {
            item.setTranslationX(0);
            item.setTranslationY(0);
            item.setVisibility(View.INVISIBLE);
        }
    }

    private List<View> items() {
        List<View> items = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mainView) {
                items.add(getChildAt(i));
            }
        }
        return items;
    }

    private void animate(final boolean expand) {
        cancelAnimator();
        expanded = expand;
        List<View> items = items();
        List<Animator> moves = new ArrayList<>();
        // Converts dp to px; for example, 56 dp at density 3 gives 168 px.
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.size(); i++) {
            View item = items.get(i);
            // Angles run from -45° to +45° in equal steps: three items get -45, 0 and 45, two get
            // -45 and 45, and one item goes straight out at 0°.
            double degrees = items.size() == 1 ? 0 : -SPREAD_DEGREES / 2 + SPREAD_DEGREES * i / (items.size() - 1);
            // cos is positive over the whole arc, so items move right, or left when directionRight
            // is set; at 0° with a 168 px radius an item moves 168 px sideways.
            float x = expand ? (float) (radius * Math.cos(Math.toRadians(degrees))) * (directionRight ? -1 : 1) : 0;
            // Negative for the first items (up) and positive for the last (down); -45° at 168 px
            // gives about -119 px.
            float y = expand ? (float) (radius * Math.sin(Math.toRadians(degrees))) : 0;
            // Made visible even when collapsing, so the return movement shows; the end handler
            // hides them afterwards.
            item.setVisibility(View.VISIBLE);
            // With a single target value, each animator starts from the current translation, so a
            // reversed move continues from where the last one stopped.
            moves.add(ObjectAnimator.ofFloat(item, View.TRANSLATION_X, x));
            moves.add(ObjectAnimator.ofFloat(item, View.TRANSLATION_Y, y));
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moves);
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            // Per-set flag: a canceled set still receives onAnimationEnd, and this keeps a
            // superseded set from hiding items or calling the listener.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                // Cleared only on a normal end; a canceled set has already been replaced or
                // dropped.
                animator = null;
                if (!expand) {
                    for (View item : items()) {
                        item.setVisibility(View.INVISIBLE);
                    }
                }
                if (listener != null) {
                    if (expand) {
                        listener.onExpanded();
                    } else {
                        listener.onCollapsed();
                    }
                }
            }
        });
        animator = set;
        set.start();
    }

    private void cancelAnimator() {
        if (animator != null) {
            Animator running = animator;
            // Nulled before cancel(), so the field no longer points at the set while its cancel
            // callbacks run.
            animator = null;
            running.cancel();
        }
    }
}
