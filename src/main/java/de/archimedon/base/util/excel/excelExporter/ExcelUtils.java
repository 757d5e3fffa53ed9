package de.archimedon.base.util.excel.excelExporter;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;

public class ExcelUtils {

	/**
	 * @return eine Zeile fuer das Log mit der Version des installierten Excel
	 */
	public String getInstallierteVersionInfo() {
		// Starts Excel through COM only to read its version; it is quit and released before
		// returning.
		final ActiveXComponent excel = new ActiveXComponent("Excel.Application");
		final String info = "Installierte Excel-Version: " + excel.getProperty("Version");
		// das nur fuer die Version gestartete Excel wieder beenden und freigeben
		Dispatch.call(excel, "Quit");
		excel.safeRelease();
		return info;
	}
}
