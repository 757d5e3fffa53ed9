/*
 * Stand-in fuer JACOB und Microsoft Excel, die es auf diesen Rechnern nicht gibt.
 * Ein Variant haelt einen Wert oder das Excel-Objekt (Dispatch), das ein Aufruf ergeben hat.
 */
package com.jacob.com;

public class Variant {

	private final Object wert;

	public Variant(final boolean wert) {
		this.wert = Boolean.valueOf(wert);
	}

	Variant(final Dispatch dispatch) {
		this.wert = dispatch;
	}

	public Dispatch toDispatch() {
		return (Dispatch) wert;
	}

	@Override
	public String toString() {
		return String.valueOf(wert);
	}
}
