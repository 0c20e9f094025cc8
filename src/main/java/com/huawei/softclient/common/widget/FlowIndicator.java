/*
 * A MineViewPager.ViewSwitchListener that also receives scroll offsets and its bound
 * MineViewPager.
 */
package com.huawei.softclient.common.widget;

public interface FlowIndicator extends MineViewPager.ViewSwitchListener {

    public void onScrolled(int h);

    public void setViewPage(MineViewPager view);

}
