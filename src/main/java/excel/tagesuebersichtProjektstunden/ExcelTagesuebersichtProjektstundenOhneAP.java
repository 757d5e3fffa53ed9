/*
 * Builds a daily project-hours report as an .xls sheet from an XML export and then opens it in
 * Excel. The constructor runs every step in a fixed order: page header, two header rows, data
 * rows, footer, a subtotal row, then writing the file and formatting it through COM. fillDocument
 * groups resources by project and person and writes one row per pair, with daily hours from column
 * H onward. It also leaves the last data row index in zeilenanzahl and the day-header utility's
 * result in spaltenanzahl. setzeTeilergebnisse and openDocument read both fields, so they must run
 * after fillDocument.
 */
package excel.tagesuebersichtProjektstunden;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import de.archimedon.base.util.DateUtil;
import de.archimedon.base.util.excel.excelExporter.XmlExportToExcelMaker;

import excel.ExcelExport;
import excel.XmlExportHelper;
import excel.util.WochenImJahrUtil;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFHeader;

import xmlObjekte.XmlArbeitspaket;
import xmlObjekte.XmlPerson;
import xmlObjekte.XmlProject;
import xmlObjekte.XmlRessource;
import xmlObjekte.XmlZeiten;

public class ExcelTagesuebersichtProjektstundenOhneAP extends ExcelExport{

	/**
	 * Headings for the fixed columns A to G; each is translated and merged over rows 1 to 4, and
	 * the day columns start right after them at index 7.
	 */
	private static final String[] headerNames = { 			
			"Projektname",
			"Projekt-Nr.",
			"Personal-\nnummer",
			"Person",
			"Projekt-\nuntertyp",
			"Summe",
			"HRS"
		};
	
	/**
	 * Value returned by WochenImJahrUtil for the day header; used as the last column of each row's
	 * SUM and of the filter, width, border and autosize ranges in openDocument.
	 */
	private int spaltenanzahl;
	/**
	 * Zero-based index of the last data row; fillDocument starts it at 4 and adds one per
	 * project-person row, so with two rows it is 6 and the subtotal formulas cover Excel rows 6 to
	 * 7.
	 */
	private int zeilenanzahl;
	
	
	public ExcelTagesuebersichtProjektstundenOhneAP(String dateiName) throws Exception {
		super(dateiName);
		XmlToObjectsTagesuebersichtProjektstunden xmlObjects = new XmlToObjectsTagesuebersichtProjektstunden(dateiName);
		zeilenanzahl = 0;
	
		// Erzeuge neues Excelsheet
		XmlExportToExcelMaker exportToExcelMaker = new XmlExportToExcelMaker(
				XmlExportHelper.getInstance().convertXmlFilenameToExcelFilename(dateiName),
				xmlObjects.getTranslation("Tagesübersicht Projektstunden"),0,0,
				StylesTagesuebersichtProjektstundern.getInstance(),true);

		// Order matters: the header rows must exist before fillDocument writes the day headings
		// into row 4 and moves the cursor back there, and the subtotal row must follow the last
		// data row.
		setHeaderOfSheet(exportToExcelMaker,xmlObjects);	
		setHeaderRowOfSheet(exportToExcelMaker,xmlObjects);
		fillDocument(exportToExcelMaker, xmlObjects);
		exportToExcelMaker.setStandardFooter(exportToExcelMaker.getSelectedSheet(), xmlObjects.getTranslation("Seite %1s von %2s"));
		setzeTeilergebnisse(exportToExcelMaker, xmlObjects);
		openDocument(exportToExcelMaker, xmlObjects);
	}
		
	
	private void setHeaderOfSheet(
			XmlExportToExcelMaker exportToExcelMaker,
			XmlToObjectsTagesuebersichtProjektstunden xmlObjects) {
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
		HSSFHeader header = exportToExcelMaker.getHeader();
		header.setRight(HSSFHeader.font( "Arial", "Bold") + HSSFHeader.fontSize((short) 12)
						+ String.format(xmlObjects.getTranslation("Stand: %1s"), df.format(xmlObjects.getErstellungsDatum())));
		header.setCenter(HSSFHeader.font( "Arial", "Bold") + HSSFHeader.fontSize((short) 12)
						+ String.format(xmlObjects.getTranslation("Tagesübersicht Projektstunden (Zeitraum: %1s - %2s)"), df.format(xmlObjects.getStartDatum()),
																														  df.format(xmlObjects.getEndDatum()) ));
	}

