/*
 * Declares a theme manager whose only method, private changeTheme, has an empty body.
 */
package com.huawei.softclient.common.theme;

public class ThemeManager {
	private void changeTheme() {
	}
}
