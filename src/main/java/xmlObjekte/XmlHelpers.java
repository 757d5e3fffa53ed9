package xmlObjekte;

import de.archimedon.base.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class XmlHelpers {

	private static XmlHelpers xmlHelpers;

	public static XmlHelpers getInstance() {
		if (xmlHelpers == null) {
			xmlHelpers = new XmlHelpers();
		}
		return xmlHelpers;
	}

	/**
	 * @param datum
	 *            Datum im Format yyyy-MM-dd
	 * @return das Datum (lokale Mitternacht) oder null, falls der Text (noch) kein Datum ist: SAX kann einen Text in
	 *         Teilen liefern.
	 */
	public DateUtil createDateFromString(final String datum) {
		try {
			return new DateUtil(new SimpleDateFormat("yyyy-MM-dd").parse(datum));
		} catch (final ParseException e) {
			return null;
		}
	}
}
