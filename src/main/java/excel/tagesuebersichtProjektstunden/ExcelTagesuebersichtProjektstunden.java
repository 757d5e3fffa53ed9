/*
 * Builds an .xls daily overview of project hours and then opens it in Excel. The sheet has one row
 * per resource of each work package and one column per day. The constructor fixes the order: page
 * header, title block, data rows and day columns, footer, subtotal row, then writing the file and
 * formatting it through COM. fillDocument sets zeilenanzahl, spaltenanzahl and arbeitspaketList,
 * which the subtotal, border and comment steps read, so it must run before them.
 */
package excel.tagesuebersichtProjektstunden;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import de.archimedon.base.util.excel.excelExporter.XmlExportToExcelMaker;

import excel.ExcelExport;
import excel.XmlExportHelper;
import excel.util.WochenImJahrUtil;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFHeader;

import xmlObjekte.XmlArbeitspaket;
import xmlObjekte.XmlProject;
import xmlObjekte.XmlRessource;
import xmlObjekte.XmlZeiten;

public class ExcelTagesuebersichtProjektstunden extends ExcelExport {

	private final static String[] headerNames =	{"Projekt-Nr.", "Projektname", "AP-Nummer", "AP-Name", "Person", "Kurzzeichen", "Projekt-\nuntertyp", "Summe"};
	
	/**
	 * Last day column index as returned by WochenImJahrUtil; it ends each row's SUM range and
	 * bounds column widths and borders.
	 */
	private int spaltenanzahl;
	
	/**
	 * Zero-based index of the last data row; it starts at 4, the last header row, and grows by one
	 * per resource, so three resources leave it at 7.
	 */
	private int zeilenanzahl;
	
	/**
	 * Work package of each data row in row order, so entry i belongs to sheet row 5 + i;
	 * kommentareEinfuegen relies on this pairing.
	 */
	private final List<XmlArbeitspaket> arbeitspaketList;
	
	public ExcelTagesuebersichtProjektstunden(final String dateiName) throws Exception{
		super(dateiName);
		
		XmlToObjectsTagesuebersichtProjektstunden xmlObjects = new XmlToObjectsTagesuebersichtProjektstunden(dateiName);
		zeilenanzahl = 0;
		
		arbeitspaketList = new ArrayList<XmlArbeitspaket>();
		
		XmlExportToExcelMaker exportToExcelMaker = new XmlExportToExcelMaker(
				XmlExportHelper.getInstance().convertXmlFilenameToExcelFilename(dateiName),
				xmlObjects.getTranslation("Tagesübersicht Projektstunden"),
				0,
				0,
				StylesTagesuebersichtProjektstundern.getInstance(),
				true
			);
		
		setHeaderOfSheet(exportToExcelMaker, xmlObjects);
		setHeaderRowOfSheet(exportToExcelMaker, xmlObjects);
		fillDocument(exportToExcelMaker, xmlObjects);
		exportToExcelMaker.setStandardFooter(
				exportToExcelMaker.getSelectedSheet(),
				xmlObjects.getTranslation("Seite %1s von %2s")
			);
		
		// Must follow fillDocument, since it reads zeilenanzahl and appends its row below the last
		// data row.
		setzeTeilergebnisse(
				exportToExcelMaker,
				xmlObjects
			);
		
		openDocument(exportToExcelMaker, xmlObjects);
	}
	
	private void setHeaderOfSheet(final XmlExportToExcelMaker exportToExcelMaker, final XmlToObjectsTagesuebersichtProjektstunden xmlObjects){
		
		final DateFormat df =
				DateFormat.getDateInstance(DateFormat.SHORT);
		
		HSSFHeader header = exportToExcelMaker.getHeader();
		header.setRight(HSSFHeader.font("Arial", "Bold") + HSSFHeader.fontSize((short) 12) +
				String.format(xmlObjects.getTranslation("Stand: %1s"),
				df.format(xmlObjects.getErstellungsDatum())));
		
		header.setCenter(HSSFHeader.font("Arial", "Bold") + HSSFHeader.fontSize((short) 12) +
				String.format(xmlObjects.getTranslation("Tagesübersicht Projektstunden (Zeitraum: %1s - %2s)"), df.format(xmlObjects.getStartDatum()), df.format(xmlObjects.getEndDatum())));
	}
	
	/**
	 * Each header goes in row 0, and addMergedRegion gets the same column twice with rows 0 and 4
	 * (index++ increments only after being passed). So every title spans five rows, which is why
	 * data starts at row 5 and why freeze pane and print titles cover five rows.
	 */
	private void setHeaderRowOfSheet(final XmlExportToExcelMaker exportToExcelMaker, final XmlToObjectsTagesuebersichtProjektstunden xmlObjects){		
		
		final HSSFCellStyle schriftBoldCenter = StylesTagesuebersichtProjektstundern.getInstance().getHeaderBoldNormalCenterTopStyle();
		
		exportToExcelMaker.insertRow();

		int index = 0;		// In diesem Schritt wird auch der Mergebereich gefuellt 
		for(final String header : headerNames){
			exportToExcelMaker.writeNewCell(xmlObjects.getTranslation(header), schriftBoldCenter);
			exportToExcelMaker.addMergedRegion(0, index, 4, index++);
		}
	}

