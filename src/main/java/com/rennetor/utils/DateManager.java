/*
 * Formats raw seconds-count date strings for display and tests whether the current moment lies
 * between two dd/MM/yyyy dates.
 */
package com.rennetor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateManager {

	private final static SimpleDateFormat RAW_DATE_FORMAT = new SimpleDateFormat(
			"s");

	private final static SimpleDateFormat OUTPUT_DATE_FORMAT = new SimpleDateFormat(
			"MMM dd, hh:mm a");

	public static String getDate(String dateStr) {
		// Returned as is when parsing or formatting throws, such as for null or non-numeric input.
		String out = "today";
		try {
			out = OUTPUT_DATE_FORMAT.format(RAW_DATE_FORMAT.parse(dateStr));
		} catch (Exception e) {
		}
		return out;
	}

	public static boolean todayInRange(String startDate, String endDate)
			throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Date startD = sdf.parse(startDate);
		Date endD = sdf.parse(endDate);
		Date today = Calendar.getInstance().getTime();
		// Both bounds are strict and parse to midnight, so a range ending on today's date gives
		// false.
		if (today.after(startD) && today.before(endD)) {
			return true;
		} else {
			return false;
		}

	}
}
