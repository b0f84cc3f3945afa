/*
 * Checks, without the network, the building blocks that one operation passes through. These are
 * MathOperation's distances and bucket numbers, and RoutingTable lookups ordered by XOR distance.
 * They also include MessageFileStorage telling repeats apart by sender, ResponsesBuffer merging
 * replies per key, and the DBMS DHT store running a write and a select on the local database. Each
 * test builds its own objects except the store, which comes from getInstance and needs the MySQL
 * JDBC driver registered.
 */
package iit.cnr.it.kademlia.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import iit.cnr.it.kademlia.basic.dht.DBMSKademliaDHT;
import iit.cnr.it.kademlia.core.network.RoutingTable;
import iit.cnr.it.kademlia.exceptions.InvalidLengthException;
import iit.cnr.it.kademlia.interfaces.ContactInterface;
import iit.cnr.it.kademlia.interfaces.MESSAGE_TYPE;
import iit.cnr.it.kademlia.interfaces.MessageStorageInterface.ANSWERS;
import iit.cnr.it.kademlia.message.Message;
import iit.cnr.it.kademlia.message.external.OperationCore;
import iit.cnr.it.kademlia.utility.MathOperation;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * The rules that an operation's round trip rests on: distances, buckets and lookups,
 * repeated messages, the merging of replies and the store's connection.
 */
public class KademliaRulesTest {

	private static final String ID_A = "86f7e437faa5a7fce15d1ddcb9eaeaea377667b8";
	private static final String ID_B = "e9d71f5ee7c92d6dc9e92ffdad17b8bd49418f98";

	@Test
	public void distanceIsTheReversedXorAndGivesTheBucket() throws Exception {
		MathOperation math = MathOperation.getInstance();
		String top = "8000000000000000000000000000000000000001";
		String zero = "0000000000000000000000000000000000000000";

		// The XOR of 80..01 and zero is 80 00 .. 01. The asserts show the bytes come back
		// reversed, 01 first and 80 last, and that this top bit gives bucket 160.
		byte[] distance = math.distance(top, zero);
		assertEquals((byte) 0x01, distance[0]);
		assertEquals((byte) 0x80, distance[19]);
		assertEquals(160, math.bucketFromDistance(distance));
		// A distance whose only set bit is the lowest gives bucket 1. Equal ids, a zero distance,
		// give bucket 0.
		assertEquals(1, math.bucketFromDistance(math.distance("0000000000000000000000000000000000000001", zero)));
		assertEquals(0, math.bucketFromDistance(math.distance(ID_A, ID_A)));
		// XOR is symmetric, so the distance is the same in both directions.
		assertArrayEquals(math.distance(ID_A, ID_B), math.distance(ID_B, ID_A));
	}

	@Test
	public void lookupsGiveTheContactsClosestToTheKey() {
		String zero = "0000000000000000000000000000000000000000";
		// Against the key 8000..0, near XORs to 00..02 and middle to 0001..0, so near is closer.
		// ffff.. XORs to 7fff.. and is farthest, so only near and middle come back.
		String near = "8000000000000000000000000000000000000002";
		String middle = "8001000000000000000000000000000000000000";
		RoutingTable table = RoutingTable.buildRoutingTable();
		Contact self = Contact.build(zero, "127.0.0.1", 5001);
		// The local contact is both set and inserted, so the second lookup shows that it is
		// skipped.
		table.setLocalContact(self);
		table.insert(self);
		for (String id : List.of("ffffffffffffffffffffffffffffffffffffffff", middle, near))
			table.insert(Contact.build(id, "127.0.0.1", 5002));

		// the three others share the last bucket; the two nearest by XOR distance come first
		assertEquals(List.of(near, middle), nodeIds(table.getContactsFromKey("8" + zero.substring(1), false)));
		// bucket 1 is empty: the lookup widens to bucket 0, where this node is left out, and on
		assertEquals(List.of(near, middle), nodeIds(table.getContactsFromKey(zero.substring(1) + "1", true)));
	}

	private static List<String> nodeIds(List<ContactInterface> contacts) {
		return contacts.stream().map(ContactInterface::getNodeID).collect(Collectors.toList());
	}

	@Test(expected = InvalidLengthException.class)
	public void keysOfDifferentLengthHaveNoDistance() throws Exception {
		// A 40-digit id and a 4-digit id have no common length, so distance throws
		// InvalidLengthException.
		MathOperation.getInstance().distance(ID_A, "86f7");
	}

