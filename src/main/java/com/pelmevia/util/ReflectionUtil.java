/*
 * Reads and writes object properties by name through reflection. Getters and setters are searched
 * among public methods, inherited ones included, by name and parameter count. When none exists,
 * the code falls back to the field itself, searched up the class hierarchy and including private
 * fields. Setter values pass through convert, and exceptions thrown inside invoked methods are
 * unwrapped before reaching the caller.
 */
package com.pelmevia.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 通过属性名调用 getter/setter 或读取属性值（ORM 与设备状态字段用）
 */
public class ReflectionUtil {

	/**
	 * 调用 getXxx()（boolean 属性也找 isXxx()）；没有 getter 时直接读取属性；target 为 null 时返回 null
	 * @throws IllegalArgumentException 既没有 getter 也没有这个属性时
	 */
	public static Object invokeGetterMethod(Object target, String propertyName) {
		if (target == null) {
			return null;
		}
		// capitalize turns "name" into "Name", so the getter searched is getName and then isName.
		String suffix = capitalize(propertyName);
		Method method = findMethod(target.getClass(), "get" + suffix, 0);
		if (method == null) {
			// The is prefix is tried whatever the property's type; the return type is not checked.
			method = findMethod(target.getClass(), "is" + suffix, 0);
		}
		if (method == null) {
			return obtainFieldValue(target, propertyName);
		}
		return invoke(method, target);
	}

	/**
	 * 调用 setXxx(value)，value 按 setter 的参数类型转换：数据库读出的文本转为 Integer、Long 等，
	 * 数字转为参数的数字类型。propertyName 为 null（没有对应属性的列）时不做任何事；
	 * value 为 null 而参数是基本类型时也不设置。没有 setter 时直接写属性。
	 * @throws IllegalArgumentException 既没有 setter 也没有这个属性时
	 */
	public static void invokeSetterMethod(Object target, String propertyName, Object value) {
		if (target == null || propertyName == null) {
			return;
		}
		Method method = findMethod(target.getClass(), "set" + capitalize(propertyName), 1);
		if (method == null) {
			Field field = findField(target.getClass(), propertyName);
			Object converted = convert(value, field.getType());
			// Null cannot be assigned to a primitive field, so a null or blank value leaves the
			// field unchanged.
			if (converted == null && field.getType().isPrimitive()) {
				return;
			}
			try {
				field.set(target, converted);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			return;
		}
		Class<?> type = method.getParameterTypes()[0];
		Object converted = convert(value, type);
		// The same rule applies to a primitive setter parameter: "" converts to null and the
		// setter is not called.
		if (converted == null && type.isPrimitive()) {
			return;
		}
		invoke(method, target, converted);
	}

	/**
	 * 直接读取属性值（含父类声明的属性），不经过 getter
	 * @throws IllegalArgumentException 没有这个属性时
	 */
	public static Object obtainFieldValue(Object target, String fieldName) {
		if (target == null) {
			return null;
		}
		try {
			return findField(target.getClass(), fieldName).get(target);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 在类及其父类中查找属性（子类的优先） */
	private static Field findField(Class<?> type, String fieldName) {
		for (Class<?> clazz = type; clazz != null; clazz = clazz.getSuperclass()) {
			try {
				Field field = clazz.getDeclaredField(fieldName);
				// setAccessible lets private and protected fields be read and written.
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// 继续在父类中查找
			}
		}
		throw new IllegalArgumentException("No field " + fieldName + " in " + type.getName());
	}

	private static String capitalize(String name) {
		if (name == null || name.length() == 0) {
			return "";
		}
		// Locale.US keeps the case mapping independent of the device locale, which could otherwise
		// turn i into a dotted capital İ.
		return name.substring(0, 1).toUpperCase(Locale.US) + name.substring(1);
	}

	private static Method findMethod(Class<?> clazz, String name, int parameterCount) {
		for (Method method : clazz.getMethods()) {
			// The first method with the right name and parameter count wins, so overloads with
			// equal counts are picked in the order getMethods returns them.
			if (method.getName().equals(name) && method.getParameterTypes().length == parameterCount) {
				return method;
			}
		}
		return null;
	}

	private static Object invoke(Method method, Object target, Object... args) {
		try {
			return method.invoke(target, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			// Checked exceptions and Errors from the invoked method arrive wrapped in
			// IllegalStateException.
			throw new IllegalStateException(cause);
		}
	}

	private static Object convert(Object value, Class<?> type) {
		if (value == null || type.isInstance(value)) {
			return value;
		}
		if (type == String.class) {
			return String.valueOf(value);
		}
		String text = String.valueOf(value).trim();
		if (text.length() == 0) {
			return null;
		}
		if (type == Integer.class || type == Integer.TYPE) {
			// Numbers are narrowed with the Number methods, so 3.7 becomes 3. Text is parsed
			// strictly, so "3.7" for an Integer throws NumberFormatException.
			return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
		} else if (type == Long.class || type == Long.TYPE) {
			return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text);
		} else if (type == Short.class || type == Short.TYPE) {
			return value instanceof Number ? ((Number) value).shortValue() : Short.valueOf(text);
		} else if (type == Byte.class || type == Byte.TYPE) {
			return value instanceof Number ? ((Number) value).byteValue() : Byte.valueOf(text);
		} else if (type == Double.class || type == Double.TYPE) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text);
		} else if (type == Float.class || type == Float.TYPE) {
			return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(text);
		} else if (type == Boolean.class || type == Boolean.TYPE) {
			// Only "1" or any casing of "true" gives true; "0", "yes" and the number 2 all give
			// false.
			return "1".equals(text) || Boolean.parseBoolean(text);
		}
		// Other target types get the value unchanged, so a mismatched type fails when the setter
		// is invoked or the field is assigned.
		return value;
	}
}
