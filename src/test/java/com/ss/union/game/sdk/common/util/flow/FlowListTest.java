/*
 * Checks that FlowList runs its items in sequence and starts the next item only after the current
 * one calls finish, even when finish comes from a background thread. It also checks that listener
 * events arrive in order. The slow item calls finish twice from its own thread. A latch released
 * by the last item's doIt lets the test wait for the whole chain.
 */
package com.ss.union.game.sdk.common.util.flow;

import com.ss.union.game.sdk.core.base.init.step.PayInitStep;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FlowListTest {

    @Test
    public void nextStepStartsOnlyWhenThePreviousFinishesEvenFromAnotherThread() throws Exception {
        // Synchronized because events are added both from the test thread and from the thread that
        // calls finish.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(1);
        final FlowItem slow = new FlowItem() {
            @Override
            public void doIt() {
                // doIt returns at once and finish runs about 100 ms later on a new thread, so
                // start must not block on this step.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ignore) {
                        }
                        finish();
                        finish(); // a second finish starts nothing more
                    }
                }).start();
            }

            @Override
            public String toString() {
                return "Slow";
            }
        };
        FlowItem last = new FlowItem() {
            @Override
            public void doIt() {
                events.add("doIt Last");
                done.countDown();
            }

            @Override
            public String toString() {
                return "Last";
            }
        };
        // PayInitStep sits between the two items so that a real init step is in the chain; its
        // toString is expected to read PayInit.
        new FlowList().then(slow).then(new PayInitStep()).then(last)
                .register(new FlowListener() {
                    @Override
                    public void onItemStart(FlowItem item) {
                        events.add("start " + item);
                    }

                    @Override
                    public void onItemFinish(FlowItem item) {
                        events.add("finish " + item);
                    }
                }).start();

        // Right after start, only the slow item has begun, because it has not finished yet.
        assertEquals(Collections.singletonList("start Slow"), new ArrayList<>(events));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // A short wait after the latch lets any event from the second finish show up; the expected
        // list has none, and Last never calls finish.
        Thread.sleep(50);
        assertEquals("[start Slow, finish Slow, start PayInit, finish PayInit, start Last, doIt Last]", events.toString());
    }
}
