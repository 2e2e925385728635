package raltavio.raltavio.dcel;

import java.util.Date;

/** A date (an event's start time) as a DCEL script sees it. */
public class DCELDate {
	final Date date;

	/**
	 * The date is null when the event has no start time.
	 */
	DCELDate(Date date) {
		this.date = date;
	}
}
