/*
 * Builds CQL insert, update, delete and select statements as strings from a CassandraTable, which
 * supplies the table name, the column names and the value-to-literal conversion. The builders only
 * return text, never execute it, and return null when any required argument is null. The keyspace
 * and table helpers do talk to the cluster through a driver Session. createKeyspace and
 * createTables both use getKeyspaceMetadata to read the cluster metadata, and each runs a create
 * statement only for what that metadata lacks.
 */
package iit.cnr.it.apachecassandra.api;

import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.KeyspaceMetadata;
import com.datastax.driver.core.Session;
import com.datastax.driver.core.TableMetadata;

import iit.cnr.it.apachecassandra.api.structure.Field;
import iit.cnr.it.apachecassandra.api.structure.Table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

public class Cassandra {

	private final static boolean DEBUG = false;
	private final static Logger LOGGER = Logger.getLogger(Cassandra.class
			.getName());

	/**
	 * Only static helpers are offered, so no instance can be made.
	 */
	private Cassandra() {
	}

	/**
	 * Columns come from retrieveFields and values from convertValues, paired only by position, so
	 * the values must be given in column order; e.g. columns id, name with converted values 1 and
	 * 'a' give "insert into t (id, name) values (1, 'a');".
	 */
	public static String insertValues(CassandraTable cassandraTable,
			Object... fieldsValues) {
		if (cassandraTable == null || fieldsValues == null)
			return null;

		StringBuilder command = new StringBuilder();
		command.append("insert into " + cassandraTable.getTableName() + " (");
		// The separator ", " follows every column but the last, so no trailing comma reaches the
		// statement.
		for (int i = 0; i < cassandraTable.retrieveFields().length; i++)
			command.append(i == cassandraTable.retrieveFields().length - 1 ? cassandraTable
					.retrieveFields()[i]
					: cassandraTable.retrieveFields()[i] + ", ");

		command.append(") values (");
		ArrayList<String> valuesList = cassandraTable
				.convertValues(fieldsValues);

		for (int i = 0; i < valuesList.size(); i++)
			command.append(i == valuesList.size() - 1 ? valuesList.get(i) + ");"
					: valuesList.get(i) + ", ");

		return command.toString();
	}

	/**
	 * values[i] is written for fieldsToModify[i], so values needs at least as many entries as
	 * fieldsToModify or an ArrayIndexOutOfBoundsException is thrown; e.g. fields mapped to a, b
	 * with values 1, 2 and condition k = 5 give "update t SET a = 1, b = 2 where k = 5;".
	 */
	public static String updateValues(CassandraTable cassandraTable,
			Enum<?> conditionField, Object conditionValue, Object[] values,
			Enum<?>[] fieldsToModify) {

		if (cassandraTable == null || conditionField == null
				|| conditionValue == null || values == null
				|| fieldsToModify == null)
			return null;

		StringBuilder command = new StringBuilder();

		command.append("update " + cassandraTable.getTableName() + " SET ");
		for (int i = 0; i < fieldsToModify.length; i++) {
			command.append(cassandraTable.correspondence(fieldsToModify[i]) + " = ");
			command.append(cassandraTable.convertToCommand(
					values[i], fieldsToModify[i]));
			command.append(i == fieldsToModify.length - 1 ? "" : ", ");
		}

		command.append(" where " + cassandraTable.correspondence(conditionField) + " = ");

		command.append(cassandraTable.convertToCommand(conditionValue, conditionField) + ";");

		return command.toString();
	}

	/**
	 * Deletes by a single equality condition on the column that correspondence maps conditionField
	 * to.
	 */
	public static String deleteEntry(CassandraTable cassandraTable,
			Enum<?> conditionField, Object conditionValue) {
		if (cassandraTable == null || conditionField == null
				|| conditionValue == null)
			return null;
		StringBuilder command = new StringBuilder();

		command.append("delete from " + cassandraTable.getTableName() + " where ");
		command.append(cassandraTable.correspondence(conditionField) + " = ");
		command.append(cassandraTable.convertToCommand(
				conditionValue, conditionField));
		command.append(";");

		return command.toString();
	}

