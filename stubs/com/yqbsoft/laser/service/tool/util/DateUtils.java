/*
 * Stand-in for the maker's library (no registry serves it): only the members called.
 */
package com.yqbsoft.laser.service.tool.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static String parseDateToString(Date date, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).format(date);
	}
}
