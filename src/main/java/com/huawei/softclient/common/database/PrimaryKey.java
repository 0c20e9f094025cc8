package com.huawei.softclient.common.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库主键
 * 
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface PrimaryKey
{
    
    /**
     * 主键对应的数据库字段名称
     */
    String columnName() default "";
    
    /**
     * 是否由程序自行生成主键.
     */
    boolean genUIDBySelf() default false;
    
    /**
     * 主键是否是sequence.
     */
    boolean sequence() default false;
}
