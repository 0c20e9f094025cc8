/*
 * Builds object-to-table mappings for an Android app from an XML file in its assets. The
 * constructor reads and parses the whole file at once through initORMapInfo and parseXmlPull,
 * filling allInfos with one ORMapInfo per mapped class; later lookups by class only read that map.
 * Parsing is flat: each primary, column or one-to-any element is attached to the most recent table
 * element. Any read, parse or class-loading failure is rethrown as XmlDefineException, so a bad
 * file makes construction fail.
 */
package com.huawei.softclient.common.database;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.huawei.softclient.common.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 通过XML描述来表示对象到关系型表的映射.<br>
 *
 * @see IORMapper
 */
public class XmlORMapper implements IORMapper {

    /**
     * XML文件中与表间关系映射设定节点名称和属性名称.<br>
     *
     * @see IORMapper
     */
    static class ORMapperXSD {

        /**
         * tables定义
         */
        static final String ELEMENT_TABLES = "tables";

        /**
         * table定义
         */
        static final String ELEMENT_TABLE = "table";

        /**
         * 主键列
         */
        static final String ELEMENT_PRIMARY = "primary";

        /**
         * 字段
         */
        static final String ELEMENT_COLUMN = "column";

        /**
         * 关联从表
         */
        static final String ELEMENT_ONETOANY = "one-to-any";

        /**
         * one-to-any元素字段属性：源字段
         */
        static final String ONETOANY_ATTR_SOURCEFIELD = "sourceField";

        /**
         * one-to-any元素字段属性：目标实体类
         */
        static final String ONETOANY_ATTR_TARGETCLASS = "targetClass";

        /**
         * one-to-any元素字段属性：目标字段
         */
        static final String ONETOANY_ATTR_TARGETFIELD = "targetField";

        /**
         * one-to-any元素字段属性：关联字段
         */
        static final String ONETOANY_ATTR_FIELD = "field";

        /**
         * primary元素字段属性：主键字段
         */
        static final String PRIMARY_ATTR_FIELD = "field";

        /**
         * primary元素字段属性：主键是否是sequence
         */
        static final String PRIMARY_ATTR_SEQUENCE = "sequence";

        /**
         * table元素字段属性：class
         */
        static final String TABLE_ATTR_CLASS = "class";

        /**
         * table元素属性：表名
         */
        static final String TABLE_ATTR_NAME = "name";

        /**
         * primary元素字段属性：列名
         */
        static final String PRIMARY_ATTR_COLUMNNAME = "columnName";
    }

    private static final String TAG = "=========XmlORMapper==========";

    private Context context;

    private String configFileName;

    /**
     * Parsed mappings keyed by entity class; filled once by the constructor and then only read.
     */
    private Map<Class<?>, ORMapInfo> allInfos;

    /**
     * Parses eagerly, so the context and file name must already be valid here; allInfos is created
     * first because parsing writes into it.
     */
    public XmlORMapper(Context context, String configFileName) {
        this.allInfos = new HashMap<Class<?>, ORMapInfo>();
        this.context = context;
        this.configFileName = configFileName;
        initORMapInfo();
    }

    /**
     * Throws UnsupportedOperationException for any class.
     */
    @Override
    public ORMapInfo[] generateAllTableColumnMap(Class<?> clazz) {
        throw new UnsupportedOperationException("");
    }

    /**
     * Returns the mapping parsed for exactly this class, or null if the file has no table for it;
     * subclasses are not matched.
     */
    @Override
    public ORMapInfo generateColumnMap(Class<?> clazz) {
        return this.allInfos.get(clazz);
    }

    @Override
    public ORMapInfo generateColumnMap(Class<?> clazz, String tableName) {
        throw new UnsupportedOperationException("");
    }

