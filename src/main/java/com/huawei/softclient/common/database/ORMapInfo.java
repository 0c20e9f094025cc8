/*
 * Holds the mapping between one entity class and its table: the table name, lookups from field to
 * column and from column to field, primary key details and associations to other entity classes.
 * The mapper fills an instance through its setters and map getters while parsing configuration,
 * and readers then query it through the getters. The getters return the live maps, so changes made
 * through them change this object.
 */
package com.huawei.softclient.common.database;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类是数据库映射关系类，封装复杂的数据描述.<br>
 *
 */
public class ORMapInfo
{
    /**
     * Describes one association from the owning entity to a target class; the mapper stores one
     * per target class, keyed by that class.
     */
    public static class AssociateInfo
    {
        private String field;
        
        private String sourceField;
        
        private Class<?> target;
        
        private String targetField;
        
        public String getField()
        {
            return field;
        }
        
        public String getSourceField()
        {
            return sourceField;
        }
        
        public Class<?> getTarget()
        {
            return target;
        }
        
        public String getTargetField()
        {
            return targetField;
        }
        
        public void setField(String field)
        {
            this.field = field;
        }
        
        public void setSourceField(String sourceField)
        {
            this.sourceField = sourceField;
        }
        
        public void setTarget(Class<?> target)
        {
            this.target = target;
        }
        
        public void setTargetField(String targetField)
        {
            this.targetField = targetField;
        }
    }
    
    private Class<?> clazz;
    
    private String tableName;
    
    /**
     * Maps field name to column name; the mapper fills it together with columnFieldMap, so each
     * entry has its reverse there. It starts empty, not null.
     */
    private Map<String, String> fieldColumnMap;
    
    /**
     * Reverse of fieldColumnMap; if two fields share a column name, the later one wins here.
     */
    private Map<String, String> columnFieldMap;
    
    private String primaryKeyColumn;
    
    private String primaryKeyField;
    
    /**
     * True when the primary key is marked as a sequence; false by default.
     */
    private boolean pkSequence;
    
    private boolean genUIDBySelf;
    
    /**
     * Keyed by target class, so a second association to the same class replaces the first.
     */
    private Map<Class<?>, AssociateInfo> associateInfo;
    
    /**
     * Creates all three maps empty, so callers can put into them at once without null checks.
     */
    public ORMapInfo()
    {
        associateInfo = new HashMap<Class<?>, AssociateInfo>();
        columnFieldMap = new HashMap<String, String>();
        fieldColumnMap = new HashMap<String, String>();
    }
    
    public Map<Class<?>, AssociateInfo> getAssociateInfo()
    {
        return associateInfo;
    }
    
    public Class<?> getClazz()
    {
        return clazz;
    }
    
    public Map<String, String> getColumnFieldMap()
    {
        return columnFieldMap;
    }
    
    public Map<String, String> getFieldColumnMap()
    {
        return fieldColumnMap;
    }
    
    public String getPrimaryKeyColumn()
    {
        return primaryKeyColumn;
    }
    
    public String getPrimaryKeyField()
    {
        return primaryKeyField;
    }
    
    public String getTableName()
    {
        return tableName;
    }
    
    public boolean isGenUIDBySelf()
    {
        return genUIDBySelf;
    }
    
    public boolean isPkSequence()
    {
        return pkSequence;
    }
    
    public void setAssociateInfo(Map<Class<?>, AssociateInfo> associateInfo)
    {
        this.associateInfo = associateInfo;
    }
    
    public void setClazz(Class<?> clazz)
    {
        this.clazz = clazz;
    }
    
    public void setColumnFieldMap(Map<String, String> columnFieldMap)
    {
        this.columnFieldMap = columnFieldMap;
    }
    
    /**
     * Replaces only the field-to-column map, whatever the parameter is called; columnFieldMap is
     * left as is, so callers must keep both maps in step themselves.
     */
    public void setFieldColumnMap(Map<String, String> columnMap)
    {
        this.fieldColumnMap = columnMap;
    }
    
    public void setGenUIDBySelf(boolean genUIDBySelf)
    {
        this.genUIDBySelf = genUIDBySelf;
    }
    
    public void setPkSequence(boolean pkSequence)
    {
        this.pkSequence = pkSequence;
    }
    
    public void setPrimaryKeyColumn(String primaryKeyColumn)
    {
        this.primaryKeyColumn = primaryKeyColumn;
    }
    
    public void setPrimaryKeyField(String primaryKeyField)
    {
        this.primaryKeyField = primaryKeyField;
    }
    
    public void setTableName(String tableName)
    {
        this.tableName = tableName;
    }
}
