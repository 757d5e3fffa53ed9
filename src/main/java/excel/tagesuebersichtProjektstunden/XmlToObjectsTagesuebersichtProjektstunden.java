/*
 * Reads a project-hours XML file with a SAX parser while the object is being constructed. It
 * builds a list of XmlProject objects, each holding work packages with their parent projects and
 * booked persons, and also keeps the header dates and a key-to-text translation table. Parsing
 * runs as a state machine: startElement and endElement move aktuellerContainer between the nested
 * sections and set aktuellerTag to the current child element, and characters sends the collected
 * text to whichever object is open for that container. Objects are created at a section's start
 * tag and attached to their owner at its end tag, so each is complete only after its end tag.
 * Callers then walk the top-level projects through iterator() and look up labels with
 * getTranslation.
 */
package excel.tagesuebersichtProjektstunden;

import de.archimedon.base.util.DateUtil;
import de.archimedon.emps.server.dataModel.xml.vorlage.interfaces.XmlVorlageAttributeValueConstants;
import de.archimedon.emps.server.dataModel.xml.vorlage.interfaces.XmlVorlageTagAttributeNameConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import xmlObjekte.XmlArbeitspaket;
import xmlObjekte.XmlHelpers;
import xmlObjekte.XmlPerson;
import xmlObjekte.XmlProject;
import xmlObjekte.XmlRessource;
import xmlObjekte.XmlWoche;
import xmlObjekte.XmlZeiten;

