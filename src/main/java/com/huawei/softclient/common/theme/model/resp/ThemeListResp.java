/*
 * Response type with root element "resp" that adds a list of Theme to the fields of CommonResp.
 * The getter returns the stored list itself, which stays null until set.
 */
package com.huawei.softclient.common.theme.model.resp;

import com.huawei.softclient.common.model.CommonResp;
import com.huawei.softclient.common.theme.model.Theme;
import com.huawei.softclient.common.xml.RootElement;

import java.util.List;

/**
 * 主题列表响应
 */
@RootElement(name = "resp")
public class ThemeListResp extends CommonResp {
	private List<Theme> theme;

	public List<Theme> getTheme() {
		return theme;
	}

	public void setTheme(List<Theme> theme) {
		this.theme = theme;
	}
}
