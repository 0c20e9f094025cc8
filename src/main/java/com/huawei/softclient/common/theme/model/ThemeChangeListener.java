package com.huawei.softclient.common.theme.model;

/**
 * Both theme arguments are plain strings, and the interface fixes no format for them.
 */
public interface ThemeChangeListener
{
    /**
     * 主题改变监听函数
     * 
     * @param oldTheme -- 旧主题
     * @param newTheme -- 新主题
     */
    void onThemeChange(String oldTheme, String newTheme);
}
