/*
 * Runs every export as its own java process in a fresh temporary folder with a German locale, then
 * opens the written .xls with POI and checks cell values, formulas, fill colours and merged
 * regions. starte passes the export class name and the arguments to excel.Start, while
 * starteKlasse can launch any main class, such as main here, which runs both exports in one
 * process. The sheet exported from the example file is read once and cached in beispielExport for
 * the tests that share it. exportiere writes a minimal file with a single booking for the tests of
 * the period.
 */
package excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.util.CellReference;
import org.junit.Test;

import excel.tagesuebersichtProjektstunden.ExcelTagesuebersichtProjektstunden;
import excel.tagesuebersichtProjektstunden.ExcelTagesuebersichtProjektstundenOhneAP;

/**
 * Startet jeden Export wie ein Benutzer in einer eigenen JVM und liest die .xls zurueck.
 */
public class StartTest {

	private static final String EXPORT = "excel.tagesuebersichtProjektstunden.ExcelTagesuebersichtProjektstunden";
	private static final String EXPORT_OHNE_AP = EXPORT + "OhneAP";
	/**
	 * Absolute, because each process runs in its own temporary folder, against which a relative
	 * path would resolve.
	 */
	private static final String BEISPIEL = new File("example/tagesuebersicht.xml").getAbsolutePath();

	/**
	 * Shared by all tests in this JVM; null until the first test that needs it.
	 */
	private static HSSFSheet beispielExport;

	private static String starte(final File ordner, final String... argumente) throws Exception {
		return starteKlasse(ordner, "excel.Start", argumente);
	}

