/*
 * Holds one booked entry: a date parsed from yyyy-MM-dd text and the time as a Double.
 */
package xmlObjekte;

import java.util.Date;

public class XmlZeiten {

	private Date datum;
	private Double arbeitszeit;

	public Date getDatum() {
		return datum;
	}

	public void setDatum(final String datum) {
		// Text that does not parse leaves datum null instead of throwing.
		this.datum = XmlHelpers.getInstance().createDateFromString(datum);
	}

	/**
	 * @return die gebuchte Zeit in Minuten
	 */
	public Double getArbeitszeit() {
		return arbeitszeit;
	}

	public void setArbeitszeit(final String arbeitszeit) {
		// Throws NumberFormatException for text such as "7,5" with a decimal comma.
		this.arbeitszeit = Double.valueOf(arbeitszeit);
	}
}