	/**
	 * Works in two passes: first the seven text columns for every resource, collecting resources
	 * and work packages in row order, then the day headers and each row's daily hours.
	 */
	private void fillDocument(final XmlExportToExcelMaker exportToExcelMaker, final XmlToObjectsTagesuebersichtProjektstunden xmlObjects){
		
		final HSSFCellStyle normalLeftStyle = StylesTagesuebersichtProjektstundern.getInstance().getNormalLeftStyle();
		final HSSFCellStyle integerNormalRightStyle = StylesTagesuebersichtProjektstundern.getInstance().getIntegerNormalRightStyle();
		final HSSFCellStyle doubleNormalRightStyle = StylesTagesuebersichtProjektstundern.getInstance().getDoubleNormalRightStyle();
		final HSSFCellStyle doubleNormalRightStyleSamstag = StylesTagesuebersichtProjektstundern.getInstance().getDoubleNormalRightSamstagStyle();
		final HSSFCellStyle doubleNormalRightStyleSonntag = StylesTagesuebersichtProjektstundern.getInstance().getDoubleNormalRightSonntagStyle();
		final HSSFCellStyle boldCenterStyle = StylesTagesuebersichtProjektstundern.getInstance().getBoldCenterStyle();
		final HSSFCellStyle boldCenterDunkelStyle = StylesTagesuebersichtProjektstundern.getInstance().getBoldCenterDunkelStyle();
		
		int startRow = 4;
		int startCell = 0;
		zeilenanzahl = startRow;
		
		exportToExcelMaker.getHSSFCell(startRow, startCell);
		
		String projektuntertyp;
		XmlRessource xmlRessource;
		
		List<XmlRessource> ressourceList = new ArrayList<XmlRessource>();
		
		// Every resource of every work package gets its own row, so a package with three resources
		// yields three rows.
		for	(XmlProject xmlProject : xmlObjects) {
			for (XmlArbeitspaket xmlArbeitspaket : xmlProject.getArbeitspaktList()) {
				
				for (Iterator<XmlRessource> it = xmlArbeitspaket.getXmlRessourceList().iterator(); it.hasNext();) {
					
					xmlRessource = it.next();
					ressourceList.add(xmlRessource);
					
					zeilenanzahl++;
					
					// das kann ich hier gleich auch mit machen
					arbeitspaketList.add(xmlArbeitspaket);
										
					exportToExcelMaker.insertRow();
					
					projektuntertyp = "";			
					
					List<XmlProject> parentProjekteList = xmlArbeitspaket.getParentProjekteList();
					
					// Column 0 takes the number of the last parent project, column 1 the name of
					// the first, whose subtype fills column 6; without parents, all three stay
					// empty.
					if (parentProjekteList != null && !parentProjekteList.isEmpty()) {
						exportToExcelMaker.writeNewCell(parentProjekteList.get(parentProjekteList.size() - 1).getNummer(), normalLeftStyle);
						XmlProject project = parentProjekteList.get(0);
						exportToExcelMaker.writeNewCell(project.getName(), normalLeftStyle);
						if (project.getProjektuntertyp() != null) {
							projektuntertyp = project.getProjektuntertyp();
						}
					} else {
						exportToExcelMaker.writeNewCell("", normalLeftStyle);
						exportToExcelMaker.writeNewCell("", normalLeftStyle);
						
					}
					
					exportToExcelMaker.writeNewCell(xmlArbeitspaket.getArbeitspaketnummer(), integerNormalRightStyle);
					exportToExcelMaker.writeNewCell(xmlArbeitspaket.getName(), normalLeftStyle);
					exportToExcelMaker.writeNewCell(xmlRessource.getPerson().getNachname() + ", " + xmlRessource.getPerson().getVorname(), normalLeftStyle);
	
					exportToExcelMaker.writeNewCell(xmlRessource.getPerson().getNameToken(), normalLeftStyle);			

					exportToExcelMaker.writeNewCell(projektuntertyp, normalLeftStyle);
					
				}
			}
		}
		
		// Zeit schreiben
		
		startRow = 4;
		startCell = 8;
		
		spaltenanzahl = WochenImJahrUtil.insertTagnummerTagnameWochennummerMonatJahr(
				exportToExcelMaker,
				startRow,
				startCell,
				xmlObjects.getStartDatum(),
				xmlObjects.getEndDatum(),
				boldCenterStyle,
				boldCenterDunkelStyle,
				boldCenterStyle,
				boldCenterStyle
			);

		HSSFCellStyle style = doubleNormalRightStyle;
		
		Double tempArbeitszeit;
		Double arbeitszeit;
		
		Calendar calendar = Calendar.getInstance();
		
		for (Iterator<XmlRessource> it = ressourceList.iterator(); it.hasNext();){
			
			xmlRessource = it.next();
			
			calendar.setTime(xmlObjects.getStartDatum());
			
			// cell starts at 7, and startRow steps from 4 to 5 for the first resource. Selecting a
			// cell makes the next insert or write land one column to its right, so the Summe cell
			// lands in column 7 and the first day in column 8 (I).
			int cell = startCell - 1;
			startRow++;
			
			exportToExcelMaker.getHSSFCell(startRow, cell - 1);
			
			// Summenspalte
			int row = exportToExcelMaker.getSelectedRow() + 1;
			HSSFCell zelle = exportToExcelMaker.insertCell();
			zelle.setCellStyle(doubleNormalRightStyle);
			// getSelectedRow is zero-based and Excel rows are one-based, so data row 5 yields
			// SUM(I6:…6) up to the last day column.
			zelle.setCellFormula("SUM(" + "I" + row + ":" + exportToExcelMaker.getSpaltenName(spaltenanzahl) + row + ")");
			
			
			// Walks the period one day at a time while the day is before the end date. Matching
			// entries' minutes are summed and divided by 60, so 90 and 30 minutes give 2.0 hours;
			// a null time counts as zero. Matching uses Date.equals, so the time of day must agree
			// too.
			while (calendar.getTime().before(xmlObjects.getEndDatum())) {
				
				exportToExcelMaker.getHSSFCell(startRow, cell);
				
				arbeitszeit = 0.0;
				
				for (XmlZeiten xmlZeiten : xmlRessource.getXmlZeitenList()) {
					if (xmlZeiten.getDatum().equals(calendar.getTime())) {
						
						tempArbeitszeit = xmlZeiten.getArbeitszeit();
						
						if(tempArbeitszeit == null) {
							tempArbeitszeit = 0.0;
						} else {						
							tempArbeitszeit = tempArbeitszeit / 60.0;
						}
						
						arbeitszeit = arbeitszeit + tempArbeitszeit; 
					}
				}
				
				// The style is chosen per person and date: the person's first weekend day gets the
				// Saturday style, the second the Sunday style.
				if (calendar.get(Calendar.DAY_OF_WEEK) == xmlRessource.getPerson().getWochenendTag_1(calendar.getTime())) {
					style = doubleNormalRightStyleSamstag;
				} else if (calendar.get(Calendar.DAY_OF_WEEK) == xmlRessource.getPerson().getWochenendTag_2(calendar.getTime())) {
					style = doubleNormalRightStyleSonntag;
				} else {
					style = doubleNormalRightStyle;
				}
				
				// A zero total is written as an empty string, leaving the cell blank instead of
				// showing 0.
				if (arbeitszeit == 0.0) {
					exportToExcelMaker.writeNewCell("", style);
				} else  {
					exportToExcelMaker.writeNewCell(arbeitszeit, style);
				}
	
				
				cell++;
					
				// When cell reaches 254, the write has just gone to column 255, the last column an
				// .xls sheet has, so the row stops there.
				if (cell > 254){
					// TODO: Langen Zeitraum für Projektstunden Übersicht einschränken
					break;
				}
				
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		}

	}

	
	/**
	 * Appends a row below the data whose seven empty cells cover columns 0 to 6. From column 7 on,
	 * SUBTOTAL(9, …) sums Excel rows 6 to zeilenanzahl + 1 per column and leaves out rows the
	 * autofilter hides.
	 */
	private void setzeTeilergebnisse(final XmlExportToExcelMaker exportToExcelMaker, final XmlToObjectsTagesuebersichtProjektstunden xmlObjects) {
		
		final HSSFCellStyle doubleNormalRightStyle = StylesTagesuebersichtProjektstundern.getInstance().getDoubleNormalRightStyle();
        
        Calendar calendar = Calendar.getInstance();
        
        exportToExcelMaker.insertRow();
        
        exportToExcelMaker.insertCell();
        exportToExcelMaker.insertCell();
        exportToExcelMaker.insertCell();
        exportToExcelMaker.insertCell();
        exportToExcelMaker.insertCell();
        exportToExcelMaker.insertCell();
        exportToExcelMaker.insertCell();
        
        calendar.setTime(xmlObjects.getStartDatum()); 
		// Starting one day early gives one extra pass for column 7, the Summe column, so it gets a
		// subtotal too.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		
		HSSFCell zelle;
		int startCell = 7; 
		
		// startCell <= 255 stops at the last .xls column, matching the cap in fillDocument.
		while (calendar.getTime().before(xmlObjects.getEndDatum()) && startCell <= 255) {
			
			zelle = exportToExcelMaker.insertCell();
			zelle.setCellStyle(doubleNormalRightStyle);
			zelle.setCellFormula("SUBTOTAL(9," + exportToExcelMaker.getSpaltenName(startCell) + "6:" +exportToExcelMaker.getSpaltenName(startCell++) + (zeilenanzahl + 1) +")");
			
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
	}
	
	
	/**
	 * Adds one cell comment per data row in column 1, starting at row 5 and advancing with
	 * arbeitspaketList; it works through COM, so it needs the opened sheet.
	 */
	private void kommentareEinfuegen(final Dispatch sheet, final XmlExportToExcelMaker exportToExcelMaker, final XmlToObjectsTagesuebersichtProjektstunden xmlObjects){
		
		String comment = "";
		int zeile = 5;
		String nummerName;
		int length;
		int height;
		
		for (XmlArbeitspaket xmlArbeitspaket : arbeitspaketList) {
			
			comment = "";
			nummerName = "";
			length = -1;
			height = 1;
			
			// Virtual packages get only a translated label. Others list each parent's number and
			// name on its own line, sized by the longest line and the line count: parents of 8 and
			// 9 characters give width 9 * 6 = 54 and height (1 + 2) * 12 = 36.
			if (xmlArbeitspaket.getArbeitspaketTyp().equals("virtual_work_package_ressource")) {
				comment = xmlObjects.getTranslation("Virtuelles Arbeitspaket");
				length = comment.length();
				height = 1;		
				exportToExcelMaker.addComment(sheet, comment, 1, zeile++, (length * 5), (height * 11));				
			} else {
				List<XmlProject> parentProjekteList = xmlArbeitspaket.getParentProjekteList();			
				for (XmlProject xmlProject : parentProjekteList) {
					nummerName = xmlProject.getNummer() + " " + xmlProject.getName();
					comment += nummerName + "\n";					
					if (nummerName.length() > length) {
						length = nummerName.length();
					}
					height++; 					
				} 
				
				if (nummerName.length() > length) {
					length = nummerName.length();
				}
				
				exportToExcelMaker.addComment(sheet, comment, 1, zeile++, (length * 6), (height * 12));
				
			}			
		}
	}
	
	
	/**
	 * Writes the file, then reopens it in Excel for formatting done there; the path joins the
	 * working directory with the file name, which convertXmlFilenameToExcelFilename stripped of
	 * any folder.
	 */
	private void openDocument(final XmlExportToExcelMaker exportToExcelMaker, final XmlToObjectsTagesuebersichtProjektstunden xmlObjects) throws Exception{
		
		exportToExcelMaker.createFreezePane(0, 5);
		
		exportToExcelMaker.writeDocument();
		
		final ActiveXComponent excel = new ActiveXComponent("Excel.Application");
		try {
			final Dispatch workbooks = excel.getProperty("Workbooks").toDispatch();
			final Dispatch work = Dispatch.call(workbooks, "Open", new Object[] {System.getProperty("user.dir") + File.separator + exportToExcelMaker.getDateiname() }).toDispatch();  //Doesn't get Worksheet but Workbook
			final Dispatch sheet = Dispatch.get(work, "ActiveSheet").toDispatch();
		
			exportToExcelMaker.setAutoSizeForColumn(sheet);
		
			exportToExcelMaker.setAutoFilter(sheet, 0, 6);
		
			exportToExcelMaker.setCellBreite(sheet, 8, spaltenanzahl, 5);
		
			exportToExcelMaker.setPrintTitleRows(sheet, 1, 5);
		
			// Frames header rows 0 to 4 here and data rows 5 to zeilenanzahl next; the subtotal
			// row is framed from column 7 on.
			exportToExcelMaker.setBorderOnZellen(sheet, 0, 0, spaltenanzahl, 4, 3);
		
			exportToExcelMaker.setBorderOnZellen(sheet, 0, 5, spaltenanzahl, zeilenanzahl, 2);
		
			// Rahmen für die Teilergebnis-Zeile
			exportToExcelMaker.setBorderOnZellen(sheet, 7, (zeilenanzahl + 1), spaltenanzahl, (zeilenanzahl + 1), 2);
		
			kommentareEinfuegen(sheet, exportToExcelMaker, xmlObjects); 
				
			// Saving follows every COM change so all of them land in the file, before Excel is
			// shown to the user.
			Dispatch.call(work, "Save");
		
			excel.setProperty("Visible", new Variant(true));
		
		} finally {
			// auch wenn ein Aufruf scheitert: die COM-Objekte freigeben, damit das unsichtbare Excel endet
			exportToExcelMaker.releaseExcel();
		}
	}

	
}
