/*
 * Gives a field the child element name that XmlObjectParser matches it to; this name wins over
 * ElementRef and over the field's own name.
 */
package com.huawei.softclient.common.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * XML元素名，标注与字段名不同的子元素
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Element
{
    String name();
}
