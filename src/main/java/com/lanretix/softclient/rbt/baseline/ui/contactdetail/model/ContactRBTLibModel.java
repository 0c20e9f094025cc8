/*
 * Holds one item's record for a friend as a flat set of String fields, marked @Table and read
 * under the XML root element content. No logic runs here: each field has a plain setter and getter
 * that store and return the value as given. The two public type constants are not used inside this
 * class.
 */
package com.lanretix.softclient.rbt.baseline.ui.contactdetail.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.xml.RootElement;

@Table
@RootElement(name = "content")
public class ContactRBTLibModel {

    @Column
    private String friend;

    @Column
    private String pid;

    @Column
    private String ccode;

    @Column
    private String name;

    @Column
    private String desc;

    @Column
    private String singer;

    /**
     * price and valid are stored as text; no parsing or range check happens in this class.
     */
    @Column
    private String price;

    @Column
    private String valid;

    @Column
    private String photourl;

    @Column
    private String prepicurl;

    @Column
    private String newcomments;

    @Column
    private String preurl;

    @Column
    private String img;

    @Column
    private String spcode;

    @Column
    private String spname;

    @Column
    private String purchase;

    /**
     * dtimes and stimes are also strings, so any arithmetic on them needs parsing by the caller.
     */
    @Column
    private String dtimes;

    @Column
    private String stimes;

    @Column
    private String period;

    //类型为普通彩铃
    public final static  String NOMAL_RBT    = "1";
    //类型为diy彩铃
    public final static  String DIY_RBT      = "3";

    /**
     * type holds a code such as NOMAL_RBT "1" or DIY_RBT "3"; setType does not check the value
     * against these, so any other string is stored as is.
     */
    @Column
    private String type;

    //与type相关，
    //普通彩铃裁出的彩铃，或个性彩铃，这时候tonecode = ccode，tonename = name
    //diy彩铃，tonecode = ccode，tonename为上传的录音名
    private String tonecode;

    private String tonename;

    public void setFriend(String friend){
        this.friend = friend;
    }
    public String getFriend(){
        return this.friend;
    }

    public void setPid(String pid){
        this.pid = pid;
    }
    public String getPid(){
        return this.pid;
    }

    /**
     * Setting ccode does not update tonecode; the two stay in step only if the caller sets both.
     */
    public void setCcode(String ccode){
        this.ccode = ccode;
    }
    public String getCcode(){
        return this.ccode;
    }

    public void setName(String name){
        this.name = name;
    }
    public String getName(){
        return this.name;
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

    public void setDesc(String desc){
        this.desc = desc;
    }
    public String getDesc(){
        return this.desc;
    }

    public void setPreurl(String preurl){
        this.preurl = preurl;
    }
    public String getPreurl(){
        return this.preurl;
    }

    public void setImg(String img){
        this.img = img;
    }
    public String getImg(){
        return this.img;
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

    public void setPurchase(String purchase){
        this.purchase = purchase;
    }
    public String getPurchase(){
        return this.purchase;
    }

    /**
     * URLs are held as given, with no validation or encoding here.
     */
    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPrepicurl(String prepicurl) {
        this.prepicurl = prepicurl;
    }

    public String getPrepicurl() {
        return prepicurl;
    }

    public void setNewcomments(String newcomments) {
        this.newcomments = newcomments;
    }

    public String getNewcomments() {
        return newcomments;
    }

    public void setDtimes(String dtimes) {
        this.dtimes = dtimes;
    }

    public String getDtimes() {
        return dtimes;
    }

    public void setStimes(String stimes) {
        this.stimes = stimes;
    }

    public String getStimes() {
        return stimes;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPeriod() {
        return period;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setTonecode(String tonecode) {
        this.tonecode = tonecode;
    }

    public String getTonecode() {
        return tonecode;
    }

    public void setTonename(String tonename) {
        this.tonename = tonename;
    }

    /**
     * Returns null until setTonename is called, even when name is set.
     */
    public String getTonename() {
        return tonename;
    }
}
