/*
 * Declares an empty class with no fields or methods.
 */
package com.lanretix.softclient.rbt.baseline.ui.guideview;

public class ShowMainGuideView {
}
