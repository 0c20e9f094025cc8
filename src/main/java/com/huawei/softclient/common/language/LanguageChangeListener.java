package com.huawei.softclient.common.language;

/**
 * 语言变化通知接口.
 *  
 */
public interface LanguageChangeListener {
    
    /**
     * 语言变化后的回调方法
     * @param languageChangeEvent 语言变化事件
     */
    void onLanguageChange(LanguageChangeEvent languageChangeEvent);

}
