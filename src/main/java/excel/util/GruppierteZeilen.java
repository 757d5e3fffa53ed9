/*
 * Holds a grouping's start and end row, with -1 on either side meaning unset; getRange turns a set
 * pair into a row-range string, and isGruppierungErforderlich reports whether the end row lies
 * after the start row.
 */
package excel.util;

public class GruppierteZeilen {

	private int bisZeile;
	private int vonZeile;

	public GruppierteZeilen() {
		this(-1, -1);
	}

	public GruppierteZeilen(int vonZeile, int bisZeile) {
		this.vonZeile = vonZeile;
		this.bisZeile = bisZeile;
	}

	@Override
	public String toString() {
		return "Gruppierung (von:bis): " + getVonZeile() + ":" + getBisZeile();
	}

	public String getRange() {
		if (getVonZeile() != -1 && getBisZeile() != -1) {
			// Only von is shifted by one: von 4 and bis 9 give "5:9".
			return (getVonZeile() + 1) + ":" + getBisZeile();
		} else {
			return null;
		}
	}

	public boolean isGruppierungErforderlich() {
		return getBisZeile() > getVonZeile();
	}

	public int getBisZeile() {
		return bisZeile;
	}

	public void setBisZeile(int bisZeile) {
		this.bisZeile = bisZeile;
	}

	public int getVonZeile() {
		return vonZeile;
	}

	public void setVonZeile(int vonZeile) {
		this.vonZeile = vonZeile;
	}
}
