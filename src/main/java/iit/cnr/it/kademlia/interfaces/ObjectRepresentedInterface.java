package iit.cnr.it.kademlia.interfaces;

import java.sql.ResultSet;

/**
 * Interface that gives some methods to be implemented in order to translate
 * an object to a row and vice versa
 * 
 */
public interface ObjectRepresentedInterface
{
	/**
	 * Gets the name of table to hold the representing record
	 * @return
	 */
	public String getTable();

	/**
	 * Gets the name of columns to hold the values 
	 * @return
	 */
	public String[] getColumns();

	/**
	 * Populates an object giving as parameter the values included in it important
	 * for the storing and the indexing
	 * @param resultSet
	 */
	public void populateFromResultSet(final ResultSet resultSet);

	/**
	 * Populates an object giving as parameter the values included in it important
	 * for the storing and the indexing
	 * @param s
	 * the string containing all the fields of the object in the form [membername]$
	 */
	public void populateFromString(final String s);


	/**
	 * Gets the name of the correct implementing class
	 * @return
	 */
	public String getImplementingClass();

	/**
	 * Gets a string reperesentation of the object starting from the columns
	 * @return
	 */
	public String toString();

	/** Used to complete query to db
	 * 
	 * @return the string containing the columns to handle for the db request
	 */
	public String columnsAsString();
}
