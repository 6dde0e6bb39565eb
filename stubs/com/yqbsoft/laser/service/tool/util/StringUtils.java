/*
 * Stand-in for the maker's library (no registry serves it): only the members called.
 */
package com.yqbsoft.laser.service.tool.util;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean isBlank(Object obj) {
		return obj == null || obj.toString().trim().isEmpty();
	}
}