	private static String starteKlasse(final File ordner, final String hauptklasse, final String... argumente) throws Exception {
		// Same java binary and class path as the running tests. The fixed German locale gives the
		// German month and weekday names asserted below, such as Dezember and Mo.
		final List<String> befehl = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "-Duser.language=de", "-Duser.country=DE", hauptklasse));
		befehl.addAll(Arrays.asList(argumente));
		final File ausgabe = new File(ordner, "ausgabe.txt");
		// The folder becomes the working directory, so files the export writes under relative
		// names land there; standard error goes into the same output file.
		final Process process = new ProcessBuilder(befehl).directory(ordner).redirectErrorStream(true)
				.redirectOutput(ausgabe).start();
		// A nonzero exit code fails the test before the output is read.
		assertEquals(0, process.waitFor());
		return new String(Files.readAllBytes(ausgabe.toPath()), StandardCharsets.UTF_8);
	}

	private static File neuerOrdner() throws Exception {
		return Files.createTempDirectory("export").toFile();
	}

	/**
	 * The stream is closed once the workbook has read it; only the first sheet is used.
	 */
	private static HSSFSheet lese(final File xls) throws Exception {
		try (FileInputStream in = new FileInputStream(xls)) {
			return new HSSFWorkbook(in).getSheetAt(0);
		}
	}

	/** Eine Person, Max M mit Personalnummer 1, mit einer Buchung. */
	private static String person(final String datum, final int minuten) {
		return "<person><forename>Max</forename><surname>M</surname><personnel_number>1</personnel_number>"
				+ "<booking_period><date>" + datum + "</date><minutes_booked>" + minuten + "</minutes_booked></booking_period></person>";
	}

	/** Startet den Export auf einem Zeitraum mit einer Buchung von 90 Minuten am ersten Tag. */
	private static HSSFSheet exportiere(final String klasse, final String von, final String bis) throws Exception {
		final File ordner = neuerOrdner();
		// Creation and start date are both the first day, which also carries the one booking of 90
		// minutes for Max M.
		final String xml = "<root_xml_vorlage><header><creation_date>" + von + "</creation_date><start_date>" + von
				+ "</start_date><end_date>" + bis + "</end_date></header><project><name>P</name><number>1</number>"
				+ "<work_package type=\"work_package\"><name>A</name>" + person(von, 90) + "</work_package></project></root_xml_vorlage>";
		Files.write(new File(ordner, "zeitraum.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		starte(ordner, klasse, "zeitraum.xml");
		// The export names its result after the input file, so zeitraum.xml yields zeitraum.xls in
		// the working folder.
		return lese(new File(ordner, "zeitraum.xls"));
	}

	private static HSSFSheet beispielExport() throws Exception {
		if (beispielExport == null) {
			final File ordner = neuerOrdner();
			final String ausgabe = starte(ordner, EXPORT, BEISPIEL);
			// The process output must report the workbook opened from the working folder, given by
			// its canonical path, and Excel made visible.
			assertTrue(ausgabe, ausgabe.contains("Excel (Stand-in): Workbooks.Open(" + ordner.getCanonicalPath()));
			assertTrue(ausgabe, ausgabe.contains("Excel (Stand-in): Excel.Application.Visible = true"));
			// das fuer die Version gestartete Excel wird beendet
			assertTrue(ausgabe, ausgabe.contains("Excel (Stand-in): Excel.Application.Quit()"));
			// Named after the example file tagesuebersicht.xml and written into the working
			// folder.
			beispielExport = lese(new File(ordner, "tagesuebersicht.xls"));
		}
		return beispielExport;
	}

	private static HSSFCell zelle(final HSSFSheet sheet, final String adresse) {
		final CellReference referenz = new CellReference(adresse);
		final HSSFRow row = sheet.getRow(referenz.getRow());
		return row == null ? null : row.getCell(referenz.getCol());
	}

	private static Object wert(final HSSFSheet sheet, final String adresse) {
		final HSSFCell cell = zelle(sheet, adresse);
		// A missing row or cell and a blank cell both give null, so callers need not tell them
		// apart.
		if (cell == null || cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
			return null;
		}
		// Numbers come back as Double, formulas as their text with a leading "=", other cells as
		// strings.
		switch (cell.getCellType()) {
		case HSSFCell.CELL_TYPE_NUMERIC:
			return cell.getNumericCellValue();
		case HSSFCell.CELL_TYPE_FORMULA:
			return "=" + cell.getCellFormula();
		default:
			return cell.getStringCellValue();
		}
	}

	/**
	 * Regions as text such as I1:M1, kept in a set so their order in the sheet does not matter.
	 */
	private static Set<String> verbundeneBereiche(final HSSFSheet sheet) {
		final Set<String> bereiche = new HashSet<String>();
		for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
			bereiche.add(sheet.getMergedRegion(i).formatAsString());
		}
		return bereiche;
	}

	private static List<Object> zeile(final HSSFSheet sheet, final int zeile, final int abSpalte) {
		final List<Object> werte = new ArrayList<Object>();
		// getLastCellNum is one past the last cell index, so the last round reads a missing cell,
		// which wert turns into null.
		for (int spalte = abSpalte; spalte <= sheet.getRow(zeile).getLastCellNum(); spalte++) {
			final Object wert = wert(sheet, CellReference.convertNumToColString(spalte) + (zeile + 1));
			// Empty cells are skipped, so the list holds only the filled values in column order
			// and the gaps between them disappear.
			if (wert != null && !"".equals(wert)) {
				werte.add(wert);
			}
		}
		return werte;
	}

	@Test
	public void exportJeArbeitspaketUndPerson() throws Exception {
		final HSSFSheet sheet = beispielExport();
		assertEquals(Arrays.asList("P-100", "Neubau Halle", "1", "Planung", "Mustermann, Max", "MM", "Standard PUT",
				"=SUM(I6:V6)", 8.0, 4.0), zeile(sheet, 5, 0));
		assertEquals("Ausführung", wert(sheet, "D7"));
		assertEquals(2.0, wert(sheet, "J7"));
		assertEquals("Bereitschaft", wert(sheet, "D8"));
		assertEquals(1.0, wert(sheet, "K8"));
		assertEquals(1.5, wert(sheet, "L9"));
		// The row after the last data row carries SUBTOTAL formulas from the sum column H to the
		// last day column V; W10 is empty because the days end at V.
		assertEquals("=SUBTOTAL(9,H6:H9)", wert(sheet, "H10"));
		assertEquals("=SUBTOTAL(9,V6:V9)", wert(sheet, "V10"));
		assertNull(wert(sheet, "W10"));
	}

	@Test
	public void wochenendeDerPersonNachIhrerTagWoche() throws Exception {
		final HSSFSheet sheet = beispielExport();
		final short grau25 = HSSFColor.GREY_25_PERCENT.index;
		final short grau40 = HSSFColor.GREY_40_PERCENT.index;
		// Sa 07.03. und So 08.03.; ab 09.03. (TAG_WOCHE) Fr 13.03. und Sa 14.03.
		final String[] zellen = { "M6", "N6", "O6", "T6", "U6", "V6", "U7", "V7" };
		// 0 means no fill; grey 25 marks the first weekend day, grey 40 the second. M6 is a Friday
		// before the TAG_WOCHE and stays plain, V6 is a Sunday inside it, and the person of row 7
		// keeps Saturday and Sunday.
		final short[] farben = { 0, grau25, grau40, grau25, grau40, 0, grau25, grau40 };
		for (int i = 0; i < zellen.length; i++) {
			final HSSFCellStyle style = zelle(sheet, zellen[i]).getCellStyle();
			// A style counts as unfilled when its fill pattern is 0, whatever foreground colour it
			// holds.
			assertEquals(zellen[i], farben[i], style.getFillPattern() != 0 ? style.getFillForegroundColor() : 0);
		}
	}

	@Test
	public void exportOhneApJeProjektUndPerson() throws Exception {
		final File ordner = neuerOrdner();
		starte(ordner, EXPORT_OHNE_AP, BEISPIEL);
		final HSSFSheet sheet = lese(new File(ordner, "tagesuebersicht.xls"));
		// The two projects may come in either order, so the row of Neubau Halle is found first; 13
		// - halle then gives the other of rows 6 and 7.
		final int halle = "Neubau Halle".equals(wert(sheet, "A6")) ? 6 : 7;
		final int wartung = 13 - halle;
		// Without the work package column the layout moves one column left: the sum sits in F and
		// the days run from H to U.
		assertEquals(Arrays.asList("Neubau Halle", "P-100", "1001", "Mustermann, Max", "DE", "=SUM(H" + halle + ":U"
				+ halle + ")", "H", 10.0, 4.0), zeile(sheet, halle - 1, 0));
		assertEquals(Arrays.asList("Wartung", "P-200", "1002", "Musterfrau, Erika", "Service", "=SUM(H" + wartung
				+ ":U" + wartung + ")", "H", 1.5), zeile(sheet, wartung - 1, 0));
		assertEquals(1.5, wert(sheet, "K" + wartung));
		assertEquals("=SUBTOTAL(9,F6:F7)", wert(sheet, "F8"));
		assertEquals("=SUBTOTAL(9,U6:U7)", wert(sheet, "U8"));
		// The subtotals sit in row 8 below both data rows; V8 stays empty because the days end at
		// U.
		assertNull(wert(sheet, "V8"));

		// ein Arbeitspaket ohne Eltern-Projekt nach einem mit: seine Stunden bleiben bei seinem Projekt
		final String xml = "<root_xml_vorlage><header><creation_date>2026-03-02</creation_date><start_date>2026-03-02"
				+ "</start_date><end_date>2026-03-09</end_date></header><project><name>Eigen</name><number>E-1</number>"
				+ "<work_package type=\"work_package\"><name>A</name><parent_project_elements><project><name>Eltern</name>"
				+ "<number>V-9</number></project></parent_project_elements>" + person("2026-03-03", 60)
				+ "</work_package><work_package type=\"work_package\"><name>B</name>" + person("2026-03-04", 120)
				+ "</work_package></project></root_xml_vorlage>";
		Files.write(new File(ordner, "eltern.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		starte(ordner, EXPORT_OHNE_AP, "eltern.xml");
		final HSSFSheet eltern = lese(new File(ordner, "eltern.xls"));
		final int eigen = "Eigen".equals(wert(eltern, "A6")) ? 6 : 7;
		// The days from the start up to but not including the end date give seven day columns, H
		// to N. The 120 minutes of work package B stay under Eigen as 2.0 hours, while the 60
		// minutes of A appear as 1.0 under its parent project Eltern.
		assertEquals(Arrays.asList("Eigen", "E-1", "1", "M, Max", "=SUM(H" + eigen + ":N" + eigen + ")", "H", 2.0),
				zeile(eltern, eigen - 1, 0));
		// 13 - eigen is the other row in 1-based numbering, so 12 - eigen is its 0-based index for
		// zeile.
		assertEquals(Arrays.asList("Eltern", "V-9", "1", "M, Max", "=SUM(H" + (13 - eigen) + ":N" + (13 - eigen) + ")",
				"H", 1.0), zeile(eltern, 12 - eigen, 0));
	}

	/** Beide Exporte nacheinander in einer JVM, mit demselben Stil-Objekt (Singleton). */
	public static void main(final String[] args) throws Exception {
		new ExcelTagesuebersichtProjektstunden(args[0]);
		new ExcelTagesuebersichtProjektstundenOhneAP(args[0]);
	}

	@Test
	public void zweiExporteInEinerJvm() throws Exception {
		final File ordner = neuerOrdner();
		// Runs main of this class in a separate process, so both exports share one JVM.
		starteKlasse(ordner, StartTest.class.getName(), BEISPIEL);
		final HSSFSheet sheet = lese(new File(ordner, "tagesuebersicht.xls"));
		// Both exports write tagesuebersicht.xls into the same folder, so the file read comes from
		// the second export; without the work package column its Saturday lands in M, not N.
		assertEquals("Projektname", wert(sheet, "A2"));
		// Sa 07.03.: die Stile gehoeren zur zweiten Arbeitsmappe
		assertEquals(HSSFColor.GREY_25_PERCENT.index, zelle(sheet, "M6").getCellStyle().getFillForegroundColor());
	}

	@Test
	public void startUeberPluginJar() throws Exception {
		final File ordner = neuerOrdner();
		final Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		// The jar holds only this manifest; its Classname attribute names the export, whose class
		// is then loaded from the test class path.
		manifest.getMainAttributes().putValue("Classname", EXPORT_OHNE_AP);
		new File(ordner, "asc_plugin").mkdir();
		new JarOutputStream(new FileOutputStream(new File(ordner, "asc_plugin/tagesuebersicht.jar")), manifest).close();
		// The jar file name takes the place of the export class name as argument.
		starte(ordner, "tagesuebersicht.jar", BEISPIEL);
		assertEquals("Projektname", wert(lese(new File(ordner, "tagesuebersicht.xls")), "A2"));
	}

	@Test
	public void startOhneXmlDatei() throws Exception {
		final File ordner = neuerOrdner();
		// Without an XML file name the process prints a prompt and still exits with 0, as starte
		// requires.
		assertTrue(starte(ordner, EXPORT).contains("Bitte geben Sie den Namen der XML Datei an."));
		// The folder holds only the captured output, so nothing else was written.
		assertEquals(Arrays.asList("ausgabe.txt"), Arrays.asList(ordner.list()));
	}

	@Test
	public void kopfzeilenUeberDenJahreswechselAbSonntag() throws Exception {
		final HSSFSheet sheet = exportiere(EXPORT, "2026-12-27", "2027-01-06");
		assertEquals(Arrays.asList(2026.0, 2027.0), zeile(sheet, 0, 8));
		assertEquals(Arrays.asList("Dezember", "Januar"), zeile(sheet, 1, 8));
		// The period starts on a Sunday, which ends week 52; weeks begin on Monday in this locale,
		// so week 53 takes the next seven columns and week 1 the last two.
		assertEquals(Arrays.asList(52.0, 53.0, 1.0), zeile(sheet, 2, 8));
		assertEquals(Arrays.asList("So.", "Mo.", "Di.", "Mi.", "Do.", "Fr.", "Sa.", "So.", "Mo.", "Di."), zeile(sheet, 3, 8));
		assertEquals(Arrays.asList(27.0, 28.0, 29.0, 30.0, 31.0, 1.0, 2.0, 3.0, 4.0, 5.0), zeile(sheet, 4, 8));
		// Years, months and weeks are merged over their day columns; the lone Sunday of week 52 in
		// I3 gets no merged region.
		assertTrue(verbundeneBereiche(sheet).containsAll(Arrays.asList("I1:M1", "N1:R1", "I2:M2", "N2:R2", "J3:P3", "Q3:R3")));
		assertEquals("=SUM(I6:R6)", wert(sheet, "H6"));
	}

	@Test
	public void langerZeitraumEndetBeiSpalteIV() throws Exception {
		final List<Object> monate = new ArrayList<Object>(Arrays.asList("Januar", "Februar", "März", "April", "Mai",
				"Juni", "Juli", "August", "September"));
		for (final String klasse : new String[] { EXPORT, EXPORT_OHNE_AP }) {
			final HSSFSheet sheet = exportiere(klasse, "2026-01-05", "2026-12-31");
			// The layout with the work package column starts its days at I (index 8), the other at
			// H (index 7).
			final int ersteTagesspalte = klasse.equals(EXPORT) ? 8 : 7;
			assertEquals(monate, zeile(sheet, 1, ersteTagesspalte));
			// getLastCellNum is one past the last index, so the row ends at index 255, column IV,
			// the last column an .xls sheet has.
			assertEquals(255, sheet.getRow(4).getLastCellNum() - 1);
			// In the first layout IV lies 247 day columns after the start, which reaches day
			// number 9 in September; one column fewer in front gives 10, matching 17 - 8 and 17 -
			// 7.
			assertEquals(17.0 - ersteTagesspalte, wert(sheet, "IV5"));
			// The total row below the single data row still reaches column IV.
			assertTrue(String.valueOf(wert(sheet, "IV7")).startsWith("=SUBTOTAL(9,IV6:IV"));
		}
		// Der Zeitraum endet im Monat, der Spalte 223 kreuzt
		final HSSFSheet sheet = exportiere(EXPORT, "2026-01-05", "2026-08-20");
		// Only eight months appear, and the merged range of August ends at IA, the last day
		// column, instead of running to the end of the month.
		assertEquals(monate.subList(0, 8), zeile(sheet, 1, 8));
		assertTrue(verbundeneBereiche(sheet).contains("HI2:IA2"));
		// The sum formula likewise stops at IA.
		assertEquals("=SUM(I6:IA6)", wert(sheet, "H6"));
	}
}
