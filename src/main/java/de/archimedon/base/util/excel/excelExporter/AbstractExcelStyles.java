/*
 * Builds HSSF cell styles for one workbook on demand and keeps them. Each style getter creates its
 * style in the current workbook on its first call and returns that same object afterwards. Fonts
 * are Arial at 8 points, bold for the header and centred styles, and number formats are registered
 * in the workbook's format table. A style can only be used in the workbook that created it, so
 * setWorkbook empties the cache whenever another workbook is set, and the next getter call builds
 * the style anew.
 */
package de.archimedon.base.util.excel.excelExporter;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Zellstile einer Arbeitsmappe; jeder Stil wird je Arbeitsmappe einmal, bei Bedarf, angelegt.
 */
public abstract class AbstractExcelStyles {

	/**
	 * Source of every style, font and format; replaced only through setWorkbook.
	 */
	private HSSFWorkbook workbook;

	/**
	 * Each cached style is null until its getter first runs, and again after stileVerwerfen.
	 */
	private HSSFCellStyle headerBoldNormalCenterTopStyle;
	private HSSFCellStyle normalLeftStyle;
	private HSSFCellStyle integerNormalRightStyle;
	private HSSFCellStyle doubleNormalRightStyle;
	private HSSFCellStyle boldCenterStyle;

	protected AbstractExcelStyles(final HSSFWorkbook workbook) {
		this.workbook = workbook;
	}

	public void setWorkbook(final HSSFWorkbook workbook) {
		// Compared by identity: setting the same workbook again keeps the cached styles, while any
		// other one, null included, discards them.
		if (workbook != this.workbook) {
			stileVerwerfen();
		}
		this.workbook = workbook;
	}

	/**
	 * Die Stile gehoeren zur bisherigen Arbeitsmappe: fuer die neue werden sie neu angelegt.
	 */
	protected void stileVerwerfen() {
		headerBoldNormalCenterTopStyle = normalLeftStyle = integerNormalRightStyle = doubleNormalRightStyle = boldCenterStyle = null;
	}

	public HSSFCellStyle createCellStyle() {
		return workbook.createCellStyle();
	}

	public HSSFFont createNormalFont(final int groesse) {
		// Unlike the cached styles, each call adds a new font to the workbook. The size is cast to
		// short, so sizes outside that range wrap.
		final HSSFFont font = workbook.createFont();
		font.setFontName("Arial");
		font.setFontHeightInPoints((short) groesse);
		return font;
	}

	public HSSFFont createBoldNormalFont(final int groesse) {
		final HSSFFont font = createNormalFont(groesse);
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		return font;
	}

	/**
	 * @return das Zahlenformat mit zwei Nachkommastellen
	 */
	public short getDoubleFormat() {
		// getFormat returns the index of this pattern, and registers the pattern in the workbook's
		// table first if it is not there yet.
		return workbook.createDataFormat().getFormat("#,##0.00");
	}

	public HSSFCellStyle getHeaderBoldNormalCenterTopStyle() {
		if (headerBoldNormalCenterTopStyle == null) {
			headerBoldNormalCenterTopStyle = createCellStyle();
			headerBoldNormalCenterTopStyle.setFont(createBoldNormalFont(8));
			headerBoldNormalCenterTopStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			headerBoldNormalCenterTopStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
			// Lets long header text break into several lines within the column width.
			headerBoldNormalCenterTopStyle.setWrapText(true);
		}
		return headerBoldNormalCenterTopStyle;
	}

	public HSSFCellStyle getNormalLeftStyle() {
		if (normalLeftStyle == null) {
			normalLeftStyle = createCellStyle();
			normalLeftStyle.setFont(createNormalFont(8));
			normalLeftStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
			normalLeftStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
		}
		return normalLeftStyle;
	}

	public HSSFCellStyle getIntegerNormalRightStyle() {
		if (integerNormalRightStyle == null) {
			integerNormalRightStyle = createCellStyle();
			integerNormalRightStyle.setFont(createNormalFont(8));
			integerNormalRightStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
			integerNormalRightStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
			// The pattern "0" shows the number rounded to a whole, so 2.6 appears as 3.
			integerNormalRightStyle.setDataFormat(workbook.createDataFormat().getFormat("0"));
		}
		return integerNormalRightStyle;
	}

	public HSSFCellStyle getDoubleNormalRightStyle() {
		if (doubleNormalRightStyle == null) {
			doubleNormalRightStyle = createCellStyle();
			doubleNormalRightStyle.setFont(createNormalFont(8));
			doubleNormalRightStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
			doubleNormalRightStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
			doubleNormalRightStyle.setDataFormat(getDoubleFormat());
		}
		return doubleNormalRightStyle;
	}

	public HSSFCellStyle getBoldCenterStyle() {
		if (boldCenterStyle == null) {
			boldCenterStyle = createCellStyle();
			boldCenterStyle.setFont(createBoldNormalFont(8));
			boldCenterStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			boldCenterStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
		}
		return boldCenterStyle;
	}
}
