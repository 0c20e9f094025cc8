/*
 * Carries one ringtone setting as String and Integer fields, bound to the XML element "settone"
 * and the table "myrbt_setting"; setmode is the only field without @Column. clone returns a
 * field-by-field copy. Every field is a String or Integer, so calling a setter on the copy never
 * alters the original.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.xml.RootElement;

/**
 * 当前设置铃音的信息
 * 
 * 
 */
@RootElement(name = "settone")
@Table(name = "myrbt_setting")
public class ToneSetting implements Cloneable
{
    /**
     * Both constants are boxed Integer values, so a check written as
     * BE_CALLED_MODE.equals(getSetmode()) compares values and also avoids unboxing a null setmode.
     */
    public static final Integer BE_CALLED_MODE = 1;

    public static final Integer CALL_TO_MODE = 2;

    @Column
    private Integer settype;

    @Column
    private Integer timetype;

    @Column
    private String starttime;

    @Column
    private String endtime;

    @Column
    private String tonecode;

    @Column
    private String callernumber;

    @Column
    private String setid;

    @Column
    private String language;
    
    @Column
    private String desc;
    
    private Integer setmode;
    
    

    public Integer getSetmode()
    {
        return setmode;
    }

    public void setSetmode(Integer setmode)
    {
        this.setmode = setmode;
    }

    public String getCallernumber()
    {
        return callernumber;
    }

    public String getDesc()
    {
        return desc;
    }

    public String getEndtime()
    {
        return endtime;
    }

    public String getLanguage()
    {
        return language;
    }

    public String getSetid()
    {
        return setid;
    }

    public Integer getSettype()
    {
        return settype;
    }

    public String getStarttime()
    {
        return starttime;
    }

    public Integer getTimetype()
    {
        return timetype;
    }

    public String getTonecode()
    {
        return tonecode;
    }

    public void setCallernumber(String callernumber)
    {
        this.callernumber = callernumber;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public void setEndtime(String endtime)
    {
        this.endtime = endtime;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public void setSetid(String setid)
    {
        this.setid = setid;
    }

    public void setSettype(Integer settype)
    {
        this.settype = settype;
    }

    public void setStarttime(String starttime)
    {
        this.starttime = starttime;
    }

    public void setTimetype(Integer timetype)
    {
        this.timetype = timetype;
    }

    public void setTonecode(String tonecode)
    {
        this.tonecode = tonecode;
    }
    
    
    
    /**
     * Works because the class implements Cloneable: Object.clone copies each field reference, so
     * this class itself does not raise the declared CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

}
