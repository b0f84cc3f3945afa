/*
 * Checked exception that holds only a message, with no cause or extra fields.
 */
package iit.cnr.it.cassandradatabase.exceptions;

public class TableNotCreatedException extends Exception {

	private static final long serialVersionUID = 1L;

	public TableNotCreatedException(String message) {
		super(message);
	}

}
