/*
 * Carries a resp reply holding a list of ExclusiveFriendSetting and a list of ExclusiveMySetting,
 * plus an updateflag string. The list field names match those classes' root element names. The
 * common reply fields come from RbtCommonResp.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

import java.util.List;

@RootElement(name = "resp")
public class ExclusiveResp extends RbtCommonResp{
	
	private String updateflag;
	private List<ExclusiveFriendSetting> friendsetting;
	private List<ExclusiveMySetting> mysetting;
	
	public List<ExclusiveMySetting> getMysetting() {
		return mysetting;
	}
	public void setMysetting(List<ExclusiveMySetting> mysetting) {
		this.mysetting = mysetting;
	}
	public String getUpdateflag() {
		return updateflag;
	}
	public void setUpdateflag(String updateflag) {
		this.updateflag = updateflag;
	}
	

	public List<ExclusiveFriendSetting> getFriendsetting() {
		return friendsetting;
	}
	public void setFriendsetting(List<ExclusiveFriendSetting> friendsetting) {
		this.friendsetting = friendsetting;
	}
	
	
	
}
