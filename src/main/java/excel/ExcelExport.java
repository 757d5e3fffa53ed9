/*
 * Base class for the exports. Loading the class first registers the Jacob DLL, and each
 * constructor call stores the file name and logs the installed version info.
 */
package excel;

import de.archimedon.base.util.excel.excelExporter.ExcelUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelExport {

	private final static Logger log = LoggerFactory.getLogger(ExcelExport.class);

	protected String dateiName;
	
	static{
		XmlExportHelper.loadJacobDLL();
	}
	
	public ExcelExport(final String dateiName){
		this.dateiName = dateiName;
		ExcelUtils em = new ExcelUtils();
		log.info(em.getInstallierteVersionInfo());
	}
}
