/*
 * Plain mutable holder with no methods; fields start null until a caller assigns them.
 */
package com.huawei.softclient.common.util;

import java.util.List;

/**
 * 系统Chooser提供应用内分享的配置类
 */
public class SystemShareConfig {
    public List<String> packageNameFilters;
    public List<String> activityNameFilters;
    /**
     * Strategy type nested in SystemChooserHelper, stored beside the two name-filter lists.
     */
    public SystemChooserHelper.ChooserItemFilterStrategy filterStrategy;

    public String title;
    public String content;
}
