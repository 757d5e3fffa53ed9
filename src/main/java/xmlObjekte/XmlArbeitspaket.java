/*
 * Holds one work package read from the XML: its type, name and two number strings, plus the
 * resources booked on it and the projects above it. Both lists are created empty with the object
 * and grow only through the two add methods. The getters hand out these same lists, not copies, so
 * a caller's changes show in the object.
 */
package xmlObjekte;

import java.util.ArrayList;
import java.util.List;

public class XmlArbeitspaket {

	private String arbeitspaketTyp;
	private String name;
	private String nummer;
	private String arbeitspaketnummer;
	/**
	 * Duplicates are kept, because add does no check.
	 */
	private final List<XmlRessource> xmlRessourceList = new ArrayList<XmlRessource>();
	private final List<XmlProject> parentProjekteList = new ArrayList<XmlProject>();

	public String getArbeitspaketTyp() {
		return arbeitspaketTyp;
	}

	public void setArbeitspaketTyp(final String arbeitspaketTyp) {
		this.arbeitspaketTyp = arbeitspaketTyp;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setNummer(final String nummer) {
		this.nummer = nummer;
	}

	public String getArbeitspaketnummer() {
		return arbeitspaketnummer;
	}

	public void setArbeitspaketnummer(final String arbeitspaketnummer) {
		this.arbeitspaketnummer = arbeitspaketnummer;
	}

	public void addXmlRessource(final XmlRessource xmlRessource) {
		xmlRessourceList.add(xmlRessource);
	}

	public List<XmlRessource> getXmlRessourceList() {
		return xmlRessourceList;
	}

	public void addParentProjekteList(final XmlProject parentProjekt) {
		parentProjekteList.add(parentProjekt);
	}

	/**
	 * @return die Eltern-Projekte in der Reihenfolge des Dokuments
	 */
	public List<XmlProject> getParentProjekteList() {
		return parentProjekteList;
	}
}
