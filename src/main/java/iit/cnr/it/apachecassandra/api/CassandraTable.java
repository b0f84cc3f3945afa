/*
 * Supplies the Cassandra builders with a table name, ordered columns, enum-to-column mappings and
 * value-to-statement-text conversion.
 */
package iit.cnr.it.apachecassandra.api;

import java.util.ArrayList;

public interface CassandraTable {

	String getTableName();

	ArrayList<String> convertValues(Object... objects);

	<T> String convertToCommand(T object, Enum<?> field);

	String[] retrieveFields();

	String correspondence(Enum<?> key);

	Enum<?> correspondence(String key);
}
