/*
 * Command-line entry point that resolves an export class and runs it on an XML file. The first
 * argument is tried as a plugin jar under asc_plugin, and the jar manifest's Classname attribute
 * then replaces it. Otherwise the argument itself is the class name. The class's String
 * constructor receives the second argument, so the whole export runs inside that constructor. Any
 * exception is logged with the class name, which stays Unbekannt if resolution failed.
 */
package excel;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Start {

	private final static Logger log = LoggerFactory.getLogger(Start.class);


	public static void main(String[] args) {
		String exportKlassenName = "Unbekannt";

		try {
			// args[0]: Klassenname bzw. Plugin-Jar, args[1]: XML-Datei
			if (args.length > 1) {
					
					String klassenname = args[0];
										
					String jarPath = "asc_plugin" + File.separator + args[0];
					
					// jarLesen returns null when no such jar exists, so a plain class name passes
					// through unchanged.
					String klassennameAusJar = new Start().jarLesen(jarPath, "Classname");
					
					if(klassennameAusJar != null){
						klassenname = klassennameAusJar;
					}
					
					if(klassenname == null){
						System.out.println("Der Klassenname ist nicht bekannt (z.B. excel.projektrollen.ExcelProjektRollen)");
						return;
					}
					
					// The cast is unchecked, so any class with a public String constructor gets
					// run, not only ExcelExport subclasses.
					@SuppressWarnings("unchecked")
					final Class<ExcelExport> exportKlasse = (Class<ExcelExport>) Class.forName(klassenname);
					
					exportKlassenName = exportKlasse.getName();  // z.B. excel.timesheet.ExcelTimeSheet

					// Parameter auslesen
					final String dateiName = args[1];
					
					log.info("{}: {} wird gestartet. ", new java.util.Date(),
							exportKlassenName);

					final Constructor<?> konstruktor = exportKlasse
							.getConstructor(new Class[] { String.class });

					// Failures inside the export constructor arrive wrapped in
					// InvocationTargetException and end in the catch block below.
					konstruktor.newInstance(dateiName);
					
					log.info(
							"{}: {} ist beendet. \n{}",
							new Object[] {
									new java.util.Date(),
									exportKlassenName,
									"+----------------------------------------------------------------------------------------" });

			} else {
				System.out.println("Bitte geben Sie den Namen der XML Datei an.");
				log.info("Es wurde keine XML-Datei angegeben. Programm wurde beendet!");
			}
		} catch (Exception e) {
			log.error("Caught Exception", e);
			log.warn("{}: {} ist beendet durch Exception (siehe oben).",
					new java.util.Date(), exportKlassenName);
			log.info(
					"{}: {} ist beendet. \n{}",
					new Object[] {
							new java.util.Date(),
							exportKlassenName,
							"+----------------------------------------------------------------------------------------" });

		}
	}

	/**
	 * Returns the value of the manifest main attribute whose name equals keyForValue, compared
	 * case-sensitively. It returns null if either argument is null, the file is absent, nothing
	 * matches or reading fails.
	 */
	public String jarLesen(String jarPath, String keyForValue){
		if(jarPath != null){
			if(keyForValue != null){
				File file = new File(jarPath);
				if(!file.exists()){
					return null;
				}
				
				JarFile jFile = null;
				Map.Entry<?, ?> entry = null;
				try{
					jFile = new JarFile(jarPath);
					
					Set<?> set = jFile.getManifest().getMainAttributes().entrySet();
					Iterator<?> it = set.iterator();
					while (it.hasNext()) {
						entry =  (Map.Entry<?, ?>) it.next();
						
						String key = entry.getKey().toString();
						
						if(key != null && key.equals(keyForValue)){
							return entry.getValue().toString();
						}
					}
				} catch (IOException e) {
					log.error("Caught Exception", e);
				}finally{
					try {
						jFile.close();
					} catch (Exception e) {
						log.error("Caught Exception", e);
					}
				}
			}
		}
		return null;
	}
	
}