	private void setHeaderRowOfSheet(
			XmlExportToExcelMaker exportToExcelMaker,
			XmlToObjectsTagesuebersichtProjektstunden xmlObjects) {
		HSSFCellStyle normalLeftStyle = StylesTagesuebersichtProjektstundern.getInstance().getNormalLeftStyle();				
		HSSFCellStyle schriftBoldCenter = StylesTagesuebersichtProjektstundern.getInstance().getHeaderBoldNormalCenterTopStyle();
		
		exportToExcelMaker.insertRow();
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
		String string = String.format(xmlObjects.getTranslation("(Zeitraum: %1s - %2s)"), df.format(xmlObjects.getStartDatum()), df.format(xmlObjects.getEndDatum()) );
        // Every parenthesis in the translated period text is removed before it goes into the cell.
        string = string.replace("(", "").replace(")","");
		exportToExcelMaker.writeNewCell(string, normalLeftStyle);
		// Row 0 holds only the period text, merged over the seven fixed columns 0 to 6.
		exportToExcelMaker.addMergedRegion(0,0,0,6);
		exportToExcelMaker.insertRow();
		int index = 0;
		for (String headerName : headerNames) {
		    exportToExcelMaker.writeNewCell(xmlObjects.getTranslation(headerName), schriftBoldCenter);			
			// Arguments are evaluated left to right, so both column arguments get the same index
			// before it is incremented; each heading spans rows 1 to 4 of its own column.
			exportToExcelMaker.addMergedRegion(1,index,4,index++);
		}
	}

