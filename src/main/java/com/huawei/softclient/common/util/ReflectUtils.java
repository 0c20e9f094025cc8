/*
 * Reads fields and calls methods by name through reflection. It searches the object's runtime
 * class, then each superclass up to Object, and lifts access checks on the match. A null result
 * can mean not found, a failure logged via LogX, or a real null value or return.
 */
package com.huawei.softclient.common.util;

import com.huawei.softclient.common.util.log.LogX;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public final class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    private ReflectUtils() {
    }

    /**
     * 读取对象的字段值(含私有字段和父类字段)，失败时返回null
     */
    public static Object getFieldValue(Object obj, String fieldName) {
        // The most derived declaration wins, so a subclass field hides a superclass field of the
        // same name.
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                // 到父类中查找
            } catch (Exception e) {
                LogX.getInstance().w(TAG, e.toString());
                return null;
            }
        }
        return null;
    }

    /**
     * 调用对象的方法(含私有方法和父类方法)，失败时返回null
     *
     * @param paramTypes 参数类型，无参时可为null
     * @param args 参数，无参时可为null
     */
    public static Object invokeMethod(Object obj, String methodName, Class<?>[] paramTypes, Object[] args) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // Parameter types must match exactly, so int.class and Integer.class are different
                // signatures; a null array counts as no parameters.
                Method method = c.getDeclaredMethod(methodName, paramTypes);
                method.setAccessible(true);
                return method.invoke(obj, args);
            } catch (NoSuchMethodException e) {
                // 到父类中查找
            } catch (Exception e) {
                // An exception thrown inside the called method arrives here wrapped in
                // InvocationTargetException and is logged, not rethrown.
                LogX.getInstance().w(TAG, e.toString());
                return null;
            }
        }
        return null;
    }

    /**
     * 是否为可直接存为数据库字段的简单类型：基本类型及其包装类、String
     */
    public static boolean isPrimitiveType(Class<?> clazz) {
        // Number.class.isAssignableFrom also admits any Number subclass, such as BigDecimal or
        // AtomicInteger.
        return clazz.isPrimitive() || Number.class.isAssignableFrom(clazz) || clazz == Boolean.class
            || clazz == Character.class || clazz == String.class;
    }
}
