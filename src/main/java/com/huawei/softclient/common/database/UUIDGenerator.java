/*
 * Produces unique identifiers as strings from random version 4 UUIDs.
 */
package com.huawei.softclient.common.database;

import java.util.UUID;

/**
 * UUID生成器，唯一标识由随机UUID生成.<br>
 * @see UUID
 *
 */
public class UUIDGenerator implements IUniqueIDGenerator {
    /**
     * 产生UUID.<br>
     * @return java.lang.Object
     */
    @Override
    public Object generateUID() {
        UUID uuid = UUID.randomUUID();
        // Returns the canonical 36-character text form, not the UUID object.
        return uuid.toString();
    }
    
}
