package de.archimedon.base.util.excel.excelExporter;

import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFooter;
import org.apache.poi.hssf.usermodel.HSSFHeader;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;

/**
 * Schreibt ein Tabellenblatt einer neuen Arbeitsmappe (.xls) Zeile fuer Zeile, Zelle fuer Zelle ab einer Auswahl,
 * und gibt der geoeffneten Mappe in Excel (ueber COM) den letzten Schliff.
 */
public class XmlExportToExcelMaker {

	/** Excel-Konstante xlMedium fuer die Rahmenstaerke 3 */
	private static final int XL_MEDIUM = -4138;

	private final String dateiname;
	private final int startSpalte;
	private final HSSFWorkbook workbook;
	private final HSSFSheet sheet;
	private int selectedRow;
	private int selectedCell;

	public XmlExportToExcelMaker(final String dateiname, final String blattname, final int startZeile,
			final int startSpalte, final AbstractExcelStyles styles, final boolean querformat) {
		this.dateiname = dateiname;
		this.startSpalte = startSpalte;
		this.workbook = new HSSFWorkbook();
		this.sheet = workbook.createSheet(blattname);
		sheet.getPrintSetup().setLandscape(querformat);
		styles.setWorkbook(workbook);
		// die Auswahl steht vor der Startzeile und -spalte
		this.selectedRow = startZeile - 1;
		this.selectedCell = startSpalte - 1;
	}

	/**
	 * Waehlt die naechste Zeile aus (legt sie an) und setzt die Zellauswahl vor ihre erste Zelle.
	 */
	public void insertRow() {
		selectedRow++;
		selectedCell = startSpalte - 1;
		getRow(selectedRow);
	}

	/**
	 * @return die naechste Zelle der ausgewaehlten Zeile, nun ausgewaehlt
	 */
	public HSSFCell insertCell() {
		selectedCell++;
		return getCell(selectedRow, selectedCell);
	}

	/**
	 * @return die Zelle an dieser Stelle, nun ausgewaehlt; Zeile und Zelle werden nur angelegt, wo sie fehlen.
	 */
	public HSSFCell getHSSFCell(final int zeile, final int spalte) {
		selectedRow = zeile;
		selectedCell = spalte;
		return getCell(zeile, spalte);
	}

	private HSSFRow getRow(final int zeile) {
		final HSSFRow row = sheet.getRow(zeile);
		return row == null ? sheet.createRow(zeile) : row;
	}

	private HSSFCell getCell(final int zeile, final int spalte) {
		final HSSFRow row = getRow(zeile);
		final HSSFCell cell = row.getCell(spalte);
		return cell == null ? row.createCell(spalte) : cell;
	}

	public void writeNewCell(final Object wert, final HSSFCellStyle style) {
		writeCell(insertCell(), wert, style);
	}

	/**
	 * Zahlen werden als Zahl geschrieben, andere Werte als Text.
	 */
	public void writeCell(final HSSFCell cell, final Object wert, final HSSFCellStyle style) {
		if (wert instanceof Number) {
			cell.setCellValue(((Number) wert).doubleValue());
		} else {
			cell.setCellValue(wert == null ? null : wert.toString());
		}
		cell.setCellStyle(style);
	}

	/**
	 * Verbindet den Bereich; ein Bereich aus einer Zelle bleibt, wie er ist.
	 */
	public void addMergedRegion(final int vonZeile, final int vonSpalte, final int bisZeile, final int bisSpalte) {
		if (vonZeile != bisZeile || vonSpalte != bisSpalte) {
			sheet.addMergedRegion(new CellRangeAddress(vonZeile, bisZeile, vonSpalte, bisSpalte));
		}
	}

	/**
	 * @return die Buchstaben der Spalte (0 = A, 26 = AA)
	 */
	public String getSpaltenName(final int spalte) {
		return CellReference.convertNumToColString(spalte);
	}

	public int getSelectedRow() {
		return selectedRow;
	}

	public void setSelectedRow(final int selectedRow) {
		this.selectedRow = selectedRow;
	}

	public int getSelectedCell() {
		return selectedCell;
	}

	public void setSelectedCell(final int selectedCell) {
		this.selectedCell = selectedCell;
	}

	public HSSFHeader getHeader() {
		return sheet.getHeader();
	}

	public HSSFSheet getSelectedSheet() {
		return sheet;
	}

