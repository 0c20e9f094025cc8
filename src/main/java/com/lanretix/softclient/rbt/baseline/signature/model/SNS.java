package com.lanretix.softclient.rbt.baseline.signature.model;

/**
 * Every field is a wrapper type and stays null until its setter is called; toString prints such
 * fields as "null".
 */
public class SNS
{

    /**
     * 是否已绑定;
     */
    private Boolean isBound;

    /**
     * 唯一标识;
     */
    private Integer id;

    /**
     * 社交网络名称资源ID;
     */
    private Integer nameResId;

    /**
     * 社交网络图标资源ID;
     */
    private Integer iconResId;

    /**
     * 未同意授权图标资源ID;
     */
    private Integer unsyncronizedIconResId;

    /**
     * Getter : isBound;
     *
     * @return 是否已绑定  / true true ; false false ;
     */
    public Boolean isBound()
    {
        // Returns null if setBound was never called, so unboxing the result straight into a
        // boolean throws a NullPointerException.
        return isBound;
    }
    
    /**
     * Setter : isBound;
     *
     * @param isBound
     *            是否已绑定 / true true ; false false ;
     */
    public void setBound(boolean isBound)
    {
        // Takes a primitive, so once set the flag can never be null again.
        this.isBound = isBound;
    }
    
    public Integer getId()
    {
        return id;
    }
    
    public void setId(Integer id)
    {
        this.id = id;
    }
    
    /**
     * Getter : nameResId;
     *
     * @return 社交网络名称资源ID
     */
    public Integer getNameResId()
    {
        return nameResId;
    }

    /**
     * Setter : nameResId;
     *
     * @param nameResId
     *            社交网络名称资源ID
     */
    public void setNameResId(Integer nameResId)
    {
        this.nameResId = nameResId;
    }
    
    /**
     * Getter : iconResId;
     *
     * @return 社交网络图标资源ID
     */
    public Integer getIconResId()
    {
        return iconResId;
    }
    
    /**
     * Setter : iconResId;
     *
     * @param iconResId
     *            社交网络图标资源ID
     */
    public void setIconResId(Integer iconResId)
    {
        this.iconResId = iconResId;
    }

    /**
     * Getter : unsyncronizedIconResId;
     * 
     * @return 未同意授权图标资源ID
     */
    public Integer getUnsyncronizedIconResId()
    {
        return unsyncronizedIconResId;
    }
    
    /**
     * Setter : unsyncronizedIconResId;
     *
     * @param unsyncronizedIconResId
     *            未同意授权图标资源ID
     */
    public void setUnsyncronizedIconResId(Integer unsyncronizedIconResId)
    {
        this.unsyncronizedIconResId = unsyncronizedIconResId;
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("SNS[")
        .append("id=").append(id).append(",")
        .append("nameResId=").append(nameResId).append(",")
        .append("iconResId=").append(iconResId).append(",")
        .append("unsyncronizedIconResId=").append(unsyncronizedIconResId).append(",")
        .append("isBound=").append(isBound).append("]");
        return sb.toString();
    }
}
