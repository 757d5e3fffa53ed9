/*
 * Holds one person from the XML: names, title, personnel number and the work weeks that fix which
 * two weekdays count as weekend. getWochenendTag_1 and getWochenendTag_2 both look up the first
 * week, in the order added, whose range holds the date. With no such week they fall back to
 * Saturday and Sunday. Equality and hash code rest on the personnel number alone.
 */
package xmlObjekte;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class XmlPerson {

	private String vorname;
	private String nachname;
	private String personalnumber;
	private String nameToken;
	private String titel;
	private final List<XmlWoche> xmlWochenList = new ArrayList<XmlWoche>();

	public String getVorname() {
		return vorname;
	}

	public void setVorname(final String vorname) {
		this.vorname = vorname;
	}

	public String getNachname() {
		return nachname;
	}

	public void setNachname(final String nachname) {
		this.nachname = nachname;
	}

	public String getPersonalnumber() {
		return personalnumber;
	}

	public void setPersonalnumber(final String personalnumber) {
		this.personalnumber = personalnumber;
	}

	public String getNameToken() {
		return nameToken;
	}

	public void setNameToken(final String nameToken) {
		this.nameToken = nameToken;
	}

	public void setTitel(final String titel) {
		this.titel = titel;
	}

	public void addXmlWoche(final XmlWoche xmlWoche) {
		xmlWochenList.add(xmlWoche);
	}

	/**
	 * @return der erste Wochenendtag (Calendar-Tagesnummer) der Woche, die das Datum enthaelt, sonst Samstag
	 */
	public int getWochenendTag_1(final Date datum) {
		final XmlWoche woche = getWoche(datum);
		return woche == null ? Calendar.SATURDAY : woche.getWochenendtag_1();
	}

	/**
	 * @return der zweite Wochenendtag (Calendar-Tagesnummer) der Woche, die das Datum enthaelt, sonst Sonntag
	 */
	public int getWochenendTag_2(final Date datum) {
		final XmlWoche woche = getWoche(datum);
		return woche == null ? Calendar.SUNDAY : woche.getWochenendtag_2();
	}

	/**
	 * A linear scan in list order, so if weeks overlap, the one added first wins. It returns null
	 * when the list is empty or no range matches, and the two callers turn that into the defaults.
	 */
	private XmlWoche getWoche(final Date datum) {
		for (final XmlWoche woche : xmlWochenList) {
			if (woche.enthaelt(datum)) {
				return woche;
			}
		}
		return null;
	}

	/**
	 * Personen mit gleicher Personalnummer sind gleich: der Export ohne AP summiert ueber die Arbeitspakete.
	 */
	@Override
	public boolean equals(final Object object) {
		// Two persons whose personnel numbers are both null count as equal, since Objects.equals
		// treats two nulls as equal. hashCode gives 0 for null, so the two methods agree.
		return object instanceof XmlPerson && Objects.equals(personalnumber, ((XmlPerson) object).personalnumber);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(personalnumber);
	}
}
