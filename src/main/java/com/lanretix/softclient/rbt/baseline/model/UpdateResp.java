package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.Element;
import com.huawei.softclient.common.xml.RootElement;

/**
 * 用户下载高品质音乐返回对象
 * 
 */
@RootElement(name = "app")
public class UpdateResp
{
    private String contentCode;

    private String commentCount;

    private String price;

    @Element(name = "file")
    private FileResp fileResp;

    /**
     * @return the fileResp
     */
    public FileResp getFileResp()
    {
        return fileResp;
    }

    /**
     * @param fileResp
     *            the fileResp to set
     */
    public void setFileResp(FileResp fileResp)
    {
        this.fileResp = fileResp;
    }

    /**
     * @return the contentCode
     */
    public String getContentCode()
    {
        return contentCode;
    }

    /**
     * @param contentCode
     *            the contentCode to set
     */
    public void setContentCode(String contentCode)
    {
        this.contentCode = contentCode;
    }

    /**
     * @return the commentCount
     */
    public String getCommentCount()
    {
        return commentCount;
    }

    /**
     * @param commentCount
     *            the commentCount to set
     */
    public void setCommentCount(String commentCount)
    {
        this.commentCount = commentCount;
    }

    /**
     * @return the price
     */
    public String getPrice()
    {
        return price;
    }

    /**
     * @param price
     *            the price to set
     */
    public void setPrice(String price)
    {
        this.price = price;
    }

}
