package it.cnr.iit.usagecontrolframework.configuration.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A table of the settings: its name and its fields, in column order.
 */
@XmlRootElement(name = "table")
@XmlAccessorType(XmlAccessType.FIELD)
public class XMLTable {

	private String name;
	/**
	 * Each <field> element adds one entry, in document order; KademliaDriverTest relies on that
	 * order for the columns a select returns.
	 */
	@XmlElement(name = "field")
	private List<XMLField> fields = new ArrayList<XMLField>();

	public String getName() {
		return name;
	}

	public List<XMLField> getFields() {
		return fields;
	}
}
