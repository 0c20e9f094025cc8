/*
 * Extends the common Contact with a group code, a membership flag, a friend name, a list of tone
 * names, an operation flag and a flag for showing that list. Contacts sort alphabetically by
 * friName, ignoring case, and no other field takes part in the order.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.model.Contact;

import java.util.List;

/**
 * RBT contact
 */
public class RBTContact extends Contact implements Comparable<RBTContact>
{

    /**
     * group code
     */
    private String groupCode;
    /**
     * it is a member
     */
    private boolean isMember;
    /**
     * friend name
     */
    private String friName;
    /**
     * list of RBT names
     */
    private List<String> rbtNameList;
    /**
     * A plain int that defaults to 0; this class defines no values for it.
     */
    private int operateTypeFlag;
    /**
     * whether it shows RBT list
     */
    private boolean showRBTList = false;

    public String getFriName()
    {
        return friName;
    }

    public void setFriName(String friName)
    {
        this.friName = friName;
    }

    /**
     * Compares the friName of both contacts, ignoring case, so "anna" against "Anna" gives 0.
     * friName must be set on both contacts before sorting, since it is dereferenced directly.
     */
    @Override
    public int compareTo(RBTContact another)
    {
        return this.friName.compareToIgnoreCase(another.friName);
    }

    public String getGroupCode()
    {
        return groupCode;
    }

    public int getOperateTypeFlag()
    {
        return operateTypeFlag;
    }

    public List<String> getRbtNameList()
    {
        return rbtNameList;
    }

    public boolean isMember()
    {
        return isMember;
    }

    public boolean isShowRBTList()
    {
        return showRBTList;
    }

    public void setGroupCode(String groupCode)
    {
        this.groupCode = groupCode;
    }

    /**
     * The boolean field is named isMember, so its accessors are isMember and setMember.
     */
    public void setMember(boolean isItMember)
    {
        isMember = isItMember;
    }

    public void setOperateTypeFlag(int operateTypeFlag)
    {
        this.operateTypeFlag = operateTypeFlag;
    }

    public void setRbtNameList(List<String> rbtNameList)
    {
        this.rbtNameList = rbtNameList;
    }

    public void setShowRBTList(boolean showRBTList)
    {
        this.showRBTList = showRBTList;
    }
}
