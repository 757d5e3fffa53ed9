/*
 * Caches the cell styles for the daily project-hours sheet in one shared instance, building each
 * lazily in its getter through the base class's createCellStyle and font helpers. getInstance with
 * a workbook rebinds the existing instance to that workbook. The no-argument form returns whatever
 * instance exists, or creates one with no workbook. Weekend day cells use 25 percent grey for the
 * first weekend day and 40 percent grey for the second, in plain number and bold heading variants.
 */
package excel.tagesuebersichtProjektstunden;

import de.archimedon.base.util.excel.excelExporter.AbstractExcelStyles;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

public class StylesTagesuebersichtProjektstundern extends
		AbstractExcelStyles {
	/**
	 * The single shared instance; every caller of either getInstance form gets this object.
	 */
	private static StylesTagesuebersichtProjektstundern stylesTagesuebersicht;
	
	private HSSFCellStyle boldCenterDunkelStyle;
	private HSSFCellStyle doubleNormalRightSamstagStyle;
	private HSSFCellStyle doubleNormalRightSonntagStyle;
	private HSSFCellStyle boldCenterSamstagStyle;
	private HSSFCellStyle boldCenterSonntagStyle;
	
	private StylesTagesuebersichtProjektstundern(HSSFWorkbook workbook) {
		super(workbook);
	}
	
	public static StylesTagesuebersichtProjektstundern getInstance(){
		return getInstance(null);
	}
	
	/**
	 * Only the first call constructs; later calls with a non-null workbook hand it to setWorkbook,
	 * and a null workbook leaves the current binding as it is.
	 */
	public static StylesTagesuebersichtProjektstundern getInstance(HSSFWorkbook workbook){
		if (stylesTagesuebersicht == null)
			stylesTagesuebersicht = new StylesTagesuebersichtProjektstundern(workbook);
		else if (workbook != null)
			stylesTagesuebersicht.setWorkbook(workbook);
		return stylesTagesuebersicht;
	}	
	
	/**
	 * Clears this class's five cached styles along with the base class's own, so the next getter
	 * call builds them again; HSSF styles belong to the workbook that created them.
	 */
	@Override
	protected void stileVerwerfen(){
		super.stileVerwerfen();
		boldCenterDunkelStyle = doubleNormalRightSamstagStyle = doubleNormalRightSonntagStyle = boldCenterSamstagStyle = boldCenterSonntagStyle = null;
	}
		
	/**
	 * Bold 8 point, centered, on 25 percent grey; the export passes it to WochenImJahrUtil
	 * together with the plain bold style for the day headings.
	 */
	public HSSFCellStyle getBoldCenterDunkelStyle(){
		if (boldCenterDunkelStyle == null){
			boldCenterDunkelStyle = createCellStyle();
			boldCenterDunkelStyle.setFont(createBoldNormalFont(8));
			boldCenterDunkelStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			boldCenterDunkelStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
			boldCenterDunkelStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
			boldCenterDunkelStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		}
		return boldCenterDunkelStyle;
	}
	
	/**
	 * Right-aligned number cell with the base double format on 25 percent grey, used for a
	 * person's first weekend day.
	 */
	public HSSFCellStyle getDoubleNormalRightSamstagStyle(){
		if (doubleNormalRightSamstagStyle == null){
			doubleNormalRightSamstagStyle = createCellStyle();
			doubleNormalRightSamstagStyle.setFont(createNormalFont(8));
			doubleNormalRightSamstagStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
			doubleNormalRightSamstagStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
			doubleNormalRightSamstagStyle.setDataFormat(this.getDoubleFormat());
			doubleNormalRightSamstagStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
			doubleNormalRightSamstagStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		}
		return doubleNormalRightSamstagStyle;
	}
	
	/**
	 * Same settings as the first-weekend-day style but on 40 percent grey, used for the second
	 * weekend day.
	 */
	public HSSFCellStyle getDoubleNormalRightSonntagStyle(){
		if (doubleNormalRightSonntagStyle == null){
			doubleNormalRightSonntagStyle = createCellStyle();
			doubleNormalRightSonntagStyle.setFont(createNormalFont(8));
			doubleNormalRightSonntagStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
			doubleNormalRightSonntagStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
			doubleNormalRightSonntagStyle.setDataFormat(this.getDoubleFormat());
			doubleNormalRightSonntagStyle.setFillForegroundColor(new HSSFColor.GREY_40_PERCENT().getIndex());
			doubleNormalRightSonntagStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		}
		return doubleNormalRightSonntagStyle;
	}
	
	/**
	 * Bold centered variant in the first-weekend-day grey, with the same settings as
	 * boldCenterDunkelStyle.
	 */
	public HSSFCellStyle getBoldCenterSamstagStyle(){
		if (boldCenterSamstagStyle == null){
			boldCenterSamstagStyle = createCellStyle();
			boldCenterSamstagStyle.setFont(createBoldNormalFont(8));
			boldCenterSamstagStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			boldCenterSamstagStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
			boldCenterSamstagStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
			boldCenterSamstagStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		}
		return boldCenterSamstagStyle;
	}
	
	/**
	 * Bold centered variant on the darker 40 percent grey of the second weekend day.
	 */
	public HSSFCellStyle getBoldCenterSonntagStyle(){
		if (boldCenterSonntagStyle == null){
			boldCenterSonntagStyle = createCellStyle();
			boldCenterSonntagStyle.setFont(createBoldNormalFont(8));
			boldCenterSonntagStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			boldCenterSonntagStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
			boldCenterSonntagStyle.setFillForegroundColor(new HSSFColor.GREY_40_PERCENT().getIndex());
			boldCenterSonntagStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		}
		return boldCenterSonntagStyle;
	}
}
