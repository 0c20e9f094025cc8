/*
 * Enumerates seven social network services as constants; ordinal() follows declaration order,
 * starting at 0 with SINA_WEIBO.
 */
package com.lanretix.softclient.rbt.baseline.signature.model;

public enum SnsEnum
{
    /**
     * 新浪微博;
     */
    SINA_WEIBO,
    
    /**
     * 腾讯微博;
     */
    TENCENT_WEIBO,
    
    /**
     * 微信;
     */
    TENCENT_WECHAT,
    
    /**
     * 人人网;
     */
    RENREN,
    
    /**
     * Twitter;
     */
    TWITTER,
    
    /**
     * Facebook;
     */
    FACEBOOK,
    
    /**
     * LinkedIn;
     */
    LINKEDIN;
}
