/*
 * Creates mappings from field annotations: @PrimaryKey and @Column fields become columns,
 * @OneToAny fields become associations, and @Table supplies the table names. AbstractORMapper
 * calls createORMap once per class and table and caches the result, so the reflection here runs
 * once per pair.
 */
package com.huawei.softclient.common.database;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过注解(@Table、@PrimaryKey、@Column、@OneToAny)表示对象到表的映射.<br>
 * 只有带@PrimaryKey或@Column的字段对应表字段。
 *
 * @see Table
 */
public class AnnotationORMapper extends AbstractORMapper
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
        List<Field> assFields = new ArrayList<Field>();
        // Only fields declared on the class itself are read, not inherited ones. A field carrying
        // both annotations is taken as the primary key, and @OneToAny counts only on fields that
        // have neither.
        for (Field field : clazz.getDeclaredFields())
        {
            String name = field.getName();
            PrimaryKey pk = field.getAnnotation(PrimaryKey.class);
            Column column = field.getAnnotation(Column.class);
            String columnName = null;
            if (null != pk)
            {
                // An empty annotation name falls back to the field name; for example, @Column on a
                // field title with no name maps to column title.
                columnName = pk.columnName().length() == 0 ? name : pk.columnName();
                info.setPrimaryKeyField(name);
                info.setPrimaryKeyColumn(columnName);
                info.setPkSequence(pk.sequence());
                info.setGenUIDBySelf(pk.genUIDBySelf());
            }
            else if (null != column)
            {
                columnName = column.name().length() == 0 ? name : column.name();
            }
            else if (null != field.getAnnotation(OneToAny.class))
            {
                assFields.add(field);
            }
            
            if (null != columnName)
            {
                info.getFieldColumnMap().put(name, columnName);
                info.getColumnFieldMap().put(columnName, name);
            }
        }
        
        // 关联的源字段缺省为主键，需在主键读出后处理
        for (Field field : assFields)
        {
            OneToAny oneToAny = field.getAnnotation(OneToAny.class);
            ORMapInfo.AssociateInfo assInfo = new ORMapInfo.AssociateInfo();
            assInfo.setField(field.getName());
            assInfo.setSourceField(oneToAny.sourceField().length() == 0 ? info.getPrimaryKeyField()
                : oneToAny.sourceField());
            assInfo.setTarget(obtainTarget(field, oneToAny));
            assInfo.setTargetField(oneToAny.targetField());
            info.getAssociateInfo().put(assInfo.getTarget(), assInfo);
        }
        return info;
    }
    
    /**
     * 取@Table的表名，未指定时为短类名.<br>
     * @param clazz 对应的对象实体
     * @return 表名数组
     */
    @Override
    protected String[] obtainTableName(Class<?> clazz)
    {
        Table table = clazz.getAnnotation(Table.class);
        // The simple class name is used when @Table is missing, lists no names, or has an empty
        // first name. Otherwise every listed name is returned, with the first as the main table.
        if (null == table || table.name().length == 0 || table.name()[0].length() == 0)
        {
            return new String[] {clazz.getSimpleName()};
        }
        return table.name();
    }
    
    /**
     * Picks the associated class in this order: the class named in target, where an unknown name
     * becomes IllegalArgumentException; for a List field, its first type argument, so List<Song>
     * gives Song; otherwise the field's own type.
     */
    private Class<?> obtainTarget(Field field, OneToAny oneToAny)
    {
        if (oneToAny.target().length() != 0)
        {
            try
            {
                return Class.forName(oneToAny.target());
            }
            catch (ClassNotFoundException e)
            {
                throw new IllegalArgumentException("the target of " + field.getName() + " is not found.", e);
            }
        }
        if (List.class.isAssignableFrom(field.getType()))
        {
            return (Class<?>)((ParameterizedType)field.getGenericType()).getActualTypeArguments()[0];
        }
        return field.getType();
    }
}
