/*
 * Stand-in fuer JACOB und Microsoft Excel, die es auf diesen Rechnern nicht gibt.
 * Es gibt keine native Bibliothek zu laden; der Aufruf wird nur gemeldet.
 */
package com.jacob.com;

public class LibraryLoader {

	/**
	 * Loads nothing, unlike JACOB, which loads its native library.
	 */
	public static void loadJacobLibrary() {
		Dispatch.melde("LibraryLoader.loadJacobLibrary(" + System.getProperty("jacob.dll.path") + ")");
	}
}
