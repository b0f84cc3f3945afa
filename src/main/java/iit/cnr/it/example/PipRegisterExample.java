/*
 * Runs one PIP register end to end from the command line. With "cassandra" as the first argument
 * it initializes the Cassandra database from cassandra.xml and takes the Cassandra register; any
 * other argument, or none, starts a Kademlia driver from kademlia.xml and builds the Kademlia
 * register on it. Both paths go through addAndLookUp, which adds the two PIPs under one host and
 * port and prints the row found for each attribute id, with print formatting each PIPQueryTable.
 * Only the Cassandra path also lists the host's rows before and after invalidatePip.
 */
package iit.cnr.it.example;

import iit.cnr.it.cassandradatabase.CassandraDatabase;
import iit.cnr.it.kademliadriver.KademliaDriver;
import iit.cnr.it.ucsinterface.contexthandler.pipregister.CassandraPipRegister;
import iit.cnr.it.ucsinterface.contexthandler.pipregister.KademliaPIPRegister;
import iit.cnr.it.ucsinterface.contexthandler.pipregister.PIPQueryTable;
import iit.cnr.it.ucsinterface.contexthandler.pipregister.PIPRegisterInterface;
import iit.cnr.it.ucsinterface.pip.PIPCHInterface;

import it.cnr.iit.usagecontrolframework.configuration.xmlclasses.XMLCassandra;
import it.cnr.iit.usagecontrolframework.configuration.xmlclasses.XMLKademliaConfiguration;
import it.cnr.iit.usagecontrolframework.configuration.xmlclasses.XMLPipRegister;
import it.cnr.iit.xacmlutilities.Attribute;
import it.cnr.iit.xacmlutilities.Category;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.JAXB;

/**
 * Plays the caller of a PIP register: loads the settings, starts the register,
 * hands in two PIPs and prints what the register gives back. The argument is
 * "kademlia" (a console node must run as the contact of kademlia.xml) or
 * "cassandra".
 */
public class PipRegisterExample {

	private static final String HOST = "pip-host";
	private static final String PORT = "9090";

	public static void main(String[] args) throws Exception {
		// Each PIP is a lambda for PIPCHInterface's single method and yields one attribute: a
		// subject role or a resource owner.
		List<PIPCHInterface> pips = List.of(() -> List.of(new Attribute("subject-role", Category.SUBJECT)),
				() -> List.of(new Attribute("resource-owner", Category.RESOURCE)));

		if (args.length > 0 && args[0].equals("cassandra")) {
			// The database is initialized before the register is fetched; CassandraDatabaseTest
			// shows the register answering false or null until then.
			CassandraDatabase.getInstance().initialize(
					JAXB.unmarshal(PipRegisterExample.class.getResource("/cassandra.xml"), XMLCassandra.class));
			CassandraPipRegister register = CassandraPipRegister.getInstance(new XMLPipRegister());
			// This path looks up only subject-role, while the Kademlia path looks up both ids.
			addAndLookUp(register, pips, "subject-role");
			print("PIPs on " + HOST, register.getAttributesForIP(HOST));
			register.invalidatePip(HOST);
			print("PIPs on " + HOST + " after invalidatePip", register.getAttributesForIP(HOST));
		} else {
			KademliaDriver driver = KademliaDriver.getInstance(JAXB.unmarshal(
					PipRegisterExample.class.getResource("/kademlia.xml"), XMLKademliaConfiguration.class));
			// the driver's first ping round reaches the contact within ten seconds
			Thread.sleep(10000);
			addAndLookUp(KademliaPIPRegister.build(driver), pips, "subject-role", "resource-owner");
		}
		// Ends the JVM at once instead of waiting for other threads to finish.
		System.exit(0);
	}

	private static void addAndLookUp(PIPRegisterInterface register, List<PIPCHInterface> pips,
			String... attributeIds) {
		System.out.println("addPips: " + register.addPips(pips, HOST, PORT));
		// getPipQueryInformations gives one row, possibly null, so it goes into a one-element
		// list, and print shows a null entry as none.
		for (String attributeId : attributeIds)
			print("PIP of " + attributeId, Collections.singletonList(register.getPipQueryInformations(attributeId)));
	}

	private static void print(String title, List<PIPQueryTable> pips) {
		// An empty list prints " none" on the title line itself.
		System.out.println(title + ":" + (pips.isEmpty() ? " none" : ""));
		for (PIPQueryTable pip : pips)
			System.out.println(pip == null ? "  none"
					: "  " + pip.getHost() + " " + pip.getPort() + " " + pip.getAttributeId() + " " + pip.getCategory());
	}
}
