package com.huawei.softclient.common.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库表名规范
 * 
 */

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    /**
     * 当前类所映射的表名集合（数组）.数组的第1个值，为当前类所映射的表的主表名；其余的值为当前类所映射的副表名. <br>
     * @return 数组形式的表名集合
     */
    String[] name() default "";
}
