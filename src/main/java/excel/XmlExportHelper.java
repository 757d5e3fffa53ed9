package excel;

import com.jacob.com.LibraryLoader;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlExportHelper {

	private static final Logger log =
			LoggerFactory.getLogger(XmlExportHelper.class);

	private static XmlExportHelper xmlExportHelper;
	
	
	/**
	 * Lazily creates one shared instance on first use.
	 */
	public static XmlExportHelper getInstance() {
		if(xmlExportHelper == null) {
			xmlExportHelper = new XmlExportHelper();
		}
		return xmlExportHelper;
	}



	/**
	 * Wandelt einen XML Dateinamen in einen Excel Dateinamen um.
	 * 
	 * 
	 * @param dateiname
	 *            String Dateiname mit .xml Endung
	 * @return String Dateiname ohne Pfad mit .xls Endung
	 */
	public String convertXmlFilenameToExcelFilename(String dateiname) {
		
		// Cuts off the directory at whichever separator comes last, e.g. "C:\tmp/a\b.xml" becomes
		// "b.xml".
		if(dateiname.contains("\\") || dateiname.contains("/")){
			int indexOfSlash = dateiname.lastIndexOf("/");
			int indexOfBackslash = dateiname.lastIndexOf("\\");
			
			if(indexOfSlash > indexOfBackslash){
				dateiname = dateiname.substring(indexOfSlash+1, dateiname.length());
			} else {
				dateiname = dateiname.substring(indexOfBackslash+1, dateiname.length());
			}
		}
		
		if(dateiname.endsWith(".xls")){
			return dateiname;
		}
		
		// Endung entfernen:
		int i = dateiname.lastIndexOf(".");
		dateiname = dateiname.substring(0, i);
		
		// Endung anhaengen:
		dateiname += ".xls";
		
		return dateiname;	
	}
	
	/**
	 * Counts month steps until von is no longer before bis, so a started month counts as whole.
	 * From 15 Jan to 10 Mar it steps to 1 Feb, 1 Mar and 1 Apr and returns 3. It returns 0 when
	 * von is not before bis.
	 */
	public int differenzInMonat(Date von, Date bis) {
		int monatsanzahl = 0;
		Calendar cal = Calendar.getInstance();
		cal.setTime(von);
		
		while (von.before(bis)) {
			// auf den ersten Tag des Folgemonats springen
			cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DATE));
			cal.add(Calendar.DAY_OF_MONTH, 1);
			von = new Date(cal.getTime().getTime());
			monatsanzahl++;
		}
		return monatsanzahl;
	}
	
	public static final void loadJacobDLL(){
		
		// A path that is already set is taken as loaded, and nothing is loaded here.
		String jacobDllPathProperty = System.getProperty("jacob.dll.path");
		if (jacobDllPathProperty != null) {
			log.info("Jacob-DLL ist bereits registriert: {}={}", "jacob.dll.path", jacobDllPathProperty);
			return;		// Alles ok, Property war schon in der VM gesetzt.
		}
		
		final String bitJVM = System.getProperty("sun.arch.data.model");
		final String nameOf32BitDll = "jacob-1.17-M2-x86.dll";
		final String nameOf64BitDll = "jacob-1.17-M2-x64.dll";
		String dllLib = null;
		if(bitJVM.contains("32")){
			dllLib = nameOf32BitDll;
		} else if(bitJVM.contains("64")){
			dllLib = nameOf64BitDll;
		}
		
		boolean fileExists = false;
		// 1. Der Normalfall:
		//Die Jacob-DLL liegt im Ordner "./system/dll" und wird nach erfolgreichem Laden in die System.setProperty übernommen.
		{
			File file = new File("system/dll/" + dllLib);
			if(file.exists()){
				fileExists = true;
				// The property must be set before loadJacobLibrary, because Jacob's LibraryLoader
				// reads jacob.dll.path to find the DLL.
				System.setProperty("jacob.dll.path", file.getAbsolutePath());
				jacobDllPathProperty = System.getProperty("jacob.dll.path");

				LibraryLoader.loadJacobLibrary();
				log.info("Jacob-DLL wurde registriert: {}={}", "jacob.dll.path", jacobDllPathProperty);
			}
		}
		
		// 2. Ausweichpfad:
		//Die Jacob-DLL liegt im Ordner "../launcher/system/dll" und wird nach erfolgreichem Laden in die System.setProperty übernommen.
		if(!fileExists){
			// Only tried when system/dll, relative to the working directory, has no DLL.
			File file = new File("../launcher/system/dll/" + dllLib);
			if(file.exists()){
				fileExists = true;
				System.setProperty("jacob.dll.path", file.getAbsolutePath());
				jacobDllPathProperty = System.getProperty("jacob.dll.path");

				LibraryLoader.loadJacobLibrary();
				log.info("Jacob-DLL wurde registriert: {}={}", "jacob.dll.path", jacobDllPathProperty);
			}
		}
		
		// 3. Nix gefunden: Fehlerlog:
		if(!fileExists){
			// Only logged. The failure shows later, when COM is used.
			log.error("Die Jacob-DLL '{}' konnte nicht gefunden werden. U.U. können keine XML-Exporte ausgeführt werden.", dllLib);
		}
	}
}
