/*
 * Stand-in fuer JACOB und Microsoft Excel, die es auf diesen Rechnern nicht gibt.
 * Die Freigabe der COM-Objekte des Threads wird nur gemeldet.
 */
package com.jacob.com;

public class ComThread {

	/**
	 * Only logs, unlike JACOB, which releases COM objects.
	 */
	public static void Release() {
		Dispatch.melde("ComThread.Release()");
	}
}
