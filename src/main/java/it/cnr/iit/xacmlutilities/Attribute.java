package it.cnr.iit.xacmlutilities;

/**
 * An XACML attribute: its id and its category.
 */
public class Attribute {

	private final String attributeId;
	private final Category category;

	/**
	 * Nothing is checked: a null id or category is kept as given.
	 */
	public Attribute(String attributeId, Category category) {
		this.attributeId = attributeId;
		this.category = category;
	}

	public String getAttributeId() {
		return attributeId;
	}

	public Category getCategory() {
		return category;
	}
}
