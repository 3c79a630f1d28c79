/*
 * Stand-in for the maker's framework module (com.valdanix.framework), which is not available.
 */
package com.valdanix.framework.util;

import java.util.List;

/**
 * String helpers.
 */
public class StringUtil {

	/**
	 * Whether the text is null or holds only white space.
	 */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/**
	 * The value as trimmed text; null gives "".
	 */
	public static String clean(Object value) {
		return value == null ? "" : value.toString().trim();
	}

	/**
	 * The text without leading and trailing white space; null stays null.
	 */
	public static String trim(String s) {
		return s == null ? null : s.trim();
	}

	/**
	 * The values joined by the symbol, e.g. ["a","b"] and "," give "a,b"; null or no values
	 * give "".
	 */
	public static String fillSymbol(List<String> values, String symbol) {
		if (values == null || values.isEmpty()) {
			return "";
		}
		return String.join(symbol == null ? "" : symbol, values);
	}
}
