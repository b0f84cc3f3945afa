/*
 * Starts a KademliaDriver from kademlia.xml. In the same JVM it starts a console node on loopback
 * for the settings' first contact, then waits until that node has the driver in its routing table.
 * The tests send operations through the driver and read the local MySQL database directly with
 * execute. Inserts return at once, selects wait for the merged replies of both nodes, and callers
 * waiting on one key each get a reply. An added table comes back in its configured column order,
 * and KademliaPIPRegister writes and reads back one pip_register row per attribute.
 */
package iit.cnr.it.kademliadriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import iit.cnr.it.kademlia.basic.dht.DBMSKademliaDHT;
import iit.cnr.it.kademlia.core.Contact;
import iit.cnr.it.kademlia.core.KademliaNode;
import iit.cnr.it.kademlia.core.network.RoutingTable;
import iit.cnr.it.kademlia.driver.DriverTest;
import iit.cnr.it.kademlia.interfaces.ContactInterface;
import iit.cnr.it.kademlia.interfaces.MESSAGE_TYPE;
import iit.cnr.it.kademlia.interfaces.ObjectRepresentedInterface;
import iit.cnr.it.kademlia.interfaces.OperationInterface;
import iit.cnr.it.kademlia.message.external.OperationCore;
import iit.cnr.it.kademlia.server.Server;
import iit.cnr.it.kademliadriver.table.Table;
import iit.cnr.it.ucsinterface.contexthandler.pipregister.KademliaPIPRegister;
import iit.cnr.it.ucsinterface.contexthandler.pipregister.PIPQueryTable;
import iit.cnr.it.ucsinterface.pip.PIPCHInterface;

import it.cnr.iit.usagecontrolframework.configuration.xmlclasses.XMLKademliaConfiguration;
import it.cnr.iit.usagecontrolframework.configuration.xmlclasses.XMLTable;
import it.cnr.iit.xacmlutilities.Attribute;
import it.cnr.iit.xacmlutilities.Category;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.JAXB;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The driver started from the shipped settings, with the console node of its
 * contact on loopback in the same run.
 */
public class KademliaDriverTest {

	private static XMLKademliaConfiguration settings;
	private static KademliaDriver driver;
	private static KademliaDriver withoutSettings;
	private static RoutingTable contactTable;

	@BeforeClass
	public static void startDriverAndContact() throws Exception {
		// Fetched before any settings are given, and kept so the first test can check that this
		// call gave null.
		withoutSettings = KademliaDriver.getInstance(null);
		settings = JAXB.unmarshal(KademliaDriverTest.class.getResource("/kademlia.xml"),
				XMLKademliaConfiguration.class);
		// the driver first: the DHT store is held statically, and the driver's one knows its tables
		driver = KademliaDriver.getInstance(settings);

		// Only the id and UDP port come from the settings; the address is fixed to loopback.
		Contact contact = Contact.build(settings.getContacts().get(0).getNodeId(), "127.0.0.1",
				settings.getContacts().get(0).getUdpPort());
		contactTable = RoutingTable.buildRoutingTable();
		// This node's store is fetched with the tables that KademliaDriver.buildTables describes,
		// and the node gets two threads.
		KademliaNode.build(contact, Server.createServer(contact), contactTable,
				DBMSKademliaDHT.getInstance(KademliaDriver.buildTables().toArray(new ObjectRepresentedInterface[0])),
				new DriverTest(), 2);
		// Polls every 100 ms, up to 150 times or about 15 seconds, for the driver's start-up pings
		// to reach the contact; the first test asserts that they did.
		for (int i = 0; i < 150 && !contactKnowsDriver(); i++)
			Thread.sleep(100);
	}

	private static boolean contactKnowsDriver() {
		for (ContactInterface contact : contactTable.getContactsFromKey(settings.getNodeId(), false))
			if (contact.getNodeID().equals(settings.getNodeId()))
				return true;
		return false;
	}

