package de.archimedon.emps.server.dataModel.xml.vorlage.interfaces;

/**
 * Namen der Tags und Attribute der XML-Vorlagen; der Leser der Tagesuebersicht liest keine davon.
 */
public interface XmlVorlageTagAttributeNameConstants {
}
