/*
 * One row of the contactstate table for each friend, holding two status strings, STATE_CLOSE ("0")
 * or STATE_OPEN ("1"), and the time the row was written. ContactLogic replaces rows by friend key
 * and sets updateflag just before inserting them.
 */
package com.lanretix.softclient.rbt.baseline.ui.contact.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;

/**
 * <p>
 * 联系人列表 状态 表
 * </p>
 **/
@Table(name="contactstate")
public class ContactStateModel {
	
	//标记未开通
	public final static String STATE_CLOSE	= "0";
	
	//标记开通
	public final static String STATE_OPEN	= "1";

	/**
	 * The primary key: ContactLogic deletes by these friend values before inserting fresh records.
	 */
	@PrimaryKey
	private String friend;
	@Column
	private String rbtstatus;
	@Column
	private String msstatus;
	/**
	 * Milliseconds from System.currentTimeMillis, set by ContactLogic when a server response is
	 * stored.
	 */
	@Column
	private Long updateflag;
		
	public void setFriend(String friend){
		this.friend = friend;
	}
	
	public String getFriend(){
		return this.friend;
	}
	
	public void setRbtstatus(String rbtstatus){
		this.rbtstatus = rbtstatus;
	}
	
	public String getRbtstatus(){
		return this.rbtstatus;
	}
	
	public void setMsstatus(String msstatus){
		this.msstatus = msstatus;
	}
	
	public String getMsstatus(){
		return this.msstatus;
	}
	
	public void setUpdateflag(Long updateflag){
		this.updateflag = updateflag;
	}
	
	public Long getUpdateflag(){
		return this.updateflag;
	}
}
