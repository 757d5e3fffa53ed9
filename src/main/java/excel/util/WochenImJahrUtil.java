/*
 * Groups calendar weeks by month and writes day, weekday, week, month and year header rows for a
 * date range into an Excel sheet. Each instance is one month bucket: a year, a zero-based Calendar
 * month and the week-of-year numbers assigned to it. createAndGetWochenImJahrUtilList walks from
 * the start date one week at a time. It assigns each week to the month holding most of its days
 * (getMonthOfWeek) and to a year (getYearOfWeek), and opens a new bucket whenever that month
 * changes. insertTagnummerTagnameWochennummerMonatJahr writes one column per day and uses these
 * buckets for the week row. It takes the widths of the merged week and month cells from the
 * getAmountOfDay helpers, and stops near the 256-column limit of the .xls format.
 */
package excel.util;

import de.archimedon.base.util.DateUtil;
import de.archimedon.base.util.excel.excelExporter.XmlExportToExcelMaker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;

public class WochenImJahrUtil {

	/**
	 * Zero-based Calendar month, as set from Calendar.MONTH in createAndGetWochenImJahrUtilList.
	 */
	private int monat;
	private int jahr;
	/**
	 * Week-of-year numbers in the order they were added; its size is the bucket's week count.
	 */
	private final List<Integer> wochenNummerList = new LinkedList<Integer>();

	@Override
	public String toString() {
		String ret = "{";
		ret += " Monat: " + getMonat();
		ret += "; Jahr: " + getJahr();
		ret += "; Anzahl der Wochen des Monats: " + getAnzahlWochenDesMonats();
		ret += "; Wochennummern: " + getWochenNummerList();
		ret += "}";

		return ret;
	}

	public int getAnzahlWochenDesMonats() {
		return wochenNummerList.size();
	}

	public int getJahr() {
		return jahr;
	}

	public void setJahr(int jahr) {
		this.jahr = jahr;
	}

	public int getMonat() {
		return monat;
	}

	/**
	 * @return den Name des Monats in der Sprache des Rechners als String
	 */
	public String getNameDesMonats() {
		Calendar calendar = Calendar.getInstance();
		// Day 1 keeps the month from rolling over when the current day is one the month lacks,
		// e.g. 31 for a 30-day month.
		calendar.set(jahr, monat, 1);
		return calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
	}

	public void setMonat(int monat) {
		this.monat = monat;
	}

	public void addWochenNummer(Integer wochenNummer) {
		wochenNummerList.add(wochenNummer);
	}

	public List<Integer> getWochenNummerList() {
		// Returns the internal list itself, so changes made by a caller alter this bucket's week
		// count.
		return wochenNummerList;
	}

	public int getNummerDerErstenWocheDesMonats() {
		// Throws IndexOutOfBoundsException when no week number has been added.
		return wochenNummerList.get(0);
	}

	/**
	 * Sums the week counts of the buckets whose year equals year; an empty list or no matching
	 * bucket gives 0.
	 */
	public static int getWeeksPerYear(List<WochenImJahrUtil> wochenImJahrUtilList, int year) {
		int weeksPerYear = 0;
		for (WochenImJahrUtil util : wochenImJahrUtilList) {
			if (util.getJahr() == year) {
				weeksPerYear = weeksPerYear + util.getAnzahlWochenDesMonats();
			}
		}
		return weeksPerYear;
	}

