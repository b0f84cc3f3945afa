/*
 * Tests the Cassandra-backed PIP register against a database configured from cassandra.xml on the
 * test classpath. Setup runs once, and both tests share one register. One test adds two PIPs for a
 * host, finds them by attribute id and by host, then invalidates the host. The other checks that
 * null or empty arguments give false or null.
 */
package iit.cnr.it.ucsinterface.contexthandler.pipregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import iit.cnr.it.cassandradatabase.CassandraDatabase;
import iit.cnr.it.ucsinterface.pip.PIPCHInterface;

import it.cnr.iit.usagecontrolframework.configuration.xmlclasses.XMLCassandra;
import it.cnr.iit.usagecontrolframework.configuration.xmlclasses.XMLPipRegister;
import it.cnr.iit.xacmlutilities.Attribute;
import it.cnr.iit.xacmlutilities.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.bind.JAXB;

import org.junit.BeforeClass;
import org.junit.Test;

public class CassandraPipRegisterTest {

	private static CassandraPipRegister register;

	@BeforeClass
	public static void initialize() {
		CassandraDatabase.getInstance().initialize(
				JAXB.unmarshal(CassandraPipRegisterTest.class.getResource("/cassandra.xml"), XMLCassandra.class));
		// An empty XMLPipRegister is passed.
		register = CassandraPipRegister.getInstance(new XMLPipRegister());
	}

	@Test
	public void pipsAreFoundByAttributeAndByHostUntilTheHostIsInvalidated() {
		// ids of this run, so that rows of earlier runs are not found
		String run = UUID.randomUUID().toString();
		String host = "host-" + run;
		// Each PIPCHInterface is written as a lambda that returns its one attribute, so the
		// interface must have a single abstract method.
		List<PIPCHInterface> pips = List.of(() -> List.of(new Attribute("subject-" + run, Category.SUBJECT)),
				() -> List.of(new Attribute("action-" + run, Category.ACTION)));

		assertTrue(register.addPips(pips, host, "8080"));

		PIPQueryTable subject = register.getPipQueryInformations("subject-" + run);
		assertEquals(host, subject.getHost());
		assertEquals("8080", subject.getPort());
		assertEquals("subject-" + run, subject.getAttributeId());
		assertEquals(Category.SUBJECT, subject.getCategory());
		ArrayList<PIPQueryTable> onHost = register.getAttributesForIP(host);
		// Both attributes were registered for the same host, so two rows come back.
		assertEquals(2, onHost.size());

		register.invalidatePip(host);

		assertTrue(register.getAttributesForIP(host).isEmpty());
		// After invalidation, the attribute row is still found by its id, but its host reads
		// UNAVAILABLE.
		assertEquals("UNAVAILABLE", register.getPipQueryInformations("action-" + run).getHost());
	}

	@Test
	public void registerRefusesMissingArguments() {
		assertFalse(register.addPips(null, "host", "8080"));
		assertNull(register.getPipQueryInformations(""));
		assertNull(register.getAttributesForIP(null));
	}
}
