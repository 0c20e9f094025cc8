/*
 * Names the element where XmlObjectParser.parseXml starts for this class; without it, parsing
 * starts at the first element.
 */
package com.huawei.softclient.common.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * XML元素名，标注响应或内容类对应的元素
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RootElement
{
    String name();
}
