package com.huawei.softclient.common.widget;

/**
 * Idle task of the slide-delete view.
 */
final class SlideDelIdleTask implements Runnable {

    SlideDelIdleTask(MMSlideDelView slideDelView) {
    }

    @Override
    public final void run() {
    }
}
