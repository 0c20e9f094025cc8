/*
 * Contract for producers of unique values, used as primary keys.
 */
package com.huawei.softclient.common.database;

/**
 * 该接口为生成唯一值接口，适用于主键生成
 *
 */
public interface IUniqueIDGenerator {
    Object generateUID();
}
