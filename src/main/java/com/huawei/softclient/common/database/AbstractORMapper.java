/*
 * Builds object-to-table mappings on demand and caches them per class and table name; subclasses
 * supply only the table names and the way one mapping is created. generateAllTableColumnMap walks
 * outward from one class through the association targets of each mapping it builds, collecting a
 * mapping for every table of every class it reaches. Every mapping passes through the synchronized
 * two-argument generateColumnMap, so each class/table pair is created once and then shared.
 */
package com.huawei.softclient.common.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 映射关系的公共部分：按类和表名缓存映射关系，子类只需给出表名和映射的产生方式.<br>
 *
 */
public abstract class AbstractORMapper implements IORMapper
{
    /**
     * Keyed by class name, '#', then table name; entries are never removed.
     */
    private final Map<String, ORMapInfo> cache = new HashMap<String, ORMapInfo>();
    
    /**
     * 产生类的所有表（主表、副表）以及其关联对象的所有表的映射关系.<br>
     * @param clazz 实体对象
     * @return [0]是主表的映射关系，其余为副表和关联对象的映射关系
     */
    @Override
    public ORMapInfo[] generateAllTableColumnMap(Class<?> clazz)
    {
        // classes is a work list that grows while it is read: each mapping's association targets
        // are appended if new, so cycles end. Example: A with tables a and a_ext, linked to B with
        // table b, yields [A#a, A#a_ext, B#b].
        List<ORMapInfo> infos = new ArrayList<ORMapInfo>();
        List<Class<?>> classes = new ArrayList<Class<?>>();
        classes.add(clazz);
        for (int i = 0; i < classes.size(); i++)
        {
            Class<?> c = classes.get(i);
            for (String tableName : obtainTableName(c))
            {
                ORMapInfo info = generateColumnMap(c, tableName);
                infos.add(info);
                for (Class<?> target : info.getAssociateInfo().keySet())
                {
                    if (!classes.contains(target))
                    {
                        classes.add(target);
                    }
                }
            }
        }
        return infos.toArray(new ORMapInfo[infos.size()]);
    }
    
    /**
     * 产生类与其主表的映射关系.<br>
     * @param clazz 实体对象
     * @return 映射关系
     */
    @Override
    public ORMapInfo generateColumnMap(Class<?> clazz)
    {
        return generateColumnMap(clazz, obtainTableName(clazz)[0]);
    }
    
    /**
     * 产生类与指定表的映射关系.<br>
     * @param clazz 实体对象
     * @param tableName 表名
     * @return 映射关系
     */
    @Override
    public synchronized ORMapInfo generateColumnMap(Class<?> clazz, String tableName)
    {
        String key = clazz.getName() + '#' + tableName;
        ORMapInfo info = cache.get(key);
        if (null == info)
        {
            info = createORMap(clazz, tableName);
            cache.put(key, info);
        }
        return info;
    }
    
    /**
     * 产生实体对象所对应的数据关系集合.<br>
     * @param clazz 映射实体对象
     * @param tableName 映射的表名
     * @return 映射关系
     */
    protected abstract ORMapInfo createORMap(Class<?> clazz, String tableName);
    
    /**
     * 取实体类映射的表名，第1个为主表名.<br>
     * @param clazz 对应的对象实体
     * @return 表名数组
     */
    protected abstract String[] obtainTableName(Class<?> clazz);
}
