/*
 * Builds a direct object-to-table mapping for an entity class, in which each declared field maps
 * to a column of the same name and the table name is the class's simple name. createORMap walks
 * the declared fields in order, makes the first one the primary key, and sets aside every field
 * whose type ReflectUtils.isPrimitiveType rejects. createAssoInfo then turns those fields into
 * association entries keyed by target class, each joined on the owner's primary key field name on
 * both sides.
 */
package com.huawei.softclient.common.database;

import com.huawei.softclient.common.util.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产生默认直接映射的数据对象映射关系映射.<br>
 * 
 */
public class DefaultORMapper extends AbstractORMapper
{
    /**
     * 产生实体对象所对应的数据关系集合.<br>
     * @param clazz 映射实体对象
     * @param tableName 映射的表名
     * @return 映射关系
     */
    @Override
    protected ORMapInfo createORMap(Class<?> clazz, String tableName)
    {
        
        ORMapInfo info = new ORMapInfo();
        info.setClazz(clazz);
        info.setTableName(tableName);
        Map<String, String> fieldColumnMap = info.getFieldColumnMap();
        if (null == fieldColumnMap)
        {
            fieldColumnMap = new HashMap<String, String>();
            info.setFieldColumnMap(fieldColumnMap);
        }
        
        Map<String, String> columnFieldMap = info.getColumnFieldMap();
        // getDeclaredFields returns fields of every access level but none inherited from
        // superclasses, so a superclass's fields get no columns here.
        Field[] fields = clazz.getDeclaredFields();
        if (null == fields)
        {
            throw new IllegalArgumentException("the class is defined error.");
        }
        
        // Counts the fields visited so that only the field at index 0 becomes the primary key.
        int i = 0;
        List<Field> assFields = new ArrayList<Field>();
        
        for (Field field : fields)
        {
            // 将第一个声明的字段作为主键
            if (0 == i)
            {
                info.setPrimaryKeyColumn(field.getName());
                info.setPrimaryKeyField(field.getName());
            }
            
            // Identity mapping in both directions, e.g. field userId maps to column userId and
            // back.
            fieldColumnMap.put(field.getName(), field.getName());
            columnFieldMap.put(field.getName(), field.getName());
            
            Class<?> fieldType = field.getType();
            // Fields that ReflectUtils does not treat as primitive become association candidates.
            if (!ReflectUtils.isPrimitiveType(fieldType))
            {
                assFields.add(field);
            }
            
            i++;
        }
        
        if (!assFields.isEmpty())
        {
            createAssoInfo(info, assFields);
        }
        
        return info;
    }
    
    /**
     * 默认取实体类的短类名作为表名.<br>
     * 如:
     * 
     * <pre>
     * com.aaa.bb.Test -&gt; Test
     * </pre>
     * 
     * @param clazz 对应的对象实体
     * @return 只含短类名的表名数组
     */
    @Override
    protected String[] obtainTableName(Class<?> clazz)
    {
        return new String[] {clazz.getSimpleName()};
    }
    
    /**
     * Resolves a target class for each candidate field. A List field uses its first type argument,
     * and a raw List is skipped. Arrays, and types that Collection or Map can be assigned to, get
     * no target. Any other type is its own target.
     */
    private void createAssoInfo(ORMapInfo mapInfo, List<Field> assFields)
    {
        for (Field f : assFields)
        {
            Class<?> fieldType = f.getType();
            Class<?> targetClass = null;
            if (List.class.isAssignableFrom(fieldType))
            {
                ParameterizedType paraType =
                    f.getGenericType() instanceof ParameterizedType ? (ParameterizedType)f.getGenericType() : null;
                if (paraType == null)
                {
                    continue;
                }
                
                // For example, List<Order> orders yields the target Order.
                Class<?> paraTypeClass = (Class<?>)paraType.getActualTypeArguments()[0];
                targetClass = paraTypeClass;
            }
            else if (fieldType.isAssignableFrom(Collection.class) || fieldType.isArray()
                || fieldType.isAssignableFrom(Map.class))
            {
            }
            else
            {
                // For example, Address address yields the target Address.
                targetClass = fieldType;
            }
            
            if (null != targetClass)
            {
                // Source and target both join on the owner's primary key name, e.g. id on the
                // owner and id on the target.
                String sourceField = mapInfo.getPrimaryKeyField();
                String targetField = sourceField;
                
                Map<Class<?>, ORMapInfo.AssociateInfo> assInfoMap = mapInfo.getAssociateInfo();
                
                // Entries are keyed by target class, so two fields of the same target share one
                // entry, and the later field's name overwrites the earlier one.
                ORMapInfo.AssociateInfo assInfo = assInfoMap.get(targetClass);
                if (null == assInfo)
                {
                    assInfo = new ORMapInfo.AssociateInfo();
                    assInfoMap.put(targetClass, assInfo);
                }
                
                assInfo.setSourceField(sourceField);
                assInfo.setTarget(targetClass);
                assInfo.setTargetField(targetField);
                assInfo.setField(f.getName());
            }
        }
    }
    
}
