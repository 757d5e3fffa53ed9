/*
 * Holds one project from the XML: name, number, subtype and its work packages in the order they
 * were added. getArbeitspaktList hands out the live list. Equality and hash code rest on the
 * number alone, so two project objects read separately with the same number collapse to one entry
 * in a hash set or map.
 */
package xmlObjekte;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class XmlProject {

	private String name;
	private String nummer;
	private String projektuntertyp;
	private final List<XmlArbeitspaket> arbeitspaketList = new ArrayList<XmlArbeitspaket>();

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getNummer() {
		return nummer;
	}

	public void setNummer(final String nummer) {
		this.nummer = nummer;
	}

	public String getProjektuntertyp() {
		return projektuntertyp;
	}

	public void setProjektuntertyp(final String projektuntertyp) {
		this.projektuntertyp = projektuntertyp;
	}

	public void addXmlArbeitspaket(final XmlArbeitspaket xmlArbeitspaket) {
		arbeitspaketList.add(xmlArbeitspaket);
	}

	public List<XmlArbeitspaket> getArbeitspaktList() {
		return arbeitspaketList;
	}

	/**
	 * Projekte mit gleicher Nummer sind gleich: der Leser legt die Eltern-Projekte fuer jedes Arbeitspaket neu an.
	 */
	@Override
	public boolean equals(final Object object) {
		// A null number equals another null number, and hashCode returns 0 for it, keeping the two
		// methods in step.
		return object instanceof XmlProject && Objects.equals(nummer, ((XmlProject) object).nummer);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(nummer);
	}
}
