package com.ralmeria.dl.client.email;

import java.util.Comparator;
import java.util.Date;

/**
 * Compares two dates to decide which relative order in a list
 * 
 *
 */
final class DateComparator implements Comparator {
	final EmailWindow window;

	DateComparator(EmailWindow w) {
		window = w;
	}
	

	/**
	 * Compare two dates
	 * 
	 * @param a The first date involved in the comparison
	 * @param b The second date involved in the comparison
	 * @return the result of comparing a to b
	 */
	public final int compareDates(Date a, Date b) {
		// Ascending order, with earlier dates first. A null on either side throws
		// NullPointerException.
		return a.compareTo(b);
	}

	public final int compare(Object o1, Object o2) {
		// Both arguments must be Date, or the cast throws ClassCastException.
		return compareDates((Date) o1, (Date) o2);
	}
}
