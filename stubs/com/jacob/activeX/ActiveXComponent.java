/*
 * Stand-in fuer JACOB und Microsoft Excel, die es auf diesen Rechnern nicht gibt.
 * Steht fuer die Anwendung, die ueber ihren Namen (z.B. Excel.Application) erzeugt wird.
 */
package com.jacob.activeX;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class ActiveXComponent extends Dispatch {

	public ActiveXComponent(final String programmId) {
		super(programmId);
	}

	public Variant getProperty(final String name) {
		return Dispatch.get(this, name);
	}

	public void setProperty(final String name, final Variant wert) {
		Dispatch.put(this, name, wert);
	}
}
