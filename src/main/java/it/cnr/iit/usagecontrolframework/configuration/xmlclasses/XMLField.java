package it.cnr.iit.usagecontrolframework.configuration.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A field of a table of the settings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XMLField {

	/**
	 * Filled from the <name> child of a <field> element, since access is by field.
	 */
	private String name;

	public String getName() {
		return name;
	}
}
