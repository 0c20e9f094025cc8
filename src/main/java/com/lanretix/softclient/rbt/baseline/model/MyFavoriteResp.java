/*
 * Carries the resp element for the favorites query. It extends CommentsResp rather than
 * RbtCommonResp and adds an int portal and a list of MyFavorite entries, both plain get/set fields
 * with no logic.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

import java.util.List;

/**
 * MyFavorite response info
 */
@RootElement(name = "resp")
public class MyFavoriteResp extends CommentsResp
{

    private int portal;
    private List<MyFavorite> content;

    public int getPortal()
    {
        return portal;
    }

    public void setPortal(int portal)
    {
        this.portal = portal;
    }

    public List<MyFavorite> getContent()
    {
        return content;
    }

    public void setContent(List<MyFavorite> content)
    {
        this.content = content;
    }
}
