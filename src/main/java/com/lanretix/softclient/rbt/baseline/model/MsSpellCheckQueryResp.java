/*
 * Carries a resp reply with an int resultcode and a suggestion string. It does not extend
 * RbtCommonResp, so these two fields are all it holds.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

@RootElement(name = "resp")
public class MsSpellCheckQueryResp {
    private int resultcode;
    private String suggestion;

    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

}
