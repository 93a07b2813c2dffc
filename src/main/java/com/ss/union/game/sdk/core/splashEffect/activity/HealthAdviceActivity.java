/*
 * A full-screen page with no open or close animation that ends after SHOW_MILLIS (3000 ms) or on
 * an earlier finish(). The back key is swallowed. Only the first finish() ends the timing entry
 * and, 20 ms later on the main thread, notifies HealthAdviceManager.
 */
package com.ss.union.game.sdk.core.splashEffect.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.splashEffect.HealthAdviceManager;
import com.ss.union.game.sdk.core.splashEffect.util.TimeCollector;

/**
 * Shows the health advice for a while, then finishes and tells {@link HealthAdviceManager}.
 */
public class HealthAdviceActivity extends Activity {
    private static final long SHOW_MILLIS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };
    /**
     * Guards the side effects of finish(), so a timer-driven finish and a manual one report only
     * once.
     */
    private boolean finishing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero resources remove the open animation; finish() does the same for the close.
        overridePendingTransition(0, 0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtils.getLayoutIdByName("lg_health_advice"));
        // The timer task only calls finish(), so the normal and the early paths share one exit.
        handler.postDelayed(finishTask, SHOW_MILLIS);
    }

    @Override
    public void finish() {
        // super.finish() and the animation override run on every call; only the reporting below is
        // guarded.
        super.finish();
        overridePendingTransition(0, 0);
        if (finishing) {
            return;
        }
        finishing = true;
        // Drops the pending auto-finish when finish() comes early, so the timer cannot fire later.
        handler.removeCallbacks(finishTask);
        TimeCollector.effect().end("健康忠告");
        // Posted to the main looper, so the manager hears of it only after this call has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HealthAdviceManager.notifyFinished();
            }
        }, 20);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key means the page ends only through the timer or a direct
            // finish().
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
