/*
 * Plain data holder for a name, a description, a Class stored as activity, and a database row id.
 * rowId starts at -1 until setRowId assigns one, and toString prints all four fields.
 */
package com.huawei.softclient.commontest.data;

public class Function {
    private long rowId = -1;
    private String name;
    private String desc;
    private Class activity;

    public Class getActivity() {
        return activity;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public long getRowId() {
        return rowId;
    }

    public void setActivity(Class activity) {
        this.activity = activity;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    @Override
    public String toString()
    {
        return "rowId=" + rowId + ",Function[name=" + name + ",desc=" + desc
                + ",activity=" + activity + ",]";
    }

}
