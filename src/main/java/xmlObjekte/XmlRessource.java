/*
 * Links one person to the times booked for them. The times list starts empty, grows only through
 * addXmlZeiten and is returned live.
 */
package xmlObjekte;

import java.util.ArrayList;
import java.util.List;

public class XmlRessource {

	private XmlPerson person;
	private final List<XmlZeiten> xmlZeitenList = new ArrayList<XmlZeiten>();

	public XmlPerson getPerson() {
		return person;
	}

	public void setPerson(final XmlPerson person) {
		this.person = person;
	}

	public void addXmlZeiten(final XmlZeiten xmlZeiten) {
		xmlZeitenList.add(xmlZeiten);
	}

	public List<XmlZeiten> getXmlZeitenList() {
		return xmlZeitenList;
	}
}
