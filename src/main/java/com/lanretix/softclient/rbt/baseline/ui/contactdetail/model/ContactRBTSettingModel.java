/*
 * Row for one per-contact RBT setting, keyed by friend. Its columns hold tone, provider, price,
 * time window and period details, all as Strings. The library entry kept in content has no column
 * annotation, so it sits beside the columns rather than among them. The accessors store and return
 * values exactly as given.
 */
package com.lanretix.softclient.rbt.baseline.ui.contactdetail.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;

@Table
public class ContactRBTSettingModel implements Cloneable{

    /**
     * friend is the primary key, so the table holds at most one setting per friend value.
     */
    @PrimaryKey
    private String friend;

    @Column
    private String setid;

    @Column
    private String starttime;

    @Column
    private String endtime;

    @Column
    private String tonecode;

    @Column
    private String tonename;

    @Column
    private String singer;

    /**
     * Price is kept as a String like every other column, so any arithmetic on it needs parsing
     * first.
     */
    @Column
    private String price;
    @Column
    private String valid;

    @Column
    private String preurl;

    @Column
    private String spcode;

    @Column
    private String spname;

    @Column
    private String dtimes;

    @Column
    private String stimes;

    @Column
    private String period;

    /**
     * Per the note, the values are "0" and "1" held as Strings, so a check reads
     * timetype.equals("0") rather than comparing an int.
     */
    @Column
    private String timetype; //时间判断起作用的方式 0:时间内生效  1:任何一个时间内有效

    /**
     * Unlike every other field, this has no column annotation, and it is the one field whose type
     * is not String.
     */
    private ContactRBTLibModel content;


    public void setFriend(String friend){
        this.friend = friend;
    }
    public String getFriend(){
        return this.friend;
    }

    public void setSetid(String setid){
        this.setid = setid;
    }
    public String getSetid(){
        return this.setid;
    }

    public void setStarttime(String starttime){
        this.starttime = starttime;
    }
    public String getStarttime(){
        return this.starttime;
    }

    public void setEndtime(String endtime){
        this.endtime = endtime;
    }
    public String getEndtime(){
        return this.endtime;
    }

    public void setTonecode(String tonecode){
        this.tonecode = tonecode;
    }
    public String getTonecode(){
        return this.tonecode;
    }

    public void setTonename(String tonename){
        this.tonename = tonename;
    }
    public String getTonename(){
        return this.tonename;
    }

    public void setSinger(String singer){
        this.singer = singer;
    }
    public String getSinger(){
        return this.singer;
    }

    public void setPrice(String price){
        this.price = price;
    }
    public String getPrice(){
        return this.price;
    }

    public void setValid(String valid){
        this.valid = valid;
    }
    public String getValid(){
        return this.valid;
    }

    public void setPreurl(String preurl){
        this.preurl = preurl;
    }
    public String getPreurl(){
        return this.preurl;
    }

    public void setSpcode(String spcode){
        this.spcode = spcode;
    }
    public String getSpcode(){
        return this.spcode;
    }

    public void setSpname(String spname){
        this.spname = spname;
    }
    public String getSpname(){
        return this.spname;
    }

    public void setPeriod(String period){
        this.period = period;
    }
    public String getPeriod(){
        return this.period;
    }

    public void setContent(ContactRBTLibModel content){this.content = content;}
    public ContactRBTLibModel getContent(){return this.content;}

    public void setDtimes(String dtimes){this.dtimes = dtimes;}
    public String getDtimes(){return this.dtimes;}

    public void setStimes(String stimes){this.stimes = stimes;}
    public String getStimes(){return this.stimes;}

    public void setTimetype(String timetype){this.timetype = timetype;}
    public String getTimetype(){return this.timetype;}
}
