/*
 * Stand-in for the maker's framework module (com.valdanix.framework), which is not available.
 */
package com.valdanix.framework.util;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Object helpers.
 */
public class ObjectUtil {

	/**
	 * The object's readable properties that hold plain values (text, numbers, booleans,
	 * characters, dates, enums), by property name. Related objects and collections are left out,
	 * as are properties whose getter fails (for instance an unloaded lazy relation). Null gives an
	 * empty map.
	 */
	public static Map<String, Object> attributesToMap(Object obj) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (obj == null) {
			return map;
		}
		BeanInfo beanInfo;
		try {
			beanInfo = Introspector.getBeanInfo(obj.getClass(), Object.class);
		} catch (Exception e) {
			return map;
		}
		for (PropertyDescriptor descriptor : beanInfo.getPropertyDescriptors()) {
			Method getter = descriptor.getReadMethod();
			if (getter == null || getter.getParameterCount() != 0 || !isPlain(descriptor.getPropertyType())) {
				continue;
			}
			try {
				getter.setAccessible(true);
				map.put(descriptor.getName(), getter.invoke(obj));
			} catch (Exception e) {
				// A property that cannot be read is left out.
			}
		}
		return map;
	}

	private static boolean isPlain(Class<?> type) {
		return type != null && (type.isPrimitive() || CharSequence.class.isAssignableFrom(type)
				|| Number.class.isAssignableFrom(type) || Boolean.class == type || Character.class == type
				|| Date.class.isAssignableFrom(type) || type.isEnum());
	}
}
