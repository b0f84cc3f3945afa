/*
 * Checks that CassandraDatabase gives no session until initialize has read cassandra.xml, and that
 * CassandraPipRegister answers false or null until then. After initialize, the ucs session is
 * logged into a ucs keyspace that exists on the cluster. An empty keyspace name raises
 * UndefinedKeyspaceException.
 */
package iit.cnr.it.cassandradatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import iit.cnr.it.apachecassandra.api.Cassandra;
import iit.cnr.it.cassandradatabase.exceptions.UndefinedKeyspaceException;
import iit.cnr.it.ucsinterface.contexthandler.pipregister.CassandraPipRegister;

import it.cnr.iit.usagecontrolframework.configuration.xmlclasses.XMLCassandra;
import it.cnr.iit.usagecontrolframework.configuration.xmlclasses.XMLPipRegister;

import java.util.List;

import javax.xml.bind.JAXB;

import org.junit.Test;

import com.datastax.driver.core.Session;

public class CassandraDatabaseTest {

	@Test
	public void sessionsAndTheRegisterNeedTheDatabaseInitialized() throws Exception {
		CassandraDatabase database = CassandraDatabase.getInstance();
		// These asserts hold only while the singleton is uninitialized, so they rely on nothing
		// earlier in the same JVM having called initialize.
		assertNull(database.getSession("ucs"));
		CassandraPipRegister register = CassandraPipRegister.getInstance(new XMLPipRegister());
		assertFalse(register.addPips(List.of(), "test-host", "8080"));
		assertNull(register.getPipQueryInformations("test-subject"));
		assertNull(register.getAttributesForIP("test-host"));

		database.initialize(JAXB.unmarshal(getClass().getResource("/cassandra.xml"), XMLCassandra.class));

		Session session = database.getSession("ucs");
		assertEquals("ucs", session.getLoggedKeyspace());
		assertTrue(Cassandra.isKeyspacePresent("ucs", session.getCluster()));
	}

	@Test(expected = UndefinedKeyspaceException.class)
	public void aSessionNeedsAKeyspace() throws Exception {
		CassandraDatabase.getInstance().getSession("");
	}
}
