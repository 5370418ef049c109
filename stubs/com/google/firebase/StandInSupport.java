// In-memory stand-in for Firebase (not the real SDK): helpers shared by its Firestore and
// Realtime Database stores. Not part of the real Firebase API.
package com.google.firebase;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Value mapping (beans, maps, numbers) and main-looper delivery for the stand-in stores. */
public final class StandInSupport {

    private StandInSupport() {
    }

    /** Runs the action later on the main looper, as Firebase delivers results. */
    public static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    /** A task that succeeds with the result on a later turn of the main looper. */
    public static <T> Task<T> succeedLater(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> source.setResult(result));
        return source.getTask();
    }

    /** A task that fails with the error on a later turn of the main looper. */
    public static <T> Task<T> failLater(Exception error) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> source.setException(error));
        return source.getTask();
    }

    /**
     * Copies a value into stored form: whole numbers become Long, other numbers Double, lists are
     * copied, maps and beans (by their public getters) become sorted maps with String keys. Without
     * keepNulls, null entries and empty maps are dropped (Realtime Database style).
     */
    public static Object toStored(Object value, boolean keepNulls) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long
                || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<?>) value) {
                copy.add(toStored(item, keepNulls));
            }
            return copy;
        }
        Map<?, ?> source = value instanceof Map ? (Map<?, ?>) value : beanToMap(value);
        Map<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> entry : source.entrySet()) {
            Object stored = toStored(entry.getValue(), keepNulls);
            if (stored != null || keepNulls) {
                map.put(String.valueOf(entry.getKey()), stored);
            }
        }
        return map.isEmpty() && !keepNulls ? null : map;
    }

    /**
     * Converts a stored value to the requested type: numbers to int/long/double/float (boxed or
     * not) or String, maps to beans; null stays null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T convert(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        Class<?> target = boxed(type);
        if (value instanceof Number) {
            Number number = (Number) value;
            if (target == Integer.class) {
                return (T) Integer.valueOf(number.intValue());
            } else if (target == Long.class) {
                return (T) Long.valueOf(number.longValue());
            } else if (target == Double.class) {
                return (T) Double.valueOf(number.doubleValue());
            } else if (target == Float.class) {
                return (T) Float.valueOf(number.floatValue());
            } else if (target == String.class) {
                return (T) number.toString();
            }
        }
        if (target.isInstance(value)) {
            return (T) value;
        }
        if (value instanceof Map && !target.getName().startsWith("java.")) {
            return toBean((Map<String, Object>) value, type);
        }
        throw new IllegalArgumentException("Can't convert " + value.getClass().getName()
                + " to " + type.getName());
    }

    private static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new TreeMap<>();
        for (Method getter : bean.getClass().getMethods()) {
            String property = propertyName(getter);
            if (property != null) {
                try {
                    getter.setAccessible(true);
                    map.put(property, getter.invoke(bean));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Can't read " + property + " of " + bean, e);
                }
            }
        }
        return map;
    }

    /**
     * Builds a bean with its public no-arg constructor, then fills each property named by a public
     * getter through the matching public setter or, lacking one, the field of that name.
     */
    private static <T> T toBean(Map<String, Object> data, Class<T> type) {
        try {
            T bean = type.getConstructor().newInstance();
            for (Method getter : type.getMethods()) {
                String property = propertyName(getter);
                if (property == null || !data.containsKey(property)) {
                    continue;
                }
                Class<?> propertyType = getter.getReturnType();
                Object value = convert(data.get(property), propertyType);
                if (value == null && propertyType.isPrimitive()) {
                    continue;
                }
                String setterName = "set" + getter.getName().substring(getter.getName().startsWith("is") ? 2 : 3);
                Method setter = findSetter(type, setterName, propertyType);
                Field field = setter == null ? findField(type, property) : null;
                if (setter != null) {
                    setter.setAccessible(true);
                    setter.invoke(bean, value);
                } else if (field != null) {
                    field.setAccessible(true);
                    field.set(bean, value);
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't map to " + type.getName(), e);
        }
    }

    /** "getFooBar" or a boolean "isFooBar" becomes "fooBar"; anything else gives null. */
    private static String propertyName(Method method) {
        String name = method.getName();
        boolean isGetter = name.startsWith("get") && name.length() > 3 && !name.equals("getClass");
        boolean isBooleanGetter = name.startsWith("is") && name.length() > 2
                && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class);
        if ((!isGetter && !isBooleanGetter) || method.getParameterTypes().length != 0
                || Modifier.isStatic(method.getModifiers()) || method.getReturnType() == void.class) {
            return null;
        }
        String rest = name.substring(isGetter ? 3 : 2);
        return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    private static Method findSetter(Class<?> type, String name, Class<?> propertyType) {
        try {
            return type.getMethod(name, propertyType);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // Look in the superclass.
            }
        }
        return null;
    }

    private static Class<?> boxed(Class<?> type) {
        return type == int.class ? Integer.class : type == long.class ? Long.class
                : type == double.class ? Double.class : type == float.class ? Float.class
                : type == boolean.class ? Boolean.class : type;
    }
}