	/**
	 * Rows follow the iteration order of the HashMaps below, first by project and then by person,
	 * so their order in the sheet is not fixed.
	 */
	private void fillDocument(
			XmlExportToExcelMaker exportToExcelMaker,
			XmlToObjectsTagesuebersichtProjektstunden xmlObjects) {
		HSSFCellStyle normalLeftStyle = StylesTagesuebersichtProjektstundern.getInstance().getNormalLeftStyle();
		HSSFCellStyle doubleNormalRightStyle = StylesTagesuebersichtProjektstundern.getInstance().getDoubleNormalRightStyle();
		HSSFCellStyle doubleNormalRightStyleSamstag = StylesTagesuebersichtProjektstundern.getInstance().getDoubleNormalRightSamstagStyle();
		HSSFCellStyle doubleNormalRightStyleSonntag = StylesTagesuebersichtProjektstundern.getInstance().getDoubleNormalRightSonntagStyle();
		
		HSSFCellStyle boldCenterStyle = StylesTagesuebersichtProjektstundern.getInstance().getBoldCenterStyle();
		HSSFCellStyle boldCenterDunkelStyle = StylesTagesuebersichtProjektstundern.getInstance().getBoldCenterDunkelStyle();
								
		int startRow = 4,startCell = 0;
		zeilenanzahl = startRow;
		Map<XmlProject, Map<XmlPerson, List<XmlRessource>>> projektRessourcenMap = new HashMap<XmlProject, Map<XmlPerson,List<XmlRessource>>>();
		List<XmlRessource> ressourcenList;
		Map<XmlPerson, List<XmlRessource>> tempMap;
		XmlPerson person;	
		for (XmlProject xmlProject : xmlObjects) {
			for (XmlArbeitspaket xmlArbeitspaket : xmlProject.getArbeitspaktList()) {
				// Work packages of type virtual_work_package_ressource contribute no rows and no
				// hours.
				if(xmlArbeitspaket.getArbeitspaketTyp().equals("virtual_work_package_ressource"))
					continue;
				for (XmlRessource xmlRessource : xmlArbeitspaket.getXmlRessourceList()) {
					XmlProject projekt = xmlProject;
					List<XmlProject> parentProjekteList = xmlArbeitspaket.getParentProjekteList();
					// Hours are booked to the first parent project when the work package has one,
					// so resources of several subprojects can merge into a single parent row.
					if (parentProjekteList != null && !parentProjekteList.isEmpty()) {
						projekt = parentProjekteList.get(0);
					}
					tempMap = projektRessourcenMap.get(projekt);
					if(tempMap == null)
						tempMap = new HashMap<XmlPerson, List<XmlRessource>>();
					person = xmlRessource.getPerson();
					ressourcenList = tempMap.get(person);
					if(ressourcenList == null)
						ressourcenList = new ArrayList<XmlRessource>();
					ressourcenList.add(xmlRessource);
					tempMap.put(person, ressourcenList);
					projektRessourcenMap.put(projekt, tempMap);
				}
			}
		}
		startRow 	= 4;
		startCell	= 7;
		
		// Writes the day headings from row 4, column 7 (H) for the report period; the returned
		// value becomes spaltenanzahl.
		spaltenanzahl = WochenImJahrUtil.insertTagnummerTagnameWochennummerMonatJahr(exportToExcelMaker, startRow, startCell, xmlObjects.getStartDatum(), xmlObjects.getEndDatum(), boldCenterStyle, boldCenterDunkelStyle, boldCenterStyle, boldCenterStyle);
		
		// Resets the cursor to row 4, column 0 so each insertRow below adds the next data row
		// under the headers.
		exportToExcelMaker.setSelectedRow(4);
		exportToExcelMaker.setSelectedCell(0);
		
		List<XmlRessource> ressourceList;
		HSSFCellStyle style;
		Set<XmlProject> keySet = projektRessourcenMap.keySet();
		for (XmlProject xmlProject : keySet) {
			tempMap = projektRessourcenMap.get(xmlProject);
				Set<XmlPerson> personKeySet = tempMap.keySet();
				for (XmlPerson xmlPerson : personKeySet) {
					zeilenanzahl++;
					exportToExcelMaker.insertRow();
					
					String put = "";
					// A null subtype leaves the cell empty; the two standard names are shown as
					// DE, any other value as it is.
					if(xmlProject.getProjektuntertyp() != null) {
						put = xmlProject.getProjektuntertyp();
						if("Standard PUT".equals(put) || "Standard Projektuntertyp".equals(put))
							put	= "DE";
					}
					
					exportToExcelMaker.writeNewCell(xmlProject.getName(), normalLeftStyle);
					exportToExcelMaker.writeNewCell(xmlProject.getNummer(), normalLeftStyle);
					exportToExcelMaker.writeNewCell(xmlPerson.getPersonalnumber(), normalLeftStyle);
				    exportToExcelMaker.writeNewCell(xmlPerson.getNachname() + ", " + xmlPerson.getVorname(), normalLeftStyle);
				    exportToExcelMaker.writeNewCell(put, normalLeftStyle);
				    
				    startRow++;
 					 HSSFCell zelle = exportToExcelMaker.getHSSFCell(startRow, startCell-(1+2));
					 zelle = exportToExcelMaker.insertCell();
					 zelle.setCellStyle(doubleNormalRightStyle);
		    		 // Sums the row's day cells from H up to the column named for spaltenanzahl;
		    		 // the selected row is zero-based, so for row index 5 and a column name AK the
		    		 // formula reads SUM(H6:AK6).
		    		 zelle.setCellFormula("SUM(H" + (exportToExcelMaker.getSelectedRow() + 1)+ ":" + exportToExcelMaker.getSpaltenName(spaltenanzahl) + (exportToExcelMaker.getSelectedRow() + 1) + ")");
		    		 
		    		 // Column G carries the unit marker under the HRS heading; the next cell is H,
		    		 // where the day values start.
		    		 exportToExcelMaker.writeNewCell("H", normalLeftStyle);
		    		 			    		 
		    		 // A TreeMap keyed by date writes the day cells in calendar order, whatever
		    		 // order the resources come in.
		    		 Map<Date, PersonArbeitszeitAmTag> arbeitszeiten = new TreeMap<Date,PersonArbeitszeitAmTag>();
					 ressourceList = tempMap.get(xmlPerson);
	 					Calendar calendar = Calendar.getInstance();
	 					PersonArbeitszeitAmTag personArbeitszeitAmTag;
						 for (XmlRessource xmlRessource : ressourceList) {
							 // Each resource walks every day from the start date while it is
							 // before the end date, keeping the start's time of day, so a time
							 // entry only matches when its Date equals that instant exactly.
							 calendar.setTime(xmlObjects.getStartDatum());
						    while(calendar.getTime().before(xmlObjects.getEndDatum())) {
						    	Double arbeitszeit = 0.0;
						    	
						    	for (XmlZeiten xmlZeiten : xmlRessource.getXmlZeitenList()) {
						    		if(xmlZeiten.getDatum().equals(calendar.getTime())){
							    		Double tempArbeitszeit = xmlZeiten.getArbeitszeit(); 
							    		// Minutes become hours, for example 450 becomes 7.5; a
							    		// null time counts as zero.
							    		if (tempArbeitszeit == null)
							    			tempArbeitszeit = 0.0;
							    		else
							    			tempArbeitszeit = tempArbeitszeit / 60;
										arbeitszeit += tempArbeitszeit;
							    	}
								}
								personArbeitszeitAmTag = arbeitszeiten.get(calendar.getTime());
								if(personArbeitszeitAmTag == null) {
									personArbeitszeitAmTag = new PersonArbeitszeitAmTag();
									personArbeitszeitAmTag.setPerson(xmlPerson);
									personArbeitszeitAmTag.setDatum(calendar.getTime());
								}
								// Several resources of the same person in one project are summed
								// per day, for example 2.0 and 1.5 hours give 3.5.
								if(personArbeitszeitAmTag.getArbeitszeit() != null && personArbeitszeitAmTag.getArbeitszeit() != 0.0) {
									personArbeitszeitAmTag.setArbeitszeit(personArbeitszeitAmTag.getArbeitszeit() + arbeitszeit);
								}
								else
									personArbeitszeitAmTag.setArbeitszeit(arbeitszeit);
								
								arbeitszeiten.put(calendar.getTime(), personArbeitszeitAmTag);
								calendar.add(Calendar.DATE, 1);
						    }
						}	
						 style = doubleNormalRightStyle;
						for (PersonArbeitszeitAmTag arbeitszeitAmTag : arbeitszeiten.values()) {
							// HSSF sheets hold at most 256 columns (index 0 to 255), so writing
							// stops once the cursor is past index 254.
							if (exportToExcelMaker.getSelectedCell() > 254)
								break;
							calendar.setTime(arbeitszeitAmTag.getDatum());
							// The person's first weekend day for that date gets the lighter grey
							// style and the second the darker one; both are compared with
							// Calendar.DAY_OF_WEEK.
							if(calendar.get(Calendar.DAY_OF_WEEK) == arbeitszeitAmTag.getPerson().getWochenendTag_1(calendar.getTime()))
								style = doubleNormalRightStyleSamstag;
							else if(calendar.get(Calendar.DAY_OF_WEEK) == arbeitszeitAmTag.getPerson().getWochenendTag_2(calendar.getTime()))
								style = doubleNormalRightStyleSonntag;
							else
								style = doubleNormalRightStyle;
							
							// Days without hours are written as empty strings so the cell stays
							// blank; arbeitszeit is never null here because every entry was set
							// above.
							if(arbeitszeitAmTag.getArbeitszeit() == 0.0)
								exportToExcelMaker.writeNewCell("", style);
							else
								exportToExcelMaker.writeNewCell(arbeitszeitAmTag.getArbeitszeit(), style);
						}
				}
		}
	}
	