	/**
	 * Returns true at once if the keyspace already exists, without checking its replication
	 * settings; a replication factor of zero or less is rejected before the cluster is contacted.
	 */
	public static boolean createKeyspace(String keyspaceName,
			int replicationFactor, Session session) {

		if ((keyspaceName == null) || (replicationFactor <= 0) || (session == null)) {
			System.out.println("Parameter checking failed");
			return false;
		}

		if (isKeyspacePresent(keyspaceName, session.getCluster()))
			return true;

		session.execute("create keyspace " + keyspaceName
				+ " WITH replication = {'class':'SimpleStrategy', 'replication_factor':"
				+ replicationFactor + "};");
		// Metadata is read again, so the result says whether the driver now sees the new keyspace,
		// not merely that execute returned.
		return isKeyspacePresent(keyspaceName, session.getCluster());
	}

	public static boolean isKeyspacePresent(String keyspaceName,
			Cluster cluster) {
		if (keyspaceName == null || cluster == null)
			return false;
		return getKeyspaceMetadata(keyspaceName, cluster) != null;
	}

	// returns the keyspace of the given name (unquoted CQL names ignore case)
	private static KeyspaceMetadata getKeyspaceMetadata(String keyspaceName,
			Cluster cluster) {
		List<KeyspaceMetadata> keyspaces = cluster.getMetadata().getKeyspaces();
		for (KeyspaceMetadata ksm : keyspaces) {
			if (ksm.getName().equalsIgnoreCase(keyspaceName))
				return ksm;
		}
		return null;
	}

	/**
	 * Conditions are equalities joined with " and ", conditionValues[i] pairing with
	 * conditionFields[i]; the last one ends the statement with "allow filtering", which lets
	 * Cassandra run the filter on columns outside the primary key.
	 */
	public static String selectEntries(CassandraTable cassandraTable,
			Enum<?>[] conditionFields, Object[] conditionValues) {
		if (cassandraTable == null || conditionFields == null
				|| conditionValues == null)
			return null;

		StringBuilder command = new StringBuilder();

		command.append("select * from " + cassandraTable.getTableName() + " where ");
		for (int i = 0; i < conditionFields.length; i++) {
			command.append(cassandraTable.correspondence(conditionFields[i]) + " = ");
			command.append(cassandraTable.convertToCommand(
					conditionValues[i], conditionFields[i]));
			command.append(i == conditionFields.length - 1 ? " allow filtering;"
					: " and ");
		}
		return command.toString();
	}

	/**
	 * Tables are looked up in the session's logged keyspace, so the session must already have
	 * switched to a keyspace with USE.
	 */
	public static boolean createTables(Session session,
			ArrayList<Table> requiredTables) {

		if (session == null || requiredTables == null)
			return false;

		KeyspaceMetadata keyspaceMetadata = getKeyspaceMetadata(
				session.getLoggedKeyspace(), session.getCluster());
		Collection<TableMetadata> toBeFilteredTables = keyspaceMetadata
				.getTables();

		ArrayList<Table> toBeCreated = new ArrayList<Table>();

		for (Table t : requiredTables) {
			if (!findTable(t, toBeFilteredTables))
				toBeCreated.add(t);
		}

		// Nothing to create counts as success.
		if (toBeCreated.size() == 0)
			return true;

		return Cassandra.tableCreation(toBeCreated, session);
	}

	/**
	 * Each table becomes "create table name ( col type PRIMARY KEY, col2 type);", with PRIMARY KEY
	 * written inline after each field whose isKey is true.
	 */
	private static boolean tableCreation(ArrayList<Table> tables,
			Session session) {

		// The first failing execute ends the loop and returns false, and tables created before it
		// stay in place.
		try {
			for (Table table : tables) {
				StringBuilder command = new StringBuilder();

				command.append("create table " + table.getName() + " (");
				for (int index = 0; index < table.getFields().size(); index++) {
					Field field = table.getFields().get(index);
					command.append(" " + field.getName() + " " + field.getType());

					command.append(field.isKey() ? " PRIMARY KEY" : "");
					command.append(index == table.getFields().size() - 1 ? "" : ",");
				}
				command.append(");");

				session.execute(command.toString());
			}
			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Table names are compared case-sensitively here, unlike keyspace names in
	 * getKeyspaceMetadata.
	 */
	private static boolean findTable(Table table,
			Collection<TableMetadata> tables) {
		for (TableMetadata tm : tables) {
			if (tm.getName().equals(table.getName()))
				return true;
		}
		return false;
	}
}
