/*
 * Constants shared by the node: identifier bit length, contact and parallelism limits, expiry in
 * seconds, and the row and column separators.
 */
package iit.cnr.it.kademlia.configuration;

public final class DefaultConfiguration {

	public static final int BIT_SIZE = 160;
	public static final int MAX_CONTACTS = 2;
	public static final int PARALLELISM = 2;
	public static final int TIME_EXPIRE = 24 * 60 * 60; // 24 hour
	public static final String ROW_SEPARATOR = "###";
	public static final String COLUMN_SEPARATOR = "#-#";

}
