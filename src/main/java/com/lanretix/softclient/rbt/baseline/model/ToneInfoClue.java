package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 统计信息
 */
@RootElement(name = "toneinfo")
public class ToneInfoClue
{
    private String qrywords;

    private String resultnum;

    /**
     * @return the qrywords
     */
    public String getQrywords()
    {
        return qrywords;
    }

    /**
     * @param qrywords
     *            the qrywords to set
     */
    public void setQrywords(String qrywords)
    {
        this.qrywords = qrywords;
    }

    /**
     * @return the resultnum
     */
    public String getResultnum()
    {
        return resultnum;
    }

    /**
     * @param resultnum
     *            the resultnum to set
     */
    public void setResultnum(String resultnum)
    {
        this.resultnum = resultnum;
    }

}