	/**
	 * One person's summed hours on one day, as collected in the per-row TreeMap.
	 */
	private class PersonArbeitszeitAmTag{
		private Date datum;
		private XmlPerson person;
		private Double arbeitszeit;
		public Date getDatum() {
			return datum;
		}
		public void setDatum(Date datum) {
			this.datum = datum;
		}
		public XmlPerson getPerson() {
			return person;
		}
		public void setPerson(XmlPerson person) {
			this.person = person;
		}
		public Double getArbeitszeit() {
			return arbeitszeit;
		}
		public void setArbeitszeit(Double arbeitszeit) {
			this.arbeitszeit = arbeitszeit;
		}
	}


	/**
	 * Appends a row after the data with SUBTOTAL(9, ...) sums, which Excel computes over only the
	 * rows the AutoFilter leaves visible: one for the Summe column F and one per day column from
	 * H.
	 */
	private void setzeTeilergebnisse(XmlExportToExcelMaker exportToExcelMaker, XmlToObjectsTagesuebersichtProjektstunden xmlObjects) {
		HSSFCellStyle doubleNormalRightStyle = StylesTagesuebersichtProjektstundern.getInstance().getDoubleNormalRightStyle();
        Calendar calendar = Calendar.getInstance();
		exportToExcelMaker.insertRow();
		exportToExcelMaker.insertCell();
		exportToExcelMaker.insertCell();
		exportToExcelMaker.insertCell();
		exportToExcelMaker.insertCell();
		exportToExcelMaker.insertCell();
		int startCell = 5;
		HSSFCell zelle = exportToExcelMaker.insertCell();		
		zelle.setCellStyle(doubleNormalRightStyle);
		// Covers F6 down to row zeilenanzahl+1, which is the last data row in Excel's one-based
		// numbering.
		zelle.setCellFormula("SUBTOTAL(9," + exportToExcelMaker.getSpaltenName(startCell) + "6:" + exportToExcelMaker.getSpaltenName(startCell) + (zeilenanzahl+1) + ")");
		exportToExcelMaker.insertCell();
		startCell = 7;
		calendar.setTime(xmlObjects.getStartDatum());
		// Both bounds move back one day, so the count matches fillDocument: start on the 1st and
		// end on the 4th gives days 1 to 3 there and 0 to 2 here, three formulas each.
		calendar.add(Calendar.DATE, -1);
		DateUtil endDatum = xmlObjects.getEndDatum();
		endDatum = endDatum.addDay(-1);
		// startCell stops at 255, the last HSSF column index; the post-increment in the formula
		// below gives both column names the same letter.
		while(calendar.getTime().before(endDatum) && startCell <= 255) {
			zelle = exportToExcelMaker.insertCell();		
			zelle.setCellStyle(doubleNormalRightStyle);
			zelle.setCellFormula("SUBTOTAL(9," + exportToExcelMaker.getSpaltenName(startCell) + "6:" + exportToExcelMaker.getSpaltenName(startCell++) + (zeilenanzahl+1) + ")");
			calendar.add(Calendar.DATE, 1);
		}
	}
	
