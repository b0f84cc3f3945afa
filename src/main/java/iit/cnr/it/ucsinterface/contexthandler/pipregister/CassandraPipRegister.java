/*
 * Keeps one process-wide PIP register in a Cassandra table in the "ucs" keyspace, recording which
 * host and port serves each attribute id. getInstance creates the instance once under LOCK. The
 * constructor sets initialized and calls start, which opens a session and creates the
 * PIPQueryTable table, clearing the flag if creation fails. addPips, getPipQueryInformations and
 * getAttributesForIP refuse to run unless that flag is set. Each operation builds a CQL string
 * through the Cassandra helper and fetches a fresh session from CassandraDatabase before executing
 * it.
 */
package iit.cnr.it.ucsinterface.contexthandler.pipregister;

import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Session;

import iit.cnr.it.apachecassandra.api.Cassandra;
import iit.cnr.it.apachecassandra.api.structure.Table;
import iit.cnr.it.cassandradatabase.CassandraDatabase;
import iit.cnr.it.ucsinterface.pip.PIPCHInterface;

import it.cnr.iit.usagecontrolframework.configuration.xmlclasses.XMLPipRegister;
import it.cnr.iit.xacmlutilities.Attribute;
import it.cnr.iit.xacmlutilities.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Class that defines Cassandra PIPRegister that our ContextHandler is going to
 * use as core database.
 * 
 * 
 */

//TODO implement a more flexible architecture for this purpose
public final class CassandraPipRegister implements PIPRegisterInterface {

	private XMLPipRegister configuration;
	/**
	 * Keyspace passed to CassandraDatabase on every session lookup.
	 */
	private String keyspace = "ucs";
	/**
	 * Reassigned by a new session lookup before each query rather than reused from start.
	 */
	private Session session;
	/**
	 * volatile so that a value written by start in one thread is visible to threads calling the
	 * query methods.
	 */
	private volatile boolean initialized = false;

	/**
	 * One shared instance guarded by LOCK. Whichever getInstance call runs first picks the
	 * constructor, and any configuration passed later is ignored.
	 */
	private static CassandraPipRegister cassandraPipRegister;
	private static final Object LOCK = new Object();

	/**
	 * Constructor that will start immediately the cluster.
	 * 
	 * @param configuration
	 *            the configuration file which contains all the informations
	 */
	private CassandraPipRegister(XMLPipRegister configuration) {

		// A null configuration returns before start, so initialized stays false and every method
		// guarded by checkInitialized returns false or null.
		if (configuration == null)
			return;

		this.configuration = configuration;

		try {
			// The flag has to be set before start, because start returns false immediately while
			// it is false.
			this.initialized = true;
			this.start();
		} catch (Exception e) {

			// If start throws, the instance is still kept by getInstance and initialized stays
			// true.
			e.printStackTrace();
			LOGGER.log(Level.SEVERE, "Exception raised in cluster creation");
		}
	}

	private CassandraPipRegister() {

		try {
			this.initialized = true;
			this.start();
		} catch (Exception e) {

			e.printStackTrace();
			LOGGER.log(Level.SEVERE, "Exception raised in cluster creation");
		}
	}

	public static CassandraPipRegister getInstance() {

		// The check and the creation sit in one synchronized block so concurrent first callers
		// build only one instance.
		synchronized (LOCK) {

			if (cassandraPipRegister == null)
				cassandraPipRegister = new CassandraPipRegister();
		}

		return cassandraPipRegister;
	}

	/**
	 * The configuration is used only if no instance exists yet; otherwise the existing one is
	 * returned unchanged.
	 */
	public final static CassandraPipRegister getInstance(XMLPipRegister configuration) {

		synchronized (LOCK) {

			if (cassandraPipRegister == null)
				cassandraPipRegister = new CassandraPipRegister(configuration);
		}
		return cassandraPipRegister;
	}

	public Boolean start() {

		if (!this.initialized)
			return false;

		try {

			// If no session can be obtained, start returns null rather than false and initialized
			// stays true; unboxing that null result throws NullPointerException.
			session = CassandraDatabase.getInstance().getSession(keyspace);

		} catch (Exception e) {

			e.printStackTrace();

			// there could be other reason for a localhost not to have up a
			// cluster
			return null;
		}
		// Only the PIPQueryTable schema is created; a reported failure clears the flag so later
		// calls are refused.
		ArrayList<Table> list = new ArrayList<Table>();
		list.add(PIPQueryTable.getInstance());
		boolean value = Cassandra.createTables(session, list);

		if (!value) {
			LOGGER.log(Level.SEVERE, "Error in creating the tables, contact administrator");
			this.initialized = false;
			return false;
		}

		return true;
	}

