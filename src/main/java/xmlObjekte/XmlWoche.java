package xmlObjekte;

import java.util.Date;

/**
 * Eine Arbeitswoche (TAG_WOCHE) einer Person: ihre Wochenendtage (Calendar-Tagesnummern, 1 = Sonntag ... 7 =
 * Samstag) von start_date bis end_date.
 */
public class XmlWoche {

	private Date vonDatum;
	private Date bisDatum;
	private int wochenendtag_1;
	private int wochenendtag_2;

	/**
	 * @return true, falls das Datum von vonDatum bis bisDatum (einschliesslich) liegt
	 */
	public boolean enthaelt(final Date datum) {
		return !datum.before(vonDatum) && !datum.after(bisDatum);
	}

	public void setVonDatum(final String vonDatum) {
		this.vonDatum = XmlHelpers.getInstance().createDateFromString(vonDatum);
	}

	public void setBisDatum(final String bisDatum) {
		this.bisDatum = XmlHelpers.getInstance().createDateFromString(bisDatum);
	}

	public int getWochenendtag_1() {
		return wochenendtag_1;
	}

	public void setWochenendtag_1(final String wochenendtag_1) {
		this.wochenendtag_1 = Integer.parseInt(wochenendtag_1);
	}

	public int getWochenendtag_2() {
		return wochenendtag_2;
	}

	public void setWochenendtag_2(final String wochenendtag_2) {
		this.wochenendtag_2 = Integer.parseInt(wochenendtag_2);
	}
}
