/*
 * Every helper copies its Date into a fresh Calendar from Calendar.getInstance, so inputs are
 * never changed and results follow the device's default time zone. Period bounds build on one
 * another: week, month and year firsts start from getFirstTimeOfDay, and lasts end with
 * getLastTimeOfDay.
 */
package com.bribeto.healthscale.utilities;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for days, weeks (Sunday to Saturday), months and years. A first bound is the
 * first millisecond of its period and a last or end bound its last millisecond, so half-open
 * ranges up to a last bound take in every record of the last day, stored to the second.
 */
public class Utilities {

	public static boolean isSameDay(Date date1, Date date2) {
		// Null on either side means not the same day, rather than an exception.
		if (date1 == null || date2 == null) {
			return false;
		}
		Calendar c1 = calendar(date1);
		Calendar c2 = calendar(date2);
		// Year and DAY_OF_YEAR together, so the 1st of January and the 31st of December never
		// match.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isSameMonth(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			return false;
		}
		Calendar c1 = calendar(date1);
		Calendar c2 = calendar(date2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
	}

	public static Date dateAdd(Date date, int field, int amount) {
		Calendar c = calendar(date);
		// Calendar.add carries into larger fields and clamps the day, so adding a month to the
		// 31st of January gives February's last day.
		c.add(field, amount);
		return c.getTime();
	}

	public static Date getFirstTimeOfDay(Date date) {
		Calendar c = calendar(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	public static Date getLastTimeOfDay(Date date) {
		Calendar c = calendar(date);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);
		return c.getTime();
	}

	public static Date getEndTimeOfDay(Date date) {
		return getLastTimeOfDay(date);
	}

	public static Date getFirstDayOfWeek(Date date) {
		Calendar c = calendar(getFirstTimeOfDay(date));
		// SUNDAY is 1 and DAY_OF_WEEK runs 1 to 7, so this steps back 0 to 6 days, e.g. 3 from a
		// Wednesday, whatever the locale's first day of the week.
		c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
		return c.getTime();
	}

	public static Date getLastDayOfWeek(Date date) {
		return getLastTimeOfDay(dateAdd(getFirstDayOfWeek(date), Calendar.DAY_OF_MONTH, 6));
	}

	public static Date getFirstDayOfMonth(Date date) {
		Calendar c = calendar(getFirstTimeOfDay(date));
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c.getTime();
	}

	public static Date getLastDayOfMonth(Date date) {
		Calendar c = calendar(getFirstDayOfMonth(date));
		// getActualMaximum gives that month's own length, 29 for a leap-year February.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return getLastTimeOfDay(c.getTime());
	}

	public static Date getFirstDayOfYear(Date date) {
		Calendar c = calendar(getFirstTimeOfDay(date));
		c.set(Calendar.DAY_OF_YEAR, 1);
		return c.getTime();
	}

	public static Date getLastDayOfYear(Date date) {
		Calendar c = calendar(getFirstDayOfYear(date));
		c.set(Calendar.MONTH, Calendar.DECEMBER);
		c.set(Calendar.DAY_OF_MONTH, 31);
		return getLastTimeOfDay(c.getTime());
	}

	private static Calendar calendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}
}
