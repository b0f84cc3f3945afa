/*
 * Runs the SQL carried by incoming operations against a local MySQL database through one shared
 * instance. getInstance builds that instance lazily through create, which opens the connection and
 * registers table descriptors. addTable can register more descriptors later. performOperation
 * sends writes through executeUpdate and reads through executeQuery, flattening rows into a
 * separator-delimited string.
 */
package iit.cnr.it.kademlia.basic.dht;

import com.google.gson.Gson;

import iit.cnr.it.kademlia.configuration.DefaultConfiguration;
import iit.cnr.it.kademlia.interfaces.DistributedHashTableInterface;
import iit.cnr.it.kademlia.interfaces.ObjectRepresentedInterface;
import iit.cnr.it.kademlia.interfaces.OperationInterface;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

public class DBMSKademliaDHT implements DistributedHashTableInterface {

	private Connection dbConnection;
	private static DBMSKademliaDHT storage = null;
	private String[] columns = { "id", "name" };
	private HashMap<String, ObjectRepresentedInterface> tables = new HashMap<String, ObjectRepresentedInterface>();

	private DBMSKademliaDHT() {
		// no_code is needed
	}

	private final static synchronized DBMSKademliaDHT create() {

		try {
			storage = new DBMSKademliaDHT();
			storage.dbConnection = DriverManager.getConnection("jdbc:mysql://localhost/kademlia", "root", "DB_PASSWORD");
			return storage;

		} catch (SQLException e) {
			e.printStackTrace();
			// A failed connection resets the shared field, so getInstance returns null now and
			// tries again on its next call.
			storage = null;
			return null;
		}
	}

	private final static synchronized DBMSKademliaDHT create(ObjectRepresentedInterface... list) {
		try {
			storage = new DBMSKademliaDHT();
			storage.dbConnection = DriverManager.getConnection("jdbc:mysql://localhost/kademlia", "root", "DB_PASSWORD");
			for (ObjectRepresentedInterface o : list)
				storage.tables.put(o.getTable(), o);
			return storage;

		} catch (SQLException e) {
			e.printStackTrace();
			storage = null;
			return null;
		}

	}

	public void addTable(ObjectRepresentedInterface param) {
		if (param == null) {
			return;
		}
		storage.tables.put(param.getTable(), param);
	}

	public final static synchronized DBMSKademliaDHT getInstance() {
		if (storage == null)
			create();

		return storage;
	}

	/**
	 * The list is used only when this call creates the instance; an existing instance is returned
	 * unchanged, so later tables go through addTable.
	 */
	public final static synchronized DBMSKademliaDHT getInstance(ObjectRepresentedInterface... list) {
		if (storage == null)
			create(list);

		return storage;
	}

	@Override
	public String performOperation(OperationInterface message) {

		try (Statement stmt = dbConnection.createStatement()) {
			// SQL keywords are written in either case
			String query = message.getQuery().toLowerCase();
			// The lowercased copy is used only for this prefix test; the original text is
			// executed, so quoted values keep their case.
			if (query.startsWith("insert") || query.startsWith("update") || query.startsWith("delete")) {

				stmt.executeUpdate(message.getQuery());

				return null;
			} else {
				ResultSet result = stmt.executeQuery(message.getQuery());

				String[] columns;

				// Columns come from the descriptor registered for the operation's table, or from
				// id and name when none is registered.
				if (tables.containsKey(message.getTable()))
					columns = tables.get(message.getTable()).getColumns();
				else
					columns = this.columns;

				StringBuilder buffer = new StringBuilder();

				int i;
				while (result.next()) {
					// The loop stops before the last column, so that column gets no column
					// separator: with columns id, name and rows (1,a),(2,b) the result is
					// 1#-#a###2#-#b###, and no rows gives an empty string.
					for (i = 0; i < columns.length - 1; i++) {

						buffer.append(result.getString(columns[i]) + DefaultConfiguration.COLUMN_SEPARATOR);

					}
					buffer.append(result.getString(columns[i]));
					buffer.append(DefaultConfiguration.ROW_SEPARATOR);
				}
				return buffer.toString();

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns null, the same value a successful write returns.
			return null;
		}
	}

	private String fillFromResultSet(ResultSet result, ObjectRepresentedInterface core) {
		try {

			ArrayList<ObjectRepresentedInterface> list = new ArrayList<ObjectRepresentedInterface>();
			ObjectRepresentedInterface o;
			while (result.next()) {
				// Each row gets a fresh object of the class named by core, made by reflection, and
				// the list is returned as a JSON array.
				o = (ObjectRepresentedInterface) Class.forName(core.getImplementingClass()).newInstance();
				o.populateFromResultSet(result);
				list.add(o);
			}

			return new Gson().toJson(list.toArray(new ObjectRepresentedInterface[list.size()]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
}
