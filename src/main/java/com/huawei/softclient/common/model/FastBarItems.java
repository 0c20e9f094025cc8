/*
 * Bean for one entry of a letter-indexed list. It holds a header or category letter used for
 * grouping, the name, the pinyin of the name's first character, and a phone number. Each value has
 * a getter and a setter, with no checks.
 */
package com.huawei.softclient.common.model;

public class FastBarItems {
	
	/**
	* 名字首字母等分类字段
	*/
	private String HeaderLetter;
	/**
	* name
	*/
	private String name;
	//名字的第一个字的拼音
	
	private String nameFirstStab;
	/**
	 * phonenum
	 */
	private String phoneNum;
	
	public FastBarItems() { };
	
	public String getHeaderLetter() {
		return HeaderLetter;
	}

	public String getName() {
		return name;
	}

	public String getNameFirstStab() {
		return nameFirstStab;
	}
    
	public String getPhoneNum() {
		return phoneNum;
	}
	
	public void setHeaderLetter(String HeaderLetterIn) {
		HeaderLetter = HeaderLetterIn;
	}
    
	public void setName(String nameIn) {
		name = nameIn;
	}
	
	public void setNameFirstStab(String nameFirstStabIn) {
		nameFirstStab = nameFirstStabIn;
	}
	
	public void setPhoneNum(String phoneNumIn) {
		phoneNum = phoneNumIn;
	}
	
}
