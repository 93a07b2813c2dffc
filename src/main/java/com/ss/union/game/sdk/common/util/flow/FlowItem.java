package com.ss.union.game.sdk.common.util.flow;

/**
 * One step of a {@link FlowList}. The step does its work in {@link #doIt()} and calls
 * {@link #finish()} when done, at once or later from any thread; that starts the next step.
 */
public abstract class FlowItem {

    private FlowList flowList;
    private boolean finished;

    public abstract void doIt();

    void attach(FlowList flowList) {
        this.flowList = flowList;
    }

    public void finish() {
        FlowList list;
        synchronized (this) {
            if (finished || flowList == null) {
                return;
            }
            finished = true;
            list = flowList;
        }
        list.onItemFinished(this);
    }
}
