/*
 * Plain holder for one contact's name and phone number. The getters and setters read and write the
 * fields with no checks or conversion.
 */
package com.huawei.softclient.common.model;

/**
 * 联系人
 */
public class Contact
{
    /**
     * 姓名
     */
    private String name;

    /**
     * 电话号码
     */
    private String phoneNumber;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }
}
