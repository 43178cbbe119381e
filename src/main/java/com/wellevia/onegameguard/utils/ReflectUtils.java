/*
 * Reflection helpers for reading a named field from an object. findField searches the object's
 * class and its superclasses and makes the field accessible, and getFieldValue reads the value,
 * returning null instead of throwing on any failure.
 */
package com.wellevia.onegameguard.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ReflectUtils {
    /**
     * 通过反射的方式搜索字段
     * @param object 对象
     * @param fieldName 属性名称
     * @return 属性对象
     */
    public static Field findField(Object object, String fieldName){
        String message;
        if (object == null) {
            message = "object can't be null";
        } else if (fieldName != null) {
            Class clazz = object.getClass();
            // Walks up the class hierarchy, stopping before Object, so a private field declared in
            // a superclass is still found. Object's own fields are never searched.
            while (clazz != Object.class) {
                try {
                    Field field = clazz.getDeclaredField(fieldName);
                    makeAccessible(field);
                    return field;
                } catch (NoSuchFieldException e) {
                    clazz = clazz.getSuperclass();
                }
            }
            // The field name was not found on any class in the chain. Unlike the null-argument
            // cases, nothing is logged here.
            return null;
        } else {
            message = "fieldName can't be blank";
        }

        Log.e("ReflectUtils", message);
        return null;

    }

    public static void makeAccessible(Field field){
        // setAccessible is called only when the field or its declaring class is not public, or the
        // field is final, and access is not already granted.
        if ((!Modifier.isPublic(field.getModifiers()) ||
                !Modifier.isPublic(field.getDeclaringClass().getModifiers()) ||
                Modifier.isFinal(field.getModifiers())) && !field.isAccessible()) {
            field.setAccessible(true);
        }
    }

    public static Object getFieldValue(Object object, String fieldName) {
        Field field = findField(object, fieldName);

        // findField has already logged the null-argument cases. This adds a message naming the
        // field and target.
        if (field == null) {
            Log.e("ReflectUtils",     "Could not find field [" + fieldName + "] on target [" + object + "]");
            return null;
        }

        Object value = null;

        try {
            // Works for instance fields. A static field would be read the same way, because the
            // object argument is ignored for static fields.
            value = field.get(object);
        } catch (IllegalAccessException e) {
            Log.e("ReflectUtils","不可能抛出的异常{} e:" + e);
        }

        return value;
    }
}
