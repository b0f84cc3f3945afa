/*
 * Starts two Kademlia nodes on loopback ports 5001 and 5002, each with its own routing table, the
 * DBMS DHT store and two threads. The first test checks that one ping makes each node learn the
 * other. The second checks that an operation sent from A prints one merged result. The third
 * checks that build refuses six threads.
 */
package iit.cnr.it.kademlia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import iit.cnr.it.kademlia.basic.dht.DBMSKademliaDHT;
import iit.cnr.it.kademlia.core.network.RoutingTable;
import iit.cnr.it.kademlia.driver.DriverTest;
import iit.cnr.it.kademlia.interfaces.ContactInterface;
import iit.cnr.it.kademlia.interfaces.MESSAGE_TYPE;
import iit.cnr.it.kademlia.message.external.OperationCore;
import iit.cnr.it.kademlia.server.Server;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Two console nodes on loopback, built as Main builds them.
 */
public class KademliaNodeTest {

	private static final String ID_A = "86f7e437faa5a7fce15d1ddcb9eaeaea377667b8";
	private static final String ID_B = "e9d71f5ee7c92d6dc9e92ffdad17b8bd49418f98";
	/** A key whose bucket, seen from A, is the one that holds B. */
	private static final String KEY = "13fbd79c3d390e5d6585a21e11ff5ec1970cff0c";

	/**
	 * Standard output is redirected into this buffer, so the printed Result line can be read back.
	 */
	private static final ByteArrayOutputStream shown = new ByteArrayOutputStream();
	private static RoutingTable tableA;
	private static RoutingTable tableB;
	private static KademliaNode nodeA;

	@BeforeClass
	public static void startTwoNodes() {
		System.setOut(new PrintStream(shown, true));
		tableA = RoutingTable.buildRoutingTable();
		nodeA = start(Contact.build(ID_A, "127.0.0.1", 5001), tableA);
		tableB = RoutingTable.buildRoutingTable();
		start(Contact.build(ID_B, "127.0.0.1", 5002), tableB);
	}

	/**
	 * Every node here gets two threads; the last test shows that six make build return null.
	 */
	private static KademliaNode start(Contact contact, RoutingTable routingTable) {
		return KademliaNode.build(contact, Server.createServer(contact), routingTable,
				DBMSKademliaDHT.getInstance(), new DriverTest(), 2);
	}

	/**
	 * The ping's effect arrives asynchronously, so this waits until each table holds the other's
	 * id. Both tests call it, so either can run first.
	 */
	private static void pingBFromA() throws InterruptedException {
		nodeA.pingContact(Contact.build(ID_B, "127.0.0.1", 5002));
		waitFor(() -> holds(tableA, ID_B) && holds(tableB, ID_A));
	}

	private static boolean holds(RoutingTable table, String nodeId) {
		// A node known to the table comes back from a lookup on its own id.
		for (ContactInterface contact : table.getContactsFromKey(nodeId, false))
			if (contact.getNodeID().equals(nodeId))
				return true;
		return false;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 100 ms for at most 50 rounds, about five seconds. It returns without
		// failing, so the asserts that follow report a timeout.
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
	}

	@Test
	public void pingPutsEachNodeInTheOthersRoutingTable() throws Exception {
		pingBFromA();

		assertTrue(holds(tableA, ID_B));
		assertTrue(holds(tableB, ID_A));
	}

	@Test
	public void selectRowsOfBothNodesAreMergedAndShown() throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost/kademlia", "root",
				"DB_PASSWORD")) {
			// Emptying the table first makes the row content exact, whatever earlier runs left.
			connection.createStatement().execute("create table if not exists console_test (id text, name text)");
			connection.createStatement().execute("delete from console_test");
			PreparedStatement insert = connection.prepareStatement("insert into console_test values (?, ?)");
			insert.setString(1, "1");
			insert.setString(2, "one");
			insert.execute();
		}
		pingBFromA();

		// The operation asks for a reply. Both nodes read the one local database, so their
		// identical replies merge into a single row, as ResponsesBuffer does in KademliaRulesTest.
		nodeA.performOperation(OperationCore.build(KEY, "select * from console_test where id = '1'", true,
				MESSAGE_TYPE.OPERATION_MESSAGE));

		waitFor(() -> shown.toString().contains("Result: "));
		// Columns are split by #-# and each row ends in ###, so the row with id 1 and name one
		// reads 1#-#one###.
		assertEquals("Result: 1#-#one###", shown.toString().trim());
	}

	@Test
	public void buildRefusesMoreThanFiveThreads() {
		Contact contact = Contact.build(ID_A, "127.0.0.1", 5003);
		// Six threads make build return null instead of a node. Port 5003 keeps this node apart
		// from the two that are running.
		assertNull(KademliaNode.build(contact, Server.createServer(contact), RoutingTable.buildRoutingTable(),
				DBMSKademliaDHT.getInstance(), new DriverTest(), 6));
	}
}
