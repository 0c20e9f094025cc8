// Stands in for China Mobile's cmmusic SDK (com.cmsc.cmmusic), which no registry serves; written from this
// project's callers (RBTApplication, MyWireLessPageAdapter, WirelessRbtPinnedAdapter, MyRentalActivity).
package com.cmsc.cmmusic.common;

/**
 * Receives the result of an SDK operation that asks the user (the *ByNet calls).
 */
public interface CMMusicCallback<T> {
    void operationResult(T result);
}
