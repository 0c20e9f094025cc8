/*
 * Names the XML element mapped to a List field; XmlObjectParser appends one parsed item for each
 * element with that name.
 */
package com.huawei.softclient.common.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 列表字段中各项对应的XML元素名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ElementRef
{
    String name();
}
