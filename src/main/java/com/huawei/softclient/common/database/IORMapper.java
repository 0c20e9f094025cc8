package com.huawei.softclient.common.database;

/**
 * 该类对象是用来产生实体对象和数据库映射关系用的.<br>
 *  
 * 
 */
public interface IORMapper
{
    /**
     * 产生所有需要和表字段对应的实体对象
     * @param clazz 实体对象
     * @return [0]是对象关系，ORMapInfo[1..n]是所有关联对象的关系
     */
    public ORMapInfo[] generateAllTableColumnMap(Class<?> clazz);
    
    /**
     * 产生和表字段对应的实体对象
     * @param clazz 实体对象
     * @return 映射关系
     */
    public ORMapInfo generateColumnMap(Class<?> clazz);
    
    /**
     * 产生和表字段对应的实体对象
     * @param clazz 实体对象
     * @return 映射关系
     */
    public ORMapInfo generateColumnMap(Class<?> clazz, String tableName);
    
}
