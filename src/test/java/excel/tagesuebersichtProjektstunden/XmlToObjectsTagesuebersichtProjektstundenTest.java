/*
 * Reads the example XML with XmlToObjectsTagesuebersichtProjektstunden and checks header dates,
 * translations, projects, work packages with their parent projects, persons, booked times and the
 * weekend days a TAG_WOCHE sets. Dates are compared with values built by createDateFromString,
 * which are equal when both hold the same local midnight. A second test rewrites the example with
 * line breaks and tabs between all tags and expects the same result.
 */
package excel.tagesuebersichtProjektstunden;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

import xmlObjekte.XmlArbeitspaket;
import xmlObjekte.XmlHelpers;
import xmlObjekte.XmlPerson;
import xmlObjekte.XmlProject;
import xmlObjekte.XmlRessource;
import xmlObjekte.XmlZeiten;

public class XmlToObjectsTagesuebersichtProjektstundenTest {

	/**
	 * Relative, so the tests must run with the project folder as working directory.
	 */
	private static final String BEISPIEL = "example/tagesuebersicht.xml";

	/**
	 * The reader is iterable over its projects; they are collected in the order it yields them.
	 */
	private static List<XmlProject> projekte(final XmlToObjectsTagesuebersichtProjektstunden xmlObjects) {
		final List<XmlProject> projekte = new ArrayList<XmlProject>();
		for (final XmlProject xmlProject : xmlObjects) {
			projekte.add(xmlProject);
		}
		return projekte;
	}

	private static XmlHelpers helpers() {
		return XmlHelpers.getInstance();
	}

	@Test
	public void liestKopfProjekteArbeitspaketePersonenUndUebersetzungen() throws Exception {
		final XmlToObjectsTagesuebersichtProjektstunden xmlObjects = new XmlToObjectsTagesuebersichtProjektstunden(BEISPIEL);
		assertEquals(helpers().createDateFromString("2026-03-16"), xmlObjects.getErstellungsDatum());
		assertEquals(helpers().createDateFromString("2026-03-02"), xmlObjects.getStartDatum());
		assertEquals(helpers().createDateFromString("2026-03-16"), xmlObjects.getEndDatum());
		// Translations map a German text to the one given in the file; Summe maps to itself.
		assertEquals("Projektstunden je Tag", xmlObjects.getTranslation("Tagesübersicht Projektstunden"));
		assertEquals("Summe", xmlObjects.getTranslation("Summe"));

		final List<XmlProject> projekte = projekte(xmlObjects);
		assertEquals(2, projekte.size());
		assertEquals("Neubau Halle", projekte.get(0).getName());
		assertEquals("P-100", projekte.get(0).getNummer());
		assertEquals("Service", projekte.get(1).getProjektuntertyp());

		final XmlArbeitspaket planung = projekte.get(0).getArbeitspaktList().get(0);
		assertEquals(2, projekte.get(0).getArbeitspaktList().size());
		assertEquals("work_package", planung.getArbeitspaketTyp());
		assertEquals("Planung", planung.getName());
		assertEquals("1", planung.getArbeitspaketnummer());
		assertEquals(1, planung.getParentProjekteList().size());
		assertEquals("Neubau Halle", planung.getParentProjekteList().get(0).getName());
		assertEquals("Standard PUT", planung.getParentProjekteList().get(0).getProjektuntertyp());
		// The first package of the second project has another type value, read from its type
		// attribute.
		assertEquals("virtual_work_package_ressource", projekte.get(1).getArbeitspaktList().get(0).getArbeitspaketTyp());

		final XmlRessource ressource = planung.getXmlRessourceList().get(0);
		final XmlPerson person = ressource.getPerson();
		assertEquals("Mustermann, Max, 1001, MM", person.getNachname() + ", " + person.getVorname() + ", "
				+ person.getPersonalnumber() + ", " + person.getNameToken());
		// Index 1 is the second of the two booking periods of the first person.
		final XmlZeiten zeiten = ressource.getXmlZeitenList().get(1);
		assertEquals(2, ressource.getXmlZeitenList().size());
		assertEquals(helpers().createDateFromString("2026-03-13"), zeiten.getDatum());
		// The raw value of minutes_booked, not hours, compared without tolerance.
		assertEquals(240.0, zeiten.getArbeitszeit(), 0.0);
	}

	@Test
	public void liestEingerueckteDatei() throws Exception {
		// das Beispiel mit Zeilenumbruch und Einrueckung zwischen allen Tags
		final String xml = new String(Files.readAllBytes(Paths.get(BEISPIEL)), StandardCharsets.UTF_8).replace("\n", "")
				.replace("><", ">\n\t<");
		final File datei = File.createTempFile("eingerueckt", ".xml");
		datei.deleteOnExit();
		// The copy has every "><" split by a line break and a tab, after the old line breaks were
		// removed, so whitespace-only text lies between all elements.
		Files.write(datei.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		final XmlToObjectsTagesuebersichtProjektstunden eingerueckt = new XmlToObjectsTagesuebersichtProjektstunden(datei.getPath());
		final XmlToObjectsTagesuebersichtProjektstunden beispiel = new XmlToObjectsTagesuebersichtProjektstunden(BEISPIEL);
		// The toString of the whole reader must match, so the whitespace leaves no trace in any
		// parsed value.
		assertEquals(beispiel.toString(), eingerueckt.toString());
		assertEquals(beispiel.getEndDatum(), eingerueckt.getEndDatum());
		final XmlProject projekt = projekte(eingerueckt).get(0);
		assertEquals("Standard PUT", projekt.getProjektuntertyp());
		final XmlPerson person = projekt.getArbeitspaktList().get(0).getXmlRessourceList().get(0).getPerson();
		assertEquals("MM", person.getNameToken());
		// A day inside the TAG_WOCHE, so the first weekend day comes from it.
		assertEquals(Calendar.FRIDAY, person.getWochenendTag_1(helpers().createDateFromString("2026-03-09")));
	}

	@Test
	public void wochenendtageInnerhalbUndAusserhalbDerTagWoche() throws Exception {
		final XmlPerson person = projekte(new XmlToObjectsTagesuebersichtProjektstunden(BEISPIEL)).get(0)
				.getArbeitspaktList().get(0).getXmlRessourceList().get(0).getPerson();
		// TAG_WOCHE 09.03. bis 15.03.2026: Freitag und Samstag
		for (final String datum : new String[] { "2026-03-09", "2026-03-15" }) {
			// Both boundary days count, as the range check is inclusive at either end.
			assertEquals(Calendar.FRIDAY, person.getWochenendTag_1(helpers().createDateFromString(datum)));
			assertEquals(Calendar.SATURDAY, person.getWochenendTag_2(helpers().createDateFromString(datum)));
		}
		// The day before and the day after fall outside and give Saturday and Sunday.
		for (final String datum : new String[] { "2026-03-08", "2026-03-16" }) {
			assertEquals(Calendar.SATURDAY, person.getWochenendTag_1(helpers().createDateFromString(datum)));
			assertEquals(Calendar.SUNDAY, person.getWochenendTag_2(helpers().createDateFromString(datum)));
		}
	}
}
