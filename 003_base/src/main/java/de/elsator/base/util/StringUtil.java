package de.elsator.base.util;

/**
 * Names of the bean accessors of an attribute.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * @param attr	attribute name, e.g. "name"
	 * @return the getter name, e.g. "getName"
	 */
	public static String getterName(String attr) {
		return "get" + capitalize(attr);
	}

	/**
	 * @param attr	attribute name
	 * @param type	type of the attribute
	 * @return "is"+Attr for Boolean attributes, otherwise "get"+Attr
	 */
	public static String getterName(String attr, Class<?> type) {
		if (type == Boolean.class || type == boolean.class)
			return "is" + capitalize(attr);
		return getterName(attr);
	}

	/**
	 * @param attr	attribute name, e.g. "name"
	 * @return the setter name, e.g. "setName"
	 */
	public static String setterName(String attr) {
		return "set" + capitalize(attr);
	}

	private static String capitalize(String s) {
		return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}
}
