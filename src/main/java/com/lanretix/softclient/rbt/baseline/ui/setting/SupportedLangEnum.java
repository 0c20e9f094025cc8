/*
 * Pairs each supported language with a numeric index and a locale code, such as 1 with zh.
 */
package com.lanretix.softclient.rbt.baseline.ui.setting;

public enum SupportedLangEnum {
	ENGLISH(0x00, "en_US"), CHINESE(0x01, "zh");

	public final int index;
	public final String language;

	private SupportedLangEnum(int index, String language) {
		this.index = index;
		this.language = language;
	}
}
