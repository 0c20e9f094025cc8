package com.huawei.softclient.common.widget;

/**
 * The base class of slide delete tasks.
 */
class SlideDelTaskBase {
    private SlideDelTaskBase(MMSlideDelView slideDelView) {
    }

    public SlideDelTaskBase(MMSlideDelView slideDelView, int state) {
        this.state = state;
    }

    protected int state;

    /**
     * Returns whether a task is currently in progress.
     * 
     * @return always false
     */
    public final boolean isBusy() {
        return false;
    }

    /**
     * Resets the task.
     */
    public final void reset() {
    }

}
