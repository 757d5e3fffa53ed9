package de.archimedon.base.util.excel.excelExporter;

import com.jacob.activeX.ActiveXComponent;

public class ExcelUtils {

	/**
	 * @return eine Zeile fuer das Log mit der Version des installierten Excel
	 */
	public String getInstallierteVersionInfo() {
		final ActiveXComponent excel = new ActiveXComponent("Excel.Application");
		return "Installierte Excel-Version: " + excel.getProperty("Version");
	}
}
