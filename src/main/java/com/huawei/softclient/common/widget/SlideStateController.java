package com.huawei.softclient.common.widget;

import java.util.HashSet;
import java.util.Set;

/**
 * Slide state controller interface
 */
public interface SlideStateController {

    Set<MMSlideDelView> openedViews = new HashSet<MMSlideDelView>();

    /**
     * Opens the <b>slideview</b>.
     */
    abstract void open();

    /**
     * Returns true if an item is open, or false otherwise.
     * 
     * @return true if the item opened
     */
    boolean isOpen();

    /**
     * set slideview open status
     * 
     * @param view
     * @param open
     */
    abstract void setOpenState(MMSlideDelView view, boolean open);

    /**
     * Closes the {@link MMSlideDelView}s.
     */
    abstract void close();

}