    /**
     * Opens the named asset file and parses it; each of the three checked exceptions becomes
     * XmlDefineException with its cause kept.
     */
    private void initORMapInfo() {
        InputStream is = null;
        try {
            is = context.getAssets().open(configFileName);
            parseXmlPull(is);

        } catch (IOException e) {
            throw new XmlDefineException(e);
        } catch (XmlPullParserException e) {
            throw new XmlDefineException(e);
        } catch (ClassNotFoundException e) {
            throw new XmlDefineException(e);
        } finally {

            // The stream stays null if open fails, so only an opened stream is closed; a close
            // failure is only logged and cannot replace an exception already propagating.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Reacts only to start tags and skips end tags and text, so nesting is not checked and info
     * keeps pointing at the last table until the next one starts.
     */
    private void parseXmlPull(InputStream is) throws XmlPullParserException,
            IOException, ClassNotFoundException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        int eventType = parser.getEventType();
        // Current table mapping; null until the first table element, so any child element before
        // it is rejected.
        ORMapInfo info = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:

                String element = parser.getName();

                if (element.equals(ORMapperXSD.ELEMENT_TABLES)) {
                    // A tables element discards every mapping parsed so far, so only entries after
                    // the last tables start survive.
                    this.allInfos.clear();
                } else if (element.equals(ORMapperXSD.ELEMENT_TABLE)) {
                    info = new ORMapInfo();

                    String className = parser.getAttributeValue(null,
                            ORMapperXSD.TABLE_ATTR_CLASS);
                    Class<?> clazz = Class.forName(className);
                    String tableName = parser.getAttributeValue(null,
                            ORMapperXSD.TABLE_ATTR_NAME);

                    // Without a usable name the table takes the class's simple name, so class
                    // com.example.Person maps to table Person.
                    if (StringUtils.isBlank(tableName)) {
                        tableName = clazz.getSimpleName();
                    }

                    // A second table for the same class replaces the earlier entry in allInfos.
                    allInfos.put(clazz, info);

                    info.setClazz(clazz);
                    info.setTableName(tableName);
                } else if (element.equals(ORMapperXSD.ELEMENT_PRIMARY)) {
                    if (null != info) {
                        String field = parser.getAttributeValue(null,
                                ORMapperXSD.PRIMARY_ATTR_FIELD);
                        String columnName = parser.getAttributeValue(null,
                                ORMapperXSD.PRIMARY_ATTR_COLUMNNAME);

                        // The column name defaults to the field name, so field id with no
                        // columnName maps to column id.
                        if (StringUtils.isBlank(columnName)) {
                            columnName = field;
                        }

                        String sequence = parser.getAttributeValue(null,
                                ORMapperXSD.PRIMARY_ATTR_SEQUENCE);
                        // Boolean.valueOf gives true only for "true" in any letter case; a missing
                        // or other value gives false.
                        info.setPkSequence(Boolean.valueOf(sequence));

                        info.setPrimaryKeyColumn(columnName);
                        info.setPrimaryKeyField(field);

                        // The primary key is also entered in both lookup maps like an ordinary
                        // column.
                        info.getFieldColumnMap().put(field, columnName);
                        info.getColumnFieldMap().put(columnName, field);
                    } else {
                        throw new XmlDefineException(
                                "xml config file is defined error.");
                    }
                } else if (element.equals(ORMapperXSD.ELEMENT_COLUMN)) {
                    if (null != info) {
                        String field = parser.getAttributeValue(null,
                                ORMapperXSD.PRIMARY_ATTR_FIELD);
                        String columnName = parser.getAttributeValue(null,
                                ORMapperXSD.PRIMARY_ATTR_COLUMNNAME);

                        if (StringUtils.isBlank(columnName)) {
                            columnName = field;
                        }

                        // Both directions are stored; a repeated field or column name overwrites
                        // the earlier entry.
                        info.getFieldColumnMap().put(field, columnName);
                        info.getColumnFieldMap().put(columnName, field);
                    } else {
                        throw new XmlDefineException(
                                "xml config file is defined error.");
                    }
                } else if (element.equals(ORMapperXSD.ELEMENT_ONETOANY)) {
                    if (null != info) {
                        String sourceField = parser.getAttributeValue(null,
                                ORMapperXSD.ONETOANY_ATTR_SOURCEFIELD);

                        String targetClassName = parser.getAttributeValue(null,
                                ORMapperXSD.ONETOANY_ATTR_TARGETCLASS);
                        // The target class must also be loadable, or parsing fails as it does for
                        // table classes.
                        Class<?> targetClass = Class.forName(targetClassName);
                        String targetField = parser.getAttributeValue(null,
                                ORMapperXSD.ONETOANY_ATTR_TARGETFIELD);
                        String field = parser.getAttributeValue(null,
                                ORMapperXSD.ONETOANY_ATTR_FIELD);

                        ORMapInfo.AssociateInfo assInfo = new ORMapInfo.AssociateInfo();
                        assInfo.setSourceField(sourceField);
                        assInfo.setTarget(targetClass);
                        assInfo.setTargetField(targetField);
                        assInfo.setField(field);

                        // Keyed by target class, so a second one-to-any to the same class replaces
                        // the first.
                        info.getAssociateInfo().put(targetClass, assInfo);
                    } else {
                        throw new XmlDefineException(
                                "xml config file is defined error.");
                    }
                }
            // START_TAG handling falls through to here, which only breaks; other event types and
            // unknown element names are ignored.
            default:
                break;
            }
            eventType = parser.next();
        }
    }
}
