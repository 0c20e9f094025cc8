/*
 * Pairs a view id with a tab id. The setters are private, so both values are fixed in the
 * constructor and can only be read afterwards.
 */
package com.huawei.softclient.common.model;

public class MappedView
{
    private String viewId;

    private String tabId;

    public MappedView(String viewId, String tabId)
    {
        this.setViewId(viewId);
        this.setTabId(tabId);
    }

    public String getTabId()
    {
        return tabId;
    }

    public String getViewId()
    {
        return viewId;
    }

    private void setTabId(String id)
    {
        this.tabId = id;
    }

    private void setViewId(String id)
    {
        this.viewId = id;
    }
}
