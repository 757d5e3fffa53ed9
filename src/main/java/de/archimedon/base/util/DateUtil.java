package de.archimedon.base.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil extends Date {

	private static final long serialVersionUID = 1L;

	public DateUtil(final Date date) {
		super(date.getTime());
	}

	/**
	 * @return der erste Tag der Kalenderwoche dieses Datums, nach dem ersten Wochentag des Locales
	 */
	public DateUtil getErsterTagInKW(final Locale locale) {
		final Calendar calendar = Calendar.getInstance(locale);
		calendar.setTime(this);
		calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
		return new DateUtil(calendar.getTime());
	}

	/**
	 * @return ein neues Datum, um die Anzahl Tage verschoben
	 */
	public DateUtil addDay(final int tage) {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(this);
		calendar.add(Calendar.DAY_OF_MONTH, tage);
		return new DateUtil(calendar.getTime());
	}
}
