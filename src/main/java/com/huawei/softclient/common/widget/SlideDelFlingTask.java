package com.huawei.softclient.common.widget;

/**
 * Fling task of the slide-delete view.
 */
final class SlideDelFlingTask extends SlideDelTaskBase implements Runnable {
    private SlideDelFlingTask(MMSlideDelView slideDelView) {
        super(slideDelView, 0);
    }

    @Override
    public final void run() {
    }
}