	@Test(expected = InvalidLengthException.class)
	public void aKeyThatIsNotHexHasNoDistance() throws Exception {
		// A string that does not parse as hex is refused with the same exception as a wrong
		// length.
		MathOperation.getInstance().distance(ID_A, "zz" + ID_A.substring(2));
	}

	@Test
	public void aMessageIsRepeatedOnlyWhenTheSameSenderSendsItAgain() {
		Contact a = Contact.build(ID_A, "127.0.0.1", 5001);
		Contact b = Contact.build(ID_B, "127.0.0.1", 5002);
		MessageFileStorage storage = new MessageFileStorage();
		Message fromA = Message.buildFromAttributes(a, b, "content", MESSAGE_TYPE.OPERATION_MESSAGE);
		Message fromB = Message.buildFromAttributes(b, a, "content", MESSAGE_TYPE.OPERATION_MESSAGE);
		// fromB takes A's message id, so the two messages differ only by sender. Both are STORED,
		// and only sending fromA a second time gives ALREADY_ENCOUNTERED.
		fromB.setMessageID(fromA.getMessageID());

		assertEquals(ANSWERS.STORED, storage.storeMessage(fromA));
		assertEquals(ANSWERS.STORED, storage.storeMessage(fromB));
		assertEquals(ANSWERS.ALREADY_ENCOUNTERED, storage.storeMessage(fromA));
	}

	@Test
	public void repliesAreMergedOnceParallelismIsReached() {
		ResponsesBuffer buffer = new ResponsesBuffer();

		// The first reply for k is held and gives null; the second completes the round. Two
		// identical rows merge into one, 1#-#one###.
		assertNull(buffer.add(reply("k", "1#-#one###")));
		assertEquals("1#-#one###", buffer.add(reply("k", "1#-#one###")).getQuery());

		// A new round for k starts here. Neither the empty query under k nor the reply under
		// another key completes it. The next reply for k, 2#-#two###, does, and the rows join in
		// arrival order.
		assertNull(buffer.add(reply("k", "1#-#one###")));
		assertNull(buffer.add(OperationCore.build("{\"key\":\"k\",\"query\":\"\"}")));
		assertNull(buffer.add(reply("other", "3#-#three###")));
		assertEquals("1#-#one###2#-#two###", buffer.add(reply("k", "2#-#two###")).getQuery());

		// a reply that stands inside an earlier one is still its own
		assertNull(buffer.add(reply("k", "11#-#one###")));
		// The later 1#-#one### lies inside 11#-#one###, yet both rows are kept in arrival order.
		assertEquals("11#-#one###1#-#one###", buffer.add(reply("k", "1#-#one###")).getQuery());
	}

	@Test
	public void theStoreConnectsOnALaterCallAndTakesWritesInCapitals() throws Exception {
		// without its JDBC driver the database cannot be reached
		Driver mysql = DriverManager.getDriver("jdbc:mysql://localhost/kademlia");
		// With the MySQL driver deregistered, getInstance gives null. The driver is registered
		// again before the next getInstance, which must then connect.
		DriverManager.deregisterDriver(mysql);
		assertNull(DBMSKademliaDHT.getInstance());

		DriverManager.registerDriver(mysql);
		DBMSKademliaDHT store = DBMSKademliaDHT.getInstance();
		// The test table is created and emptied over a separate connection, so the select below
		// sees just the one inserted row.
		try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost/kademlia", "root",
				"DB_PASSWORD")) {
			connection.createStatement().execute("create table if not exists rules_test (id text, name text)");
			connection.createStatement().execute("delete from rules_test");
		}
		// a write in capitals is a write too
		assertNull(store.performOperation(operation("INSERT INTO rules_test VALUES ('1', 'one')")));
		assertEquals("1#-#one###", store.performOperation(operation("select * from rules_test")));
	}

	private static OperationCore operation(String query) {
		// Operations go under key k with reply true, as operation messages.
		return OperationCore.build("k", query, true, MESSAGE_TYPE.OPERATION_MESSAGE);
	}

	private static OperationCore reply(String key, String rows) {
		// Replies carry reply false and the response type; the rows text is what the buffer
		// merges.
		return OperationCore.build(key, rows, false, MESSAGE_TYPE.OPERATION_RESPONSE);
	}
}