	private void openDocument(XmlExportToExcelMaker exportToExcelMaker, XmlToObjectsTagesuebersichtProjektstunden xmlObjects) throws Exception {
		// Freezes the five header rows 0 to 4 before the file is written.
		exportToExcelMaker.createFreezePane(0, 5);
		exportToExcelMaker.writeDocument();
		
		ActiveXComponent excel;
		Dispatch workbooks, work, sheet;	
		excel = new ActiveXComponent("Excel.Application");
		try {
			workbooks = excel.getProperty("Workbooks").toDispatch();

			// The path is the user.dir working directory plus the maker's file name, so Excel
			// finds the file just written only if it lies there.
			work = Dispatch.call(workbooks, "Open", new Object[] { System.getProperty("user.dir") + File.separator + exportToExcelMaker.getDateiname() }).toDispatch();
		
			sheet = Dispatch.get(work, "ActiveSheet").toDispatch();
				
			exportToExcelMaker.setAutoFilter2(sheet, 0, spaltenanzahl, 5);
			exportToExcelMaker.setCellBreite(sheet, 7, spaltenanzahl, 5);
			exportToExcelMaker.setPrintTitleRows(sheet, 1, 5);
			// Borders go on the header block rows 0 to 4, the data rows 5 to zeilenanzahl, and in
			// the subtotal row only on column F and on columns H onward, where setzeTeilergebnisse
			// placed formulas.
			exportToExcelMaker.setBorderOnZellen(sheet, 0, 0, spaltenanzahl, 4, 3);
			exportToExcelMaker.setBorderOnZellen(sheet, 0, 5, spaltenanzahl, zeilenanzahl, 2);
			exportToExcelMaker.setBorderOnZellen(sheet, 5, zeilenanzahl+1, 5, zeilenanzahl+1, 2);
			exportToExcelMaker.setBorderOnZellen(sheet, 7, zeilenanzahl+1, spaltenanzahl, zeilenanzahl+1, 2);
			exportToExcelMaker.setAutoSize(sheet, 0, spaltenanzahl);

		
			// Saving before showing Excel keeps the filter, widths and borders applied through COM
			// in the file.
			Dispatch.call(work,"Save");		
			excel.setProperty("Visible", new Variant(true));
		} finally {
			// auch wenn ein Aufruf scheitert: die COM-Objekte freigeben, damit das unsichtbare Excel endet
			exportToExcelMaker.releaseExcel();
		}
	}
}
