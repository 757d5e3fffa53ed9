/*
 * Stand-in fuer JACOB und Microsoft Excel, die es auf diesen Rechnern nicht gibt.
 * Ein Dispatch steht fuer ein Excel-Objekt und traegt dessen Pfad (z.B. Excel.Application.Workbooks).
 * Jeder Aufruf, jedes Lesen und Setzen, jede Freigabe wird als eine Zeile auf die Standardausgabe geschrieben.
 */
package com.jacob.com;

import java.io.File;
import java.util.Arrays;

public class Dispatch {

	private final String pfad;

	public Dispatch(final String pfad) {
		this.pfad = pfad;
	}

	static Variant melde(final String zeile) {
		System.out.println("Excel (Stand-in): " + zeile.replace("\n", "\\n"));
		return new Variant(new Dispatch(zeile));
	}

	private static String pfad(final Dispatch dispatch, final String name) {
		// Workbooks und ActiveSheet erreicht Excel auch ohne ihr Elternobjekt
		return (name.equals("Workbooks") || name.equals("ActiveSheet") ? "" : dispatch.pfad + ".") + name;
	}

	public static Variant get(final Dispatch dispatch, final String name) {
		return melde(pfad(dispatch, name));
	}

	public static void put(final Dispatch dispatch, final String name, final Object wert) {
		melde(dispatch.pfad + "." + name + " = " + wert);
	}

	/**
	 * Only logs, unlike JACOB, which invokes the COM method.
	 */
	public static Variant call(final Dispatch dispatch, final String name, final Object... argumente) {
		if (name.equals("Open") && !new File(String.valueOf(argumente[0])).exists()) {
			// wie COM: die Datei kann nicht geoeffnet werden
			throw new IllegalStateException("Excel (Stand-in): " + argumente[0] + " wurde nicht gefunden.");
		}
		final String liste = Arrays.toString(argumente);
		return melde(pfad(dispatch, name) + "(" + liste.substring(1, liste.length() - 1) + ")");
	}

	public void safeRelease() {
		melde(pfad + ".safeRelease()");
	}

	@Override
	public String toString() {
		return pfad;
	}
}