public class XmlToObjectsTagesuebersichtProjektstunden extends DefaultHandler implements Iterable<XmlProject>,
		XmlVorlageTagAttributeNameConstants, XmlVorlageAttributeValueConstants{

	/**
	 * The top-level project being filled; it is replaced at each root-level project start tag and
	 * added to xmlProjectList when that project ends.
	 */
	private XmlProject xmlProject;
	/**
	 * Top-level projects in document order; parent projects nested in work packages are never
	 * added here.
	 */
	private final List<XmlProject> xmlProjectList;
	private XmlArbeitspaket xmlArbeitspaket;
	/**
	 * The project inside parent_project_elements being filled; it is attached to the current work
	 * package, not to xmlProjectList.
	 */
	private XmlProject xmlProjectParent;
	private XmlRessource xmlRessource;
	private XmlZeiten xmlZeiten;
	private XmlPerson xmlPerson;
	private XmlWoche xmlWoche;

	// Header
	private Date erstellungsDatum;
	private DateUtil startDatum;
	private DateUtil endDatum;

	// Hilfsvariablen
	private Map<String, String> attributeMap;
	/**
	 * Maps the key attribute of each translated element to its value attribute; a later duplicate
	 * key overwrites the earlier entry.
	 */
	private final Map<String, String> translationMap;
	/**
	 * Section the parser is inside; it starts at the root marker and returns to it when header,
	 * translations or a top-level project closes. Text is routed by this value together with
	 * aktuellerTag.
	 */
	private String aktuellerContainer = "root_xml_vorlage";
	/**
	 * Element whose text is expected; endElement resets it to the container name, so text after a
	 * child's end tag matches no field.
	 */
	private String aktuellerTag;
	/**
	 * Text collected since the last start or end tag, because SAX may split one element's text
	 * over several characters calls.
	 */
	private String tempCharacterString = "";
	/**
	 * True while inside parent_project_elements, so that a project start or end tag is handled as
	 * a parent project rather than as a new top-level one.
	 */
	private boolean isParentProjektTag;


	/**
	 * Parses the whole file before returning, so the instance is fully populated once constructed;
	 * configuration, read and XML errors surface as the declared exceptions.
	 */
	public XmlToObjectsTagesuebersichtProjektstunden(String xmlFilename)
			throws ParserConfigurationException, SAXException,
			IOException {
		this.xmlProjectList = new ArrayList<XmlProject>();
		this.attributeMap = new HashMap<String, String>();
		this.translationMap = new HashMap<String, String>();
		final File xmlDatei = new File(xmlFilename);
		final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		// externe Entitäten und DTDs nicht nachladen
		saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		final SAXParser saxParser = saxParserFactory.newSAXParser();
		// Blocks until the end of the document, calling back into this handler for every element
		// and text chunk.
		saxParser.parse(xmlDatei, this);
	}

	

	/**
	 * Builds a multi-line dump: the creation date, then for each project its name and number, and
	 * for each work package its parent projects before its own name and number. Each person
	 * appears as "Nachname, Vorname", followed by their dates and minutes. Every ressource needs a
	 * person, which endElement sets when person closes.
	 */
	@Override
	public String toString() {

		String string = "{";
		string += "Erstellungsdatum: " + getErstellungsDatum();
		for (final XmlProject xmlProject : xmlProjectList) {
			string += "\n Projektname: " + xmlProject.getName();
			string += "; Projektnummer: " + xmlProject.getNummer();
			for (final XmlArbeitspaket arbeitspaket : xmlProject
					.getArbeitspaktList()) {
				for (final XmlProject parentProject : arbeitspaket
						.getParentProjekteList()) {
					string += "\n\t Parent Projektname: " + parentProject.getName();
					string += "; Parent Projektnummer: " + parentProject.getNummer();
				}
				string += "\n\t AP-Name: " + arbeitspaket.getName();
				string += "; AP-Nummer: " + arbeitspaket.getArbeitspaketnummer();
				for (final XmlRessource xmlRessource : arbeitspaket
						.getXmlRessourceList()) {
					string += "\n\t\t Person: " + xmlRessource.getPerson().getNachname() + ", " + xmlRessource.getPerson().getVorname();
					for (final XmlZeiten xmlZeiten : xmlRessource
							.getXmlZeitenList()) {
							string += "\n\t\t Datum: " + xmlZeiten.getDatum();
							string += "; Arbeitszeit: " + xmlZeiten.getArbeitszeit();
					}

				}
			}
		}
		string += "}";
		return string;
	}

	@Override
	public void startElement(final String namespaceURI,
			final String localName, final String qualifiedName,
			final Attributes attributes) {

		// Without namespace awareness localName is empty, so the qualified name is used instead.
		final String elementName = "".equals(localName) ? qualifiedName
				: localName;

		// aktueller Tag und Container bei Start des Elementes
		tempCharacterString = "";

		// A root-level tag opens a section, and the chain below then runs for the same element
		// with the new container. For example, a root project sets the container to project and
		// aktuellerTag to "project", which matches no text field.
		if (aktuellerContainer.equals("root_xml_vorlage")) {
			aktuellerTag = elementName;
			if (elementName.equals("header")) {
				aktuellerContainer = "header";
			} else if (elementName.equals("project")) {
				aktuellerContainer = "project";
				xmlProject = new XmlProject();
			}else if(elementName.equals("translations")){
				aktuellerTag = "translations";
				aktuellerContainer = "translations";
			}

		}
		
		if (aktuellerContainer.equals("header")) {
			aktuellerTag = elementName;
		}
		
		else if (aktuellerContainer.equals("project")) {
			aktuellerTag = elementName;
			// The type is read here because attributes are only available in startElement.
			if (elementName.equals("work_package")) {
				aktuellerContainer = "work_package";
				xmlArbeitspaket = new XmlArbeitspaket();
				attributeMap = getAttributes(attributes);
				xmlArbeitspaket.setArbeitspaketTyp(attributeMap.get("type"));	
			} 
		}
		
		else if (aktuellerContainer.equals("translations")) {
			aktuellerTag = elementName;
			if (elementName.equals("translated")) {
				// This local map is the same object as the field attributeMap returned by
				// getAttributes, so key and value must be read before the next call clears it.
				final Map<String, String> attributeMap = getAttributes(attributes);
				final String key = attributeMap.get("key");
				final String value = attributeMap.get("value");
				// A translated element without a key attribute is stored under a null key, which
				// HashMap permits.
				translationMap.put(key, value);
			}
		}
		else if (aktuellerContainer.equals("work_package")) {
			aktuellerTag = elementName;
			if (elementName.equals("parent_project_elements")) {
				aktuellerContainer = "parent_project_elements";
			} else if (elementName.equals("person")) {
				aktuellerContainer = "person";
				xmlRessource = new XmlRessource();
				xmlPerson = new XmlPerson();
			}
		} else if (aktuellerContainer.equals("parent_project_elements")) {
			aktuellerTag = elementName;
			// The flag makes the matching project end tag return to parent_project_elements
			// instead of closing a top-level project.
			if (elementName.equals("project")) {
				aktuellerContainer = "project";
				isParentProjektTag = true;
				xmlProjectParent = new XmlProject();
			}
		} else if (aktuellerContainer.equals("person")) {
			aktuellerTag = elementName;
			// TAG_WOCHE and booking_period each get a fresh object, which endElement later
			// attaches to the person or to the ressource.
			if (elementName.equals("TAG_WOCHE")) {
				aktuellerContainer = "TAG_WOCHE";
				xmlWoche = new XmlWoche();
			} else if (elementName.equals("booking_period")) {
				aktuellerContainer = "booking_period";
				xmlZeiten = new XmlZeiten();
			}
		} else if (aktuellerContainer.equals("TAG_WOCHE")) {
			aktuellerTag = elementName;
		} else if (aktuellerContainer.equals("booking_period")) {
			aktuellerTag = elementName;
		} 
	}


	/**
	 * Clears the shared attributeMap and copies the attributes into it, keyed by local name or,
	 * when that is empty, by qualified name; attributes whose local name is null are skipped.
	 * Callers get the shared map back, so its contents hold only until the next call.
	 */
	public Map<String, String> getAttributes(final Attributes attributes) {
		// Alle AttribteName und values werden in einer Map gespeichert.
		attributeMap.clear();

		if (attributes != null) {
			for (int i = 0; i < attributes.getLength(); i++) {
				String attributeName = attributes.getLocalName(i);
				if (attributeName != null) {
					if ("".equals(attributeName)) {
						attributeName = attributes.getQName(i);
					}
					attributeMap.put(attributeName, attributes.getValue(i));
				}
			}
		}
		return attributeMap;
	}
	
	@Override
	public void endElement(final String namespaceURI, final String localName,
			final String qualifiedName) {

		final String elementName = "".equals(localName) ? qualifiedName
				: localName;

		// aktueller Tag und Container bei Ende des Elementes
		if (elementName.equals("header")) {
			aktuellerTag = "root_xml_vorlage";
			aktuellerContainer = "root_xml_vorlage";
		}
		else if (elementName.equals("translations")) {
			aktuellerTag = "root_xml_vorlage";
			aktuellerContainer = "root_xml_vorlage";
		}
		else if (elementName.equals("project") && !isParentProjektTag) {
			aktuellerTag = "root_xml_vorlage";
			aktuellerContainer = "root_xml_vorlage";
			// Projekte zur Projektliste hinzufügen
			xmlProjectList.add(xmlProject);
		} 
		else if (elementName.equals("work_package")) {
			aktuellerTag = "project";
			aktuellerContainer = "project";
			xmlProject.addXmlArbeitspaket(xmlArbeitspaket);
		} else if (elementName.equals("parent_project_elements")) {
			aktuellerTag = "work_package";
			aktuellerContainer = "work_package";
			// The flag is cleared here rather than at the nested project's end, so several parent
			// projects in one list are all handled as parents.
			isParentProjektTag = false;
		} else if (elementName.equals("person")) {
			aktuellerTag = "work_package";
			aktuellerContainer = "work_package";
			xmlRessource.setPerson(xmlPerson);
			xmlArbeitspaket.addXmlRessource(xmlRessource);
		} else if (elementName.equals("project") && isParentProjektTag) { 
			aktuellerTag = "parent_project_elements";
			aktuellerContainer = "parent_project_elements";
			// Projekte zur Projektliste des Arbeitspaketes hinzufügen
			xmlArbeitspaket.addParentProjekteList(xmlProjectParent);
		} else if (elementName.equals("TAG_WOCHE")) {
			aktuellerTag = "person";
			aktuellerContainer = "person";
			xmlPerson.addXmlWoche(xmlWoche);
		} else if (elementName.equals("booking_period")) {
			aktuellerTag = "person";
			aktuellerContainer = "person";
			xmlRessource.addXmlZeiten(xmlZeiten);
		} else {
			// Text nach dem End-Tag (z.B. Einrueckung) gehoert nicht mehr zum Element
			aktuellerTag = aktuellerContainer;
		}

		// Clears collected text so the next element's content starts empty.
		tempCharacterString = "";
	}
	
	/**
	 * Appends the chunk, then writes the whole collected text to the field matching container and
	 * tag. A value split as "12" then "0" is first set to "12" and then overwritten with "120".
	 * Tags not listed are ignored.
	 */
	@Override
	public void characters(final char[] buf, final int offset,
			final int len) throws SAXException {

		final String string = new String(buf, offset, len);
		// vorhandene Inhalte von tempCharacterString werden nicht
		// überschrieben.
		if (tempCharacterString.equals("")) {
			tempCharacterString = string;
		} else {
			tempCharacterString += string;
		}
		// zuweisen der CharacterStrings zu den Objekten
		if (aktuellerContainer.equals("header")) {
			if (aktuellerTag.equals("creation_date")) {
				setErstellungsDatum(tempCharacterString);
			} else if (aktuellerTag.equals("start_date")) {
				setStartDatum(tempCharacterString);
			} else if (aktuellerTag.equals("end_date")) {
				setEndDatum(tempCharacterString);
			}
		} 
		else if (aktuellerContainer.equals("project") && !isParentProjektTag) {
			if (aktuellerTag.equals("name")) {
				xmlProject.setName(tempCharacterString);
			} else if (aktuellerTag.equals("number")) {
				xmlProject.setNummer(tempCharacterString);
			} else if (aktuellerTag.equals("project_sub_type")) {
				xmlProject.setProjektuntertyp(tempCharacterString);
			}
		} else if (aktuellerContainer.equals("work_package")) {
			if (aktuellerTag.equals("name")) {
				xmlArbeitspaket.setName(tempCharacterString);
			} else if (aktuellerTag.equals("number")) {
				xmlArbeitspaket.setNummer(tempCharacterString);
			} else if (aktuellerTag.equals("work_package_number")) {
				xmlArbeitspaket.setArbeitspaketnummer(tempCharacterString);
			}
		} else if (aktuellerContainer.equals("project") && isParentProjektTag) {
			if (aktuellerTag.equals("name")) {
				xmlProjectParent.setName(tempCharacterString);
			} else if (aktuellerTag.equals("number")) {
				xmlProjectParent.setNummer(tempCharacterString);
			} else if (aktuellerTag.equals("project_sub_type")) {
				xmlProjectParent.setProjektuntertyp(tempCharacterString);
			}
		} else if (aktuellerContainer.equals("booking_period")) {
			if (aktuellerTag.equals("date")) {
				xmlZeiten.setDatum(tempCharacterString);
			} else if (aktuellerTag.equals("minutes_booked")) {
				xmlZeiten.setArbeitszeit(tempCharacterString);
			}
		} else if (aktuellerContainer.equals("person")) {
			if (aktuellerTag.equals("forename")) {
				xmlPerson.setVorname(tempCharacterString);
			} else if (aktuellerTag.equals("surname")) {
				xmlPerson.setNachname(tempCharacterString);
			} else if (aktuellerTag.equals("personnel_number")) {
				xmlPerson.setPersonalnumber(tempCharacterString);
			} else if (aktuellerTag.equals("name_token")) {
				xmlPerson.setNameToken(tempCharacterString);
			} else if (aktuellerTag.equals("title")) {
				xmlPerson.setTitel(tempCharacterString);
			}
		} else if (aktuellerContainer.equals("TAG_WOCHE")) {
			if (aktuellerTag.equals("start_date")) {
				xmlWoche.setVonDatum(tempCharacterString);
			} else if (aktuellerTag.equals("end_date")) {
				xmlWoche.setBisDatum(tempCharacterString);
			} else if (aktuellerTag.equals("TAG_WOCHENENDTAG_1")) {
				xmlWoche.setWochenendtag_1(tempCharacterString);
			} else if (aktuellerTag.equals("TAG_WOCHENENDTAG_2")) {
				xmlWoche.setWochenendtag_2(tempCharacterString);
			}
		}
	}


	public Date getErstellungsDatum() {
		return erstellungsDatum;
	}


	/**
	 * Converts the text through the XmlHelpers singleton; it may be called several times for one
	 * element as text chunks arrive.
	 */
	public void setErstellungsDatum(final String erstellungsDatum) {
		this.erstellungsDatum = XmlHelpers.getInstance().createDateFromString(erstellungsDatum);
	}


	public DateUtil getStartDatum() {
		return startDatum;
	}


	public void setStartDatum(final String startDatum) {
		this.startDatum = XmlHelpers.getInstance().createDateFromString(startDatum);
	}


	public DateUtil getEndDatum() {
		return endDatum;
	}


	public void setEndDatum(final String endDatum) {
		this.endDatum = XmlHelpers.getInstance().createDateFromString(endDatum);
	}


	/**
	 * Projects come in the order their end tags were read; removing through this iterator changes
	 * the internal list.
	 */
	@Override
	public Iterator<XmlProject> iterator() {
		return xmlProjectList.iterator();
	}
	
	/**
	 * Returns the stored translation, or the key itself when there is no entry or its value is
	 * null; for example, "abc" with no entry yields "abc".
	 */
	public String getTranslation(String string){
		return translationMap.get(string) == null ? string: translationMap.get(string);
	}
	
}
