/*
 * Wraps a search resp element: a list of ToneContent entries, an int ptotal and an updateflag
 * string, with the result fields from RbtCommonResp.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

import java.util.List;

/**
 * SearchResp Response wrapper object
 */
@RootElement(name = "resp")
public class SearchResp extends RbtCommonResp {
    /**
     * total record number
     */
    private int ptotal;

    /**
     * Same shape as MusicRadar but holding ToneContent entries; content stays null if never set.
     */
    private List<ToneContent> content;

    private String updateflag;

    public int getPtotal() {
        return ptotal;
    }

    public void setPtotal(int ptotal) {
        this.ptotal = ptotal;
    }

    public List<ToneContent> getContent() {
        return content;
    }

    public void setContent(List<ToneContent> content) {
        this.content = content;
    }

    public String getUpdateflag() {
        return updateflag;
    }

    public void setUpdateflag(String updateflag) {
        this.updateflag = updateflag;
    }
}
