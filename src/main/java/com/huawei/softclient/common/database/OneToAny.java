package com.huawei.softclient.common.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义表之间的关联.<br>
 *
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface OneToAny {
    /**
     * 关联的源字段名称.<br>
     * @return java.lang.String
     */
    String sourceField() default "";
    
    /**
     * 目标对象类
     * @return java.lang.String
     */
    String target() default "";
    
    /**
     * 关联的目标对象字段
     * @return java.lang.String
     */
    String targetField();
}
