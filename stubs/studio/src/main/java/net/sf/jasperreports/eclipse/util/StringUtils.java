// Stand-in for the report designer's StringUtils.
package net.sf.jasperreports.eclipse.util;

public class StringUtils {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.isEmpty();
	}
}
