package de.archimedon.emps.server.dataModel.xml.vorlage.interfaces;

/**
 * Werte der Attribute der XML-Vorlagen; der Leser der Tagesuebersicht liest keinen davon.
 */
public interface XmlVorlageAttributeValueConstants {
}
