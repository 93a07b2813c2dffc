package com.ss.union.game.sdk.common.util.flow;

/**
 * Told when each step of a {@link FlowList} starts and finishes.
 */
public interface FlowListener {
    void onItemStart(FlowItem item);

    void onItemFinish(FlowItem item);
}