	public static List<WochenImJahrUtil> createAndGetWochenImJahrUtilList(DateUtil fromDate, DateUtil toDate) {
		Calendar calendar = Calendar.getInstance();
		// calendar keeps the day of week of fromDate while it advances one week per iteration.
		calendar.setTime(fromDate);

		List<WochenImJahrUtil> wochenImJahrUtilList = new ArrayList<WochenImJahrUtil>();
		int aktuellesJahr = 0;
		// getMonthOfWeek never returns -1, so the first week, if the loop runs at all, opens a new
		// bucket.
		int aktuellerMonat = -1;
		WochenImJahrUtil wochenImJahrUtil = null;
		// Continues while the date is before toDate or in toDate's week of the same year, so
		// toDate's own week is included. It also continues while the first day of the current
		// week, as DateUtil reports it, falls in fromDate's year.
		while (calendar.getTime().before(toDate) || sameWeekInSameYear(calendar.getTime(), toDate)
				|| new DateUtil(calendar.getTime()).getErsterTagInKW(Locale.getDefault()).getYear() == fromDate
						.getYear()) {
			// A bucket opens when the week's majority month differs from the previous week's; its
			// year comes from that first week only.
			if (aktuellerMonat != getMonthOfWeek(calendar.getTime())) {
				aktuellesJahr = getYearOfWeek(calendar.getTime());
				aktuellerMonat = getMonthOfWeek(calendar.getTime());

				wochenImJahrUtil = new WochenImJahrUtil();
				wochenImJahrUtil.setJahr(aktuellesJahr);
				wochenImJahrUtil.setMonat(aktuellerMonat);
				wochenImJahrUtil.addWochenNummer(calendar.get(Calendar.WEEK_OF_YEAR));
				wochenImJahrUtilList.add(wochenImJahrUtil);
			} else {
				wochenImJahrUtil.addWochenNummer(calendar.get(Calendar.WEEK_OF_YEAR));
			}
			// Adding one WEEK_OF_MONTH moves the date seven days ahead.
			calendar.add(Calendar.WEEK_OF_MONTH, 1);
		}
		return wochenImJahrUtilList;
	}

	/**
	 * Gibt den Monat einer Woche zurueck. Welcher Monat kommt am haeufigsten in dieser Woche vor?
	 * 
	 * @param date
	 *            - ein Datum einer Woche
	 * @return der Monat dieser Woche(Datum).
	 */
	public static int getMonthOfWeek(Date date) {
		// Counts the seven days from the first day of date's week as either date's own month or
		// another month; ties go to date's month. Example with Monday weeks: 30 April in the week
		// 29 April to 5 May gives 2 April days against 5 May days, so May (Calendar value 4) is
		// returned.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		int monthOfWeek = -1;

		int monthStartDatum = calendar.get(Calendar.MONTH);
		// Moves within the same week to its first day, per the default locale.
		calendar.set(Calendar.DAY_OF_WEEK, (calendar.getFirstDayOfWeek()));

		Calendar calendarWeekLater = Calendar.getInstance();
		calendarWeekLater.setTime(calendar.getTime());
		// getMaximum(DAY_OF_WEEK) is 7, so the bound is the first day of the next week, which
		// before() excludes.
		calendarWeekLater.add(Calendar.DATE, calendarWeekLater.getMaximum(Calendar.DAY_OF_WEEK));

		int anzahlTageStartDatumMonat = 0;
		int anzahlTageAndererMonat = 0;
		while (calendar.getTime().before(calendarWeekLater.getTime())) {
			if (calendar.get(Calendar.MONTH) == monthStartDatum) {
				anzahlTageStartDatumMonat++;
			} else {
				// For a week spanning two months this records the other month; it is used only if
				// that month has more days.
				monthOfWeek = calendar.get(Calendar.MONTH);
				anzahlTageAndererMonat++;
			}
			calendar.add(Calendar.DATE, 1);
		}
		if (anzahlTageStartDatumMonat >= anzahlTageAndererMonat) {
			monthOfWeek = monthStartDatum;
		}
		return monthOfWeek;
	}

	/**
	 * @param dateA
	 * @param dateB
	 * @return true, falls beide Datum in der gleichen Woche im gleichen Jahr liegen.<br>
	 *         false ansonsten.
	 */
	private static boolean sameWeekInSameYear(Date dateA, Date dateB) {
		Calendar cA = Calendar.getInstance();
		cA.setTime(dateA);
		Calendar cB = Calendar.getInstance();
		cB.setTime(dateB);
		// YEAR and WEEK_OF_YEAR must both match: a late-December date can carry week 1 while its
		// YEAR is still the old year, so it does not match early January of the next year.
		if (cA.get(Calendar.YEAR) == cB.get(Calendar.YEAR) && cA.get(Calendar.WEEK_OF_YEAR) == cB.get(Calendar.WEEK_OF_YEAR)) {
			return true;
		}

		return false;
	}

