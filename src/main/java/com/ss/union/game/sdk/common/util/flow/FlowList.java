/*
 * Runs FlowItems in sequence. start launches the first item, and each item's finish calls back
 * into onItemFinished. That call notifies the listeners and launches the next item by its position
 * in the list.
 */
package com.ss.union.game.sdk.common.util.flow;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its steps one after another: each step starts when the previous one calls finish().
 */
public class FlowList {

    private final List<FlowItem> items = new ArrayList<>();
    private final List<FlowListener> listeners = new ArrayList<>();

    public FlowList then(FlowItem item) {
        items.add(item);
        return this;
    }

    public FlowList register(FlowListener listener) {
        listeners.add(listener);
        return this;
    }

    public void start() {
        startAt(0);
    }

    void onItemFinished(FlowItem item) {
        for (FlowListener listener : listeners) {
            listener.onItemFinish(item);
        }
        // indexOf finds the first occurrence, so an item added twice resumes the flow after its
        // first position each time.
        startAt(items.indexOf(item) + 1);
    }

    private void startAt(int index) {
        // Past the last item the flow stops; no completion callback is sent.
        if (index >= items.size()) {
            return;
        }
        FlowItem item = items.get(index);
        // Attaching before doIt lets an item that finishes synchronously inside doIt reach this
        // list, and the next step then starts within the same call stack.
        item.attach(this);
        for (FlowListener listener : listeners) {
            listener.onItemStart(item);
        }
        item.doIt();
    }
}