	/** @return the rows that the statement counts, 0 for one that counts none */
	private static int execute(String sql, String... values) throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost/kademlia", "root",
				"DB_PASSWORD"); PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				statement.setString(i + 1, values[i]);
			// execute returns false for an insert or delete, which is reported as 0. Otherwise the
			// first column of the first row is read, as a count(*) gives it.
			if (!statement.execute())
				return 0;
			ResultSet resultSet = statement.getResultSet();
			resultSet.next();
			return resultSet.getInt(1);
		}
	}

	private static OperationCore operation(String query, boolean reply, String table) {
		// Every operation is keyed by the driver's own node id, with the table named last and the
		// fourth argument null.
		return OperationCore.build(settings.getNodeId(), query, reply, null, MESSAGE_TYPE.OPERATION_MESSAGE, table);
	}

	@Test
	public void getInstanceStartsANodeThatPingsTheContacts() {
		assertNull(withoutSettings);
		assertTrue(contactKnowsDriver());
		// A later getInstance, even with null settings, returns the same driver.
		assertSame(driver, KademliaDriver.getInstance(null));
	}

	@Test
	public void anInsertReturnsAtOnceAndASelectWaitsForTheMergedReply() throws Exception {
		// Rows from earlier runs are removed, so the count below starts at zero.
		execute("delete from pip_register where attribute_id = ?", "driver-test");
		long start = System.currentTimeMillis();

		// An insert sent with reply false gives null and must return within a second, without
		// waiting for the nodes.
		assertNull(driver.performOperation(operation(
				"insert into pip_register values ('h', '1', 'driver-test', 'SUBJECT')", false, "pip_register")));
		assertTrue(System.currentTimeMillis() - start < 1000);
		// both nodes insert into the one database of this machine
		String count = "select count(*) from pip_register where attribute_id = ?";
		// Polls up to 50 times, 100 ms apart, until the count reaches 2.
		for (int i = 0; i < 50 && execute(count, "driver-test") < 2; i++)
			Thread.sleep(100);

		// Each node reads both identical rows, so each reply is the same two-row text. The two
		// replies merge into one, and the result holds the row twice, not four times.
		assertEquals("h#-#1#-#driver-test#-#SUBJECT###h#-#1#-#driver-test#-#SUBJECT###", driver.performOperation(
				operation("select * from pip_register where attribute_id = 'driver-test'", true, "pip_register"))
				.getQuery());
	}

	@Test
	public void callersWaitingOnTheSameKeyEachGetAReply() throws Exception {
		// a select that finds no row gets no reply from the nodes, so the two callers wait
		OperationCore noRow = operation("select * from pip_register where attribute_id = 'no-row'", true,
				"pip_register");
		// Two threads let both performOperation calls block at the same time on the one key.
		ExecutorService callers = Executors.newFixedThreadPool(2);
		Future<OperationInterface> first = callers.submit(() -> driver.performOperation(noRow));
		// The pauses let the first caller start waiting before the second joins, and both wait
		// before any reply is given.
		Thread.sleep(500);
		Future<OperationInterface> second = callers.submit(() -> driver.performOperation(noRow));
		Thread.sleep(500);

		// Two replies under the select's key are passed to resultOk directly. Each waiting caller
		// must get back a result within five seconds.
		driver.resultOk(OperationCore.build(noRow.getKey(), "r#-#1###", false, MESSAGE_TYPE.OPERATION_RESPONSE));
		driver.resultOk(OperationCore.build(noRow.getKey(), "r#-#2###", false, MESSAGE_TYPE.OPERATION_RESPONSE));

		assertNotNull(first.get(5, TimeUnit.SECONDS));
		assertNotNull(second.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void anAddedTableComesBackWithItsColumns() throws Exception {
		// Columns a, b and c hold x, y and z.
		execute("create table if not exists driver_test (a text, b text, c text)");
		execute("delete from driver_test");
		execute("insert into driver_test values (?, ?, ?)", "x", "y", "z");
		// The settings list c before a and leave out b, so the select returns those two columns in
		// that order: z#-#x###.
		XMLTable xmlTable = JAXB.unmarshal(new StringReader(
				"<table><name>driver_test</name><field><name>c</name></field><field><name>a</name></field></table>"),
				XMLTable.class);

		// The table is added before the select that names driver_test as its table.
		driver.addTable(Table.build(xmlTable));

		assertEquals("z#-#x###",
				driver.performOperation(operation("select * from driver_test", true, "driver_test")).getQuery());
	}

	@Test
	public void pipRegisterStoresOneRowPerAttributeAndGivesItBack() throws Exception {
		// Clears earlier test-host rows, so each attribute has exactly one row.
		execute("delete from pip_register where host_ip = ?", "test-host");
		KademliaPIPRegister register = KademliaPIPRegister.build(driver);
		List<PIPCHInterface> pips = List.of(() -> List.of(new Attribute("test-subject", Category.SUBJECT)),
				() -> List.of(new Attribute("test-action", Category.ACTION)));

		// The single attribute of each PIP becomes one row under test-host and port 8080.
		assertTrue(register.addPips(pips, "test-host", "8080"));

		PIPQueryTable subject = register.getPipQueryInformations("test-subject");
		assertEquals("test-host", subject.getHost());
		assertEquals("8080", subject.getPort());
		assertEquals("test-subject", subject.getAttributeId());
		assertEquals(Category.SUBJECT, subject.getCategory());
		// The second PIP's row is found by its own attribute id and keeps its category.
		assertEquals(Category.ACTION, register.getPipQueryInformations("test-action").getCategory());
	}

	@Test
	public void pipRegisterRefusesMissingArguments() {
		KademliaPIPRegister register = KademliaPIPRegister.build(driver);

		// An empty PIP list gives false, and a null attribute id gives null.
		assertFalse(register.addPips(Collections.emptyList(), "test-host", "8080"));
		assertNull(register.getPipQueryInformations(null));
	}
}
