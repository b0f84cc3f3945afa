package it.cnr.iit.xacmlutilities;

/**
 * Category of an XACML attribute.
 */
public enum Category {
	SUBJECT, RESOURCE, ACTION, ENVIRONMENT;

	/**
	 * @return the category whose stored form is the given string, null if none
	 */
	public static Category toCATEGORY(String string) {
		for (Category category : values()) {
			// The match is on the exact, case-sensitive enum name: "SUBJECT" matches, "subject"
			// gives null.
			if (category.toString().equals(string))
				return category;
		}
		return null;
	}
}