	@Override
	public boolean addPips(List<PIPCHInterface> pipList, String host, String port) {

		if (!checkInitialized())
			return false;

		try {

			// A null list or PIP throws inside the try and yields false; rows inserted before the
			// failure remain.
			for (PIPCHInterface pip : pipList) {
				for (Attribute attribute : pip.getAttributes()) {

					// The object only carries the values; they are passed to the insert in the
					// order attributeId, category, host, port.
					PIPQueryTable pipQueryTable = new PIPQueryTable(host,
							port, attribute.getAttributeId(), attribute.getCategory());
					String command = Cassandra.insertValues(PIPQueryTable.getInstance(),
							pipQueryTable.getAttributeId(), pipQueryTable.getCategory(),
							pipQueryTable.getHost(), pipQueryTable.getPort());
					// The session is fetched again for every single attribute insert.
					session = CassandraDatabase.getInstance().getSession(keyspace);
					session.execute(command);
				}
			}
			return true;

		} catch (Exception e) {
			return false;
		}

	}

	private boolean checkInitialized() {

		if (!this.initialized) {
			LOGGER.log(Level.SEVERE, "Register was not initialized correctly");
			return false;
		}

		return true;
	}

	@Override
	public PIPQueryTable getPipQueryInformations(String attributeId) {

		// Uninitialized state, a null id and an empty id all return null, the same as when nothing
		// matches.
		if (!checkInitialized() || attributeId == null || attributeId.isEmpty()) {

			LOGGER.log(Level.SEVERE, "Invalid parameter or invalid table " + attributeId);
			return null;
		}

		PIPQueryTableFields[] pipRegisterTableFields = new PIPQueryTableFields[1];
		pipRegisterTableFields[0] = PIPQueryTableFields.ATTRIBUTEID;

		String[] values = new String[1];
		values[0] = attributeId;

		String command = Cassandra.selectEntries(PIPQueryTable.getInstance(), pipRegisterTableFields,
				values);
		ResultSet resultSet = null;

		try {

			session = CassandraDatabase.getInstance().getSession(keyspace);
			resultSet = session.execute(command);

		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}

		List<Row> rows = resultSet.all();

		// Returns on the first row, so when several rows share an attribute id only the first one
		// Cassandra yields is used; no rows gives null.
		for (Row row : rows) {

			return new PIPQueryTable(row.getString("host"), row.getString("port"),
					row.getString("attributeId"), Category.toCATEGORY(row.getString("category")));
		}

		return null;
	}

	// TODO which interface ?
	// as pip query table we store the host or the reference point to pip ?
	public void invalidatePip(String host) {

		// Selects every row whose HOST equals the given host.
		PIPQueryTableFields[] pipRegisterTableFields = new PIPQueryTableFields[1];
		pipRegisterTableFields[0] = PIPQueryTableFields.HOST;

		String[] value = new String[1];
		value[0] = host;

		String command = Cassandra.selectEntries(PIPQueryTable.getInstance(), pipRegisterTableFields,
				value);

		try {

			session = CassandraDatabase.getInstance().getSession(keyspace);
			ResultSet result = session.execute(command);

			String[] values = new String[1];
			values[0] = "UNAVAILABLE";

			List<Row> rows = result.all();

			for (Row row : rows) {

				String id = row.getString("id");

				// Each matching row is updated by its id, with HOST as the field given the value
				// UNAVAILABLE, so later lookups by the original host stop matching it.
				command = Cassandra.updateValues(PIPQueryTable.getInstance(), PIPQueryTableFields.ID,
						id, values, pipRegisterTableFields);
				session.execute(command);
			}

		} catch (Exception e) {

			// Failures are only printed; the caller gets no result either way.
			e.printStackTrace();
		}

	}

	@Override
	public ArrayList<PIPQueryTable> getAttributesForIP(String ip) {

		if (!checkInitialized() || ip == null || ip.isEmpty()) {

			LOGGER.log(Level.SEVERE, "Invalid parameter or invalid table " + ip);
			return null;
		}

		PIPQueryTableFields[] pipRegisterTableFields = new PIPQueryTableFields[1];
		pipRegisterTableFields[0] = PIPQueryTableFields.HOST;

		String[] values = new String[1];
		values[0] = ip;

		String command = Cassandra.selectEntries(PIPQueryTable.getInstance(), pipRegisterTableFields,
				values);
		ResultSet resultSet = null;

		try {

			session = CassandraDatabase.getInstance().getSession(keyspace);
			resultSet = session.execute(command);

		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}

		// A host with no rows gives an empty list, unlike the null returned for bad input or a
		// failed query.
		ArrayList<PIPQueryTable> list = new ArrayList<PIPQueryTable>();
		List<Row> rows = resultSet.all();

		for (Row row : rows) {

			PIPQueryTable pipQuery = new PIPQueryTable(row.getString("host"), row.getString("port"),
					row.getString("attributeId"), Category.toCATEGORY(row.getString("category")));
			list.add(pipQuery);

		}

		return list;
	}
}
