/*
 * Stand-in for the maker's junit helper library (not served by any registry): test resources, calendars and
 * comparison helpers for the tests.
 */
package com.lanbelor.junit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;

public abstract class TestTools {
	/** @return the file of that path in the working directory, else the classpath resource */
	public static InputStream getInputStream(String path) throws IOException {
		File file = new File(path);
		if (file.isFile()) {
			return new FileInputStream(file);
		}
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
		if (in == null) {
			throw new FileNotFoundException(path);
		}
		return in;
	}

	/** @param month 1 for January */
	public static Calendar createDateCalendar(int year, int month, int day) {
		return createDateTimeCalendar(year, month, day, 0, 0, 0);
	}

	public static Calendar createTimeCalendar(int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		return calendar;
	}

	/** @param month 1 for January */
	public static Calendar createDateTimeCalendar(int year, int month, int day, int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day, hour, minute, second);
		return calendar;
	}

	private static boolean fieldsEqual(Calendar expected, Calendar actual, int... fields) {
		for (int field : fields) {
			if (expected.get(field) != actual.get(field)) {
				return false;
			}
		}
		return true;
	}

	public static boolean assertDateEquals(Calendar expected, Calendar actual) {
		return fieldsEqual(expected, actual, Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH);
	}

	public static boolean assertTimeEquals(Calendar expected, Calendar actual) {
		return fieldsEqual(expected, actual, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND);
	}

	public static boolean assertDateTimeEquals(Calendar expected, Calendar actual) {
		return assertDateEquals(expected, actual) && assertTimeEquals(expected, actual);
	}

	/** @return whether value equals one of oneOf */
	public static boolean assertObjectAtLeastOneOfEquals(Object[] oneOf, Object value) {
		return Arrays.asList(oneOf).contains(value);
	}

	/** @return whether at least one of values equals one of oneOf */
	public static boolean assertObjectAtLeastOneOfEquals(Object[] oneOf, Object[] values) {
		for (Object value : values) {
			if (assertObjectAtLeastOneOfEquals(oneOf, value)) {
				return true;
			}
		}
		return false;
	}
}
