/*
 * Carries the language before and after a switch as two strings, set by the constructor and
 * changeable through setters.
 */
package com.huawei.softclient.common.language;

/**
 * 语言变化事件类.
 * 
 */
public class LanguageChangeEvent {
    
    /**
     * 切换前的语言
     */
    private String oldLang;
    
    
    /**
     * 切换后的语言
     */
    private String newLang;
    
    /**
     * Both arguments are stored exactly as given, with no null checks.
     */
    public LanguageChangeEvent(String oldLang, String newLang) {
        this.oldLang = oldLang;
        this.newLang = newLang;
    }
    
    public String getNewLang() {
        return newLang;
    }
    
    public String getOldLang() {
        return oldLang;
    }
    
    public void setNewLang(String newLang) {
        this.newLang = newLang;
    }
    
    public void setOldLang(String oldLang) {
        this.oldLang = oldLang;
    }
    
}
