/*
 * Builds an object graph from an XML stream by reflection, using a pull parser. parseXml finds the
 * starting element and hands it to parseObject, which creates an instance through the no-argument
 * constructor and walks its children. Each child is looked up in the name-to-field map from
 * mapFields, then either read by readField and readValue or passed over by skip. Nested objects
 * recurse through parseObject, so every helper must leave the parser on the END_TAG of the element
 * it consumed, keeping the caller's loop in step. Any exception aborts the whole parse, and
 * parseXml then returns null.
 */
package com.huawei.softclient.common.xml;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把XML响应解析成对象.<br>
 * 子元素按字段名（区分大小写）或字段上@Element/@ElementRef的name对应字段，父类字段同样参与；
 * List字段收集每个同名的子元素，其他非简单类型的字段按嵌套对象解析，未对应的元素跳过。
 */
public final class XmlObjectParser
{
    private static final String TAG = "XmlObjectParser";
    
    private static final List<Class<?>> SIMPLE_TYPES = Arrays.<Class<?>> asList(String.class,
        int.class, Integer.class, long.class, Long.class, double.class, Double.class,
        float.class, Float.class, boolean.class, Boolean.class);
    
    private XmlObjectParser()
    {
    }
    
    /**
     * 解析从类上@RootElement指定的元素（没有注解时为文档根元素）开始的内容.<br>
     * @param is XML输入流
     * @param clazz 响应类
     * @return 解析出的对象，找不到根元素或XML/数据有误时为null
     */
    public static <T> T parseXml(InputStream is, Class<T> clazz)
    {
        try
        {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the pull parser detect the encoding from the XML itself.
            parser.setInput(is, null);
            RootElement root = clazz.getAnnotation(RootElement.class);
            int event = parser.next();
            while (event != XmlPullParser.END_DOCUMENT)
            {
                // Without RootElement the first START_TAG, the document root, is taken. With it,
                // the first element of that name at any depth is taken.
                if (event == XmlPullParser.START_TAG
                    && (root == null || root.name().equals(parser.getName())))
                {
                    return parseObject(parser, clazz);
                }
                event = parser.next();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "parse xml to " + clazz.getName() + " failed", e);
        }
        return null;
    }
    
    private static <T> T parseObject(XmlPullParser parser, Class<T> clazz) throws Exception
    {
        // A no-argument constructor is required; setAccessible lets it be private.
        Constructor<T> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        T obj = constructor.newInstance();
        Map<String, Field> fields = mapFields(clazz);
        int event = parser.next();
        // The loop stops at the first END_TAG it meets, which is this element's own, because
        // readField and skip fully consume every child. Text and other events between children are
        // ignored.
        while (event != XmlPullParser.END_TAG)
        {
            if (event == XmlPullParser.START_TAG)
            {
                // Lookup uses the exact, case-sensitive element name.
                Field field = fields.get(parser.getName());
                if (field == null)
                {
                    skip(parser);
                }
                else
                {
                    readField(parser, obj, field);
                }
            }
            event = parser.next();
        }
        return obj;
    }
    
    private static Map<String, Field> mapFields(Class<?> clazz)
    {
        Map<String, Field> fields = new HashMap<String, Field>();
        // Walks from the class up to Object, subclass first, so with the containsKey check a
        // subclass field shadows any superclass field that maps to the same name.
        for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass())
        {
            for (Field field : c.getDeclaredFields())
            {
                if (Modifier.isStatic(field.getModifiers()))
                {
                    continue;
                }
                Element element = field.getAnnotation(Element.class);
                ElementRef ref = field.getAnnotation(ElementRef.class);
                // Element beats ElementRef, which beats the field name.
                String name = element != null ? element.name() : ref != null ? ref.name()
                    : field.getName();
                // 子类字段优先
                if (!fields.containsKey(name))
                {
                    field.setAccessible(true);
                    fields.put(name, field);
                }
            }
        }
        return fields;
    }
    
    @SuppressWarnings("unchecked")
    private static void readField(XmlPullParser parser, Object obj, Field field) throws Exception
    {
        Class<?> type = field.getType();
        // Each occurrence of a list element adds one item, so three content children give a
        // three-item list; a non-list field is overwritten by its last occurrence.
        if (List.class.isAssignableFrom(type))
        {
            // The item type is the list's first type argument, so the field must be declared with
            // a concrete class such as List<Employee>.
            Class<?> itemType = (Class<?>)((ParameterizedType)field.getGenericType()).getActualTypeArguments()[0];
            List<Object> list = (List<Object>)field.get(obj);
            // A list already present on the instance, for example from a field initializer, is
            // appended to rather than replaced.
            if (list == null)
            {
                list = new ArrayList<Object>();
                field.set(obj, list);
            }
            Object item = readValue(parser, itemType);
            if (item != null)
            {
                list.add(item);
            }
        }
        else
        {
            Object value = readValue(parser, type);
            // A null from readValue, meaning an empty non-string element, leaves the field's
            // existing value in place.
            if (value != null)
            {
                field.set(obj, value);
            }
        }
    }
    
    private static Object readValue(XmlPullParser parser, Class<?> type) throws Exception
    {
        // Any type outside SIMPLE_TYPES is parsed as a nested object, starting from the START_TAG
        // the parser is on.
        if (!SIMPLE_TYPES.contains(type))
        {
            return parseObject(parser, type);
        }
        // nextText returns the element's text and leaves the parser on its END_TAG, as parseObject
        // expects; an empty element gives an empty string.
        String text = parser.nextText();
        if (type == String.class)
        {
            // Strings are kept untrimmed and may be empty.
            return text;
        }
        // 非字符串的空元素不赋值
        text = text.trim();
        if (text.length() == 0)
        {
            return null;
        }
        if (type == int.class || type == Integer.class)
        {
            // A malformed number throws NumberFormatException, which fails the whole parse.
            return Integer.valueOf(text);
        }
        if (type == long.class || type == Long.class)
        {
            return Long.valueOf(text);
        }
        if (type == double.class || type == Double.class)
        {
            return Double.valueOf(text);
        }
        if (type == float.class || type == Float.class)
        {
            return Float.valueOf(text);
        }
        // Any remaining simple type is boolean. Boolean.valueOf gives true only for "true" in any
        // letter case, so "1" or "yes" become false.
        return Boolean.valueOf(text);
    }
    
    private static void skip(XmlPullParser parser) throws Exception
    {
        // Depth starts at 1 for the START_TAG the parser is on. For <a><b/></a> the steps are: b's
        // start raises it to 2, b's end lowers it to 1, a's end lowers it to 0, and the loop stops
        // on a's END_TAG.
        int depth = 1;
        while (depth != 0)
        {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG)
            {
                depth++;
            }
            else if (event == XmlPullParser.END_TAG)
            {
                depth--;
            }
        }
    }
}
