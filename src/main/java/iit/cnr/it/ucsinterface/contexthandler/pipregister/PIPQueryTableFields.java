package iit.cnr.it.ucsinterface.contexthandler.pipregister;

/**
 * Enumeration paired to the structure of the columns contained in the
 * {@link PIPQueryTable}
 * 
 *
 */
public enum PIPQueryTableFields {

	/**
	 * Rows are read by the column names host, port, attributeId, category and id, so renaming a
	 * constant does not change those lookups.
	 */
	ID, // reference to the entry in the table
	HOST, // the ip or host-name where this pip is deployed
	PORT, // port where it is waiting for request
	ATTRIBUTEID, // identifier of the attribute it takes care of
	CATEGORY, // in the subject object or action category
	GENERIC
}
