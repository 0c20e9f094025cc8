/*
 * A ViewPager with no added behaviour; it has only a Context constructor, so it is built in code
 * rather than inflated from XML.
 */
package com.lanretix.softclient.rbt.baseline.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * 左右滑动逐页浏览的画廊(引导页等)
 */
public class GalleryView extends ViewPager {

	public GalleryView(Context context) {
		super(context);
	}
}