	private static int getYearOfWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_WEEK, (calendar.getFirstDayOfWeek()));

		Calendar calendarWeekLater = Calendar.getInstance();
		calendarWeekLater.setTime(calendar.getTime());
		calendarWeekLater.add(Calendar.DATE, calendarWeekLater.getMaximum(Calendar.DAY_OF_WEEK));

		// If the week's first day and the first day of the next week share a year, the whole week
		// lies in that year.
		if (calendar.get(Calendar.YEAR) == calendarWeekLater.get(Calendar.YEAR)) {
			return calendar.get(Calendar.YEAR);
		}

		// The week crosses New Year. A higher week number at its first day than a week later (52
		// against 1) means the old year. A lower one (1 against 2, when the new year's week 1
		// starts in December) gives the new year.
		if (calendar.get(Calendar.WEEK_OF_YEAR) > calendarWeekLater.get(Calendar.WEEK_OF_YEAR)) {
			return calendar.get(Calendar.YEAR);
		} else {
			return calendarWeekLater.get(Calendar.YEAR);
		}

	}

	/**
	 * Liefert zurueck wie viele Tage vom startDatum bis zum Ende seiner Woche vergehen. -1, falls startDatum null
	 * ist.
	 * 
	 * @param startDatum
	 */
	public static int getAmountOfDayForWeekOfDate(Date startDatum) {
		if (startDatum == null) {
			return -1;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDatum);

		// Counts the days after startDatum up to the last day of its week, startDatum excluded:
		// with Sunday weeks, Sunday gives 6 and Saturday 0.
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		if (calendar.getFirstDayOfWeek() == Calendar.SUNDAY) { // Wo startet die Woche?
			return (calendar.getActualMaximum(Calendar.DAY_OF_WEEK) - dayOfWeek);
		} else {
			if (dayOfWeek == Calendar.SUNDAY) {
				// Calendar.DAY_OF_WEEK is the field constant 7, so Sunday becomes 8 and yields 0,
				// while Monday (2) yields 6.
				dayOfWeek = Calendar.DAY_OF_WEEK + 1;
			}
			return ((calendar.getActualMaximum(Calendar.DAY_OF_WEEK) + 1) - dayOfWeek);
		}
	}

	public static int getAmountOfDayForMonthOfDate(Date startDatum) {
		if (startDatum == null) {
			return -1;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDatum);
		// Counts the days to month end including startDatum: 28 April gives 30 + 1 - 28 = 3.
		return ((calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1) - calendar.get(Calendar.DAY_OF_MONTH));
	}

	public static int getAmountOfDayForYeaeOfDate(Date startDatum) {
		if (startDatum == null) {
			return -1;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDatum);
		// Same count for the year: 31 December of a 365-day year gives 1.
		return ((calendar.getActualMaximum(Calendar.DAY_OF_YEAR) + 1) - calendar.get(Calendar.DAY_OF_YEAR));
	}

	/**
	 * Schreibt die Tagesnummer, den Tagennamen, die Wochennummer sowie den Monat und das Jahr ab der uebergebenen
	 * Spaltennummer in eine Excel-Datei.
	 */
	public static int insertTagnummerTagnameWochennummerMonatJahr(XmlExportToExcelMaker exportToExcelMaker,
			int startRow, int startCell, DateUtil startDatum, DateUtil endDatum, HSSFCellStyle style) {
		// One style serves weekdays, both weekend days and both month shades.
		return insertTagnummerTagnameWochennummerMonatJahr(exportToExcelMaker, startRow, startCell, startDatum,
				endDatum, style, style, style, style);
	}

	/**
	 * Schreibt die Tagesnummer, den Tagennamen, die Wochennummer sowie den Monat und das Jahr ab der uebergebenen
	 * Spaltennummer in eine Excel-Datei.
	 */
	public static int insertTagnummerTagnameWochennummerMonatJahr(XmlExportToExcelMaker exportToExcelMaker,
			int startRow, int startCell, DateUtil startDatum, DateUtil endDatum, HSSFCellStyle brightStyle,
			HSSFCellStyle darkStyle, HSSFCellStyle samstagStyle, HSSFCellStyle sonntagStyle) {
		// Rows relative to startRow: day numbers on startRow and weekday names on startRow - 1.
		// Merged week numbers go on startRow - 2, merged month names on startRow - 3 and merged
		// years on startRow - 4. endDatum itself gets no column.
		List<WochenImJahrUtil> list = createAndGetWochenImJahrUtilList(startDatum, endDatum);
		// Width of the first, possibly partial, week: the days after startDatum until its week
		// ends.
		int ersteWocheMerging = getAmountOfDayForWeekOfDate(startDatum);
		HSSFCellStyle style = brightStyle;
		exportToExcelMaker.getHSSFCell(startRow, startCell - 1);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDatum);
		boolean darkstyle = false;

		// Starts one left of startCell and grows by one per day written, ending as the index of
		// the last day column.
		int anzahlSpalten = startCell - 1;
		// Stops past column 254, as the .xls format has 256 columns (0 to 255).
		while (calendar.getTime().before(endDatum) && exportToExcelMaker.getSelectedCell() <= 254) {
			if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
				style = samstagStyle;
			} else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				style = sonntagStyle;
			} else {
				style = brightStyle;
			}
			exportToExcelMaker.writeNewCell(Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), style);
			if (calendar.get(Calendar.DAY_OF_MONTH) == calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				darkstyle = !darkstyle;
			}
			anzahlSpalten++;
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		calendar.setTime(startDatum);
		exportToExcelMaker.getHSSFCell(startRow - 1, startCell - 1);
		darkstyle = false;
		while (calendar.getTime().before(endDatum) && exportToExcelMaker.getSelectedCell() <= 254) {
			// Weekday names alternate bright and dark by month, since darkstyle flips after each
			// month's last day.
			if (darkstyle) {
				style = darkStyle;
			} else {
				style = brightStyle;
			}
			exportToExcelMaker.writeNewCell(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT,
					Locale.getDefault()), style);
			if (calendar.get(Calendar.DAY_OF_MONTH) == calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				darkstyle = !darkstyle;
			}
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		calendar.setTime(startDatum);
		int indexUtil = -1;
		int indexNummer = -1;
		int startMerging = startCell;
		int endMerging = startCell;
		boolean breaked = false;
		style = brightStyle;
		for (WochenImJahrUtil util : list) {
			indexUtil++;
			indexNummer = -1;
			for (Integer nummer : util.getWochenNummerList()) {
				indexNummer++;
				// The first week adds ersteWocheMerging, later weeks 7. Example: with startCell 5,
				// Monday weeks and a Wednesday start, 4 days follow, so the first week spans 5 to
				// 9 and the next 10 to 16.
				endMerging = endMerging + ersteWocheMerging;
				// A week running past the last day column is cut off there.
				if (endMerging > anzahlSpalten) {
					endMerging = anzahlSpalten;
				}
				if (startMerging + 7 == endMerging) {
					endMerging = startMerging;
				}
				exportToExcelMaker.writeCell(exportToExcelMaker.getHSSFCell(startRow - 2, startMerging), nummer,
						style);
				exportToExcelMaker.addMergedRegion(startRow - 2, startMerging, startRow - 2, endMerging);

				ersteWocheMerging = 7;
				startMerging = endMerging + 1;
				// Stops at the last day column; a week ending beyond 247 also stops and sets
				// breaked, so the columns up to 255 are filled below.
				if (endMerging >= anzahlSpalten) {
					break;
				}
				if (endMerging > 247) {
					breaked = true;
					break;
				}
			}
			// The same two checks end the outer loop once the inner one has broken.
			if (endMerging >= anzahlSpalten) {
				break;
			}
			if (endMerging > 247) {
				breaked = true;
				break;
			}
		}

		if (endMerging < 255) {
			if (breaked) {
				int nummer = -1;
				// The tail label is the next week number: the next one in the same bucket, else
				// the first of the next bucket, else -1.
				if (indexNummer + 1 < list.get(indexUtil).getWochenNummerList().size()) {
					nummer = list.get(indexUtil).getWochenNummerList().get(indexNummer + 1);
				} else if (indexUtil + 1 < list.size() && list.get(indexUtil + 1).getWochenNummerList() != null
						&& !list.get(indexUtil + 1).getWochenNummerList().isEmpty()) {
					nummer = list.get(indexUtil + 1).getWochenNummerList().get(0);
				}

				// The tail cell merges from the next free column to 255, the last .xls column.
				endMerging = 255;
				exportToExcelMaker.writeCell(exportToExcelMaker.getHSSFCell(startRow - 2, startMerging),
						Integer.valueOf(nummer), style);
				exportToExcelMaker.addMergedRegion(startRow - 2, startMerging, startRow - 2, endMerging);
			}
		}

		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(endDatum);

		calendar.setTime(startDatum);
		startMerging = startCell;
		// Starts one left of startCell, since each month adds its full day count.
		endMerging = startCell - 1;
		darkstyle = false;
		breaked = false;
		while (calendar.getTime().before(endDatum)) {
			if (darkstyle) {
				style = darkStyle;
			} else {
				style = brightStyle;
			}
			// Month width is its remaining days including the current date; in endDatum's month it
			// is the days before endDatum. Example: 20 January to 10 February from startCell 5
			// gives January columns 5 to 16 and February columns 17 to 25.
			int dayOfMonth = getAmountOfDayForMonthOfDate(calendar.getTime());
			if (calendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)
					&& calendar.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH)) {
				dayOfMonth = endCalendar.get(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH);
			}
			endMerging = endMerging + dayOfMonth;
			exportToExcelMaker.writeCell(exportToExcelMaker.getHSSFCell(startRow - 3, startMerging), calendar
					.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()), style);
			exportToExcelMaker.addMergedRegion(startRow - 3, startMerging, startRow - 3, endMerging);
			// The year row merges over the same span as the month and always uses brightStyle.
			exportToExcelMaker.writeCell(exportToExcelMaker.getHSSFCell(startRow - 4, startMerging), Integer
					.valueOf(calendar.get(Calendar.YEAR)), brightStyle);
			exportToExcelMaker.addMergedRegion(startRow - 4, startMerging, startRow - 4, endMerging);
			startMerging = endMerging + 1;
			// Jumps to the first day of the next month, or to endDatum in its month.
			calendar.add(Calendar.DAY_OF_MONTH, dayOfMonth);

			darkstyle = !darkstyle;
			// Past column 223, if days remain, they become one tail cell for the month the
			// calendar now points at.
			if (endMerging > 223 && calendar.getTime().before(endDatum)) {
				breaked = true;
				break;
			}
		}
		if (endMerging < 255) {
			if (breaked) {
				endMerging = 255;
				exportToExcelMaker.writeCell(exportToExcelMaker.getHSSFCell(startRow - 3, startMerging), calendar
						.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()), style);
				exportToExcelMaker.addMergedRegion(startRow - 3, startMerging, startRow - 3, endMerging);
				exportToExcelMaker.writeCell(exportToExcelMaker.getHSSFCell(startRow - 4, startMerging), Integer
						.valueOf(calendar.get(Calendar.YEAR)), brightStyle);
				exportToExcelMaker.addMergedRegion(startRow - 4, startMerging, startRow - 4, endMerging);
			}
		}

		// Returns the last column of the month and year rows: 255 after a tail cell, otherwise the
		// column of the day before endDatum, or startCell - 1 if no month was written.
		return endMerging;
	}

}