	/**
	 * @param format
	 *            z.B. "Seite %1s von %2s": Seitennummer und Seitenanzahl
	 */
	public void setStandardFooter(final HSSFSheet sheet, final String format) {
		sheet.getFooter().setCenter(String.format(format, HSSFFooter.page(), HSSFFooter.numPages()));
	}

	public void createFreezePane(final int spalte, final int zeile) {
		sheet.createFreezePane(spalte, zeile);
	}

	/**
	 * Schreibt die Arbeitsmappe unter ihrem Dateinamen in das aktuelle Verzeichnis.
	 */
	public void writeDocument() throws IOException {
		try (FileOutputStream out = new FileOutputStream(dateiname)) {
			workbook.write(out);
		}
	}

	public String getDateiname() {
		return dateiname;
	}

	// Excel (COM): Spalten und Zeilen 0-basiert wie im Blatt, ausser den Zeilen der Drucktitel und des Autofilters

	private Dispatch getRange(final Dispatch sheet, final String adresse) {
		return Dispatch.call(sheet, "Range", adresse).toDispatch();
	}

	private String getSpalten(final int vonSpalte, final int bisSpalte) {
		return getSpaltenName(vonSpalte) + ":" + getSpaltenName(bisSpalte);
	}

	private String getZellen(final int vonSpalte, final int vonZeile, final int bisSpalte, final int bisZeile) {
		return getSpaltenName(vonSpalte) + (vonZeile + 1) + ":" + getSpaltenName(bisSpalte) + (bisZeile + 1);
	}

	public void setAutoSizeForColumn(final Dispatch sheet) {
		Dispatch.call(Dispatch.get(sheet, "Columns").toDispatch(), "AutoFit");
	}

	public void setAutoSize(final Dispatch sheet, final int vonSpalte, final int bisSpalte) {
		Dispatch.call(Dispatch.get(getRange(sheet, getSpalten(vonSpalte, bisSpalte)), "Columns").toDispatch(), "AutoFit");
	}

	public void setAutoFilter(final Dispatch sheet, final int vonSpalte, final int bisSpalte) {
		Dispatch.call(getRange(sheet, getSpalten(vonSpalte, bisSpalte)), "AutoFilter");
	}

	/**
	 * @param zeile
	 *            die Zeile (1-basiert) mit den Filtern
	 */
	public void setAutoFilter2(final Dispatch sheet, final int vonSpalte, final int bisSpalte, final int zeile) {
		Dispatch.call(getRange(sheet, getZellen(vonSpalte, zeile - 1, bisSpalte, zeile - 1)), "AutoFilter");
	}

	public void setCellBreite(final Dispatch sheet, final int vonSpalte, final int bisSpalte, final int breite) {
		Dispatch.put(getRange(sheet, getSpalten(vonSpalte, bisSpalte)), "ColumnWidth", breite);
	}

	/**
	 * @param vonZeile
	 *            erste Zeile (1-basiert), die auf jeder Seite gedruckt wird
	 */
	public void setPrintTitleRows(final Dispatch sheet, final int vonZeile, final int bisZeile) {
		Dispatch.put(Dispatch.get(sheet, "PageSetup").toDispatch(), "PrintTitleRows", "$" + vonZeile + ":$" + bisZeile);
	}

	/**
	 * @param staerke
	 *            1 = haarfein, 2 = duenn, 3 = mittel, 4 = dick
	 */
	public void setBorderOnZellen(final Dispatch sheet, final int vonSpalte, final int vonZeile, final int bisSpalte,
			final int bisZeile, final int staerke) {
		final Dispatch borders = Dispatch.get(getRange(sheet, getZellen(vonSpalte, vonZeile, bisSpalte, bisZeile)), "Borders").toDispatch();
		Dispatch.put(borders, "Weight", staerke == 3 ? XL_MEDIUM : staerke);
	}

	public void addComment(final Dispatch sheet, final String text, final int spalte, final int zeile, final int breite,
			final int hoehe) {
		final Dispatch comment = Dispatch.call(getRange(sheet, getSpaltenName(spalte) + (zeile + 1)), "AddComment", text).toDispatch();
		final Dispatch shape = Dispatch.get(comment, "Shape").toDispatch();
		Dispatch.put(shape, "Width", breite);
		Dispatch.put(shape, "Height", hoehe);
	}

	public void releaseExcel() {
		ComThread.Release();
	}
}
