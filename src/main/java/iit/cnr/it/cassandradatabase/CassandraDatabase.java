/*
 * Keeps one shared instance that connects to a Cassandra cluster described by XML configuration
 * and hands out one driver Session per keyspace. initialize must succeed before getSession is
 * used, since getSession returns null while the initialized flag is false. Once initialize has
 * succeeded, further calls do nothing, but a call that failed to create a keyspace leaves the flag
 * false, so a later call starts again from building the cluster. getSession opens a session for a
 * keyspace on first request, caches it and issues USE on every call.
 */
package iit.cnr.it.cassandradatabase;

import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Session;

import iit.cnr.it.apachecassandra.api.Cassandra;
import iit.cnr.it.cassandradatabase.exceptions.UndefinedKeyspaceException;

import it.cnr.iit.usagecontrolframework.configuration.xmlclasses.XMLCassandra;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CassandraDatabase {

	private static final String DEFAULT_KEYSPACE = "ucs";
	private Cluster cluster;
	private Session session;
	/**
	 * Keyed by keyspace name and touched only inside the synchronized getSession.
	 */
	private HashMap<String, Session> sessions = new HashMap<String, Session>();
	private static CassandraDatabase cassandraDatabase = null;
	/**
	 * Becomes true only after every keyspace creation, and in the single-keyspace branch the USE,
	 * has succeeded.
	 */
	private volatile boolean initialized = false;
	private final static Logger LOGGER = Logger.getLogger(CassandraDatabase.class.getName());
	
	private CassandraDatabase(){

	}

	/**
	 * Creates the instance on first call and returns that same one afterwards.
	 */
	public static CassandraDatabase getInstance() {
		if (cassandraDatabase == null)
			cassandraDatabase = new CassandraDatabase();
		return cassandraDatabase;
	}

	public void initialize(XMLCassandra configuration) {
		if (initialized)
			return;

		cluster = Cluster.builder()
				.addContactPoint(configuration.getHost())
				.withClusterName(configuration.getCluster()).build();

		// With a keyspace count other than one, every listed keyspace is created; with exactly
		// one, the listed name is not read and the default "ucs" keyspace is created and selected
		// on the shared session instead.
		if (configuration.getKeyspaces().size() != 1) {
			session = cluster.connect();
			for (String key : configuration.getKeyspaces()) {
				// The replication factor is parsed from text, so a non-numeric value throws
				// NumberFormatException here.
				boolean value = Cassandra.createKeyspace(key,
						Integer.parseInt(configuration.getReplicator()),
						session);
				if (!value) {
					LOGGER.log(Level.SEVERE,
							"Error in creating the keyspace, contact administrator");
					return;
				}
			}
		
			// all keyspaces have been created
			initialized = true;
		} else {
			session = cluster.connect();
			boolean value = Cassandra.createKeyspace(DEFAULT_KEYSPACE,
					Integer.parseInt(configuration.getReplicator()), session);
			if (!value) {
				LOGGER.log(Level.SEVERE,
						"Error in creating the keyspace, contact administrator");
				return;
			}
			
			ResultSet resultSet = session.execute("USE " + DEFAULT_KEYSPACE + ";");
			// A result not fully fetched ends initialization with the flag still false.
			if (!resultSet.isFullyFetched())
				return;

			initialized = true;
		}
	}

	/**
	 * Throws for a null or empty name, and returns null if initialize has not succeeded or if the
	 * USE result is not fully fetched.
	 */
	public synchronized Session getSession(String keyspace) throws UndefinedKeyspaceException {

		if (keyspace == null || keyspace.isEmpty())
			throw new UndefinedKeyspaceException("Keyspace " + keyspace + "is not valid as function parameter");

		if (!initialized) {
			LOGGER.log(Level.SEVERE,"Cassandradatabase still not initialized");
			return null;
		}

		Session keyspaceSession = sessions.get(keyspace);
		// The first request for a keyspace opens a new connection on the cluster; later requests
		// reuse the cached one.
		if (keyspaceSession == null)
			sessions.put(keyspace, keyspaceSession = cluster.connect());

		// switch the keyspace's own session to it
		ResultSet resultSet = keyspaceSession.execute("USE " + keyspace + ";");
		if (!resultSet.isFullyFetched())
			return null;

		if (keyspaceSession == null)
			throw new UndefinedKeyspaceException("Keyspace" + keyspace + "was not found in this cluster");
		
		return keyspaceSession;
	}

}
