/*
 * Checked exception holding only a message; getSession throws it for null or empty keyspace names.
 */
package iit.cnr.it.cassandradatabase.exceptions;

public class UndefinedKeyspaceException extends Exception {

	private static final long serialVersionUID = 1L;

	public UndefinedKeyspaceException(String message) {
		super(message);
	}

}
