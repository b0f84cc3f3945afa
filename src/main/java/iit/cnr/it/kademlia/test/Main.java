/*
 * Starts one node from command-line arguments, then reads commands from standard input in an
 * endless loop. The three arguments build the local contact that the server binds to. A line PING,
 * followed by a line with a spaced contact, pings that node; any other line is used as a key, and
 * the next line as a query sent as an operation expecting a reply.
 */
package iit.cnr.it.kademlia.test;

import iit.cnr.it.kademlia.basic.dht.DBMSKademliaDHT;
import iit.cnr.it.kademlia.core.Contact;
import iit.cnr.it.kademlia.core.KademliaNode;
import iit.cnr.it.kademlia.core.network.RoutingTable;
import iit.cnr.it.kademlia.driver.DriverTest;
import iit.cnr.it.kademlia.interfaces.MESSAGE_TYPE;
import iit.cnr.it.kademlia.interfaces.ObjectRepresentedInterface;
import iit.cnr.it.kademlia.message.external.OperationCore;
import iit.cnr.it.kademlia.server.Server;
import iit.cnr.it.kademliadriver.KademliaDriver;

import java.util.Scanner;

/**
 * Test class.
 * 
 */
public class Main {

	public Main() {
	}

	public static void main(String[] args) {
		DriverTest driver = new DriverTest();
		// Uses the first three arguments, the third parsed as an integer; fewer arguments throw
		// before anything starts.
		Contact contact = Contact.build(args[0], args[1],
				Integer.valueOf(args[2]));
		Server server = Server.createServer(contact);
		RoutingTable routingTable = RoutingTable.buildRoutingTable();
		// the driver's tables, so that this node answers selects on them too
		DBMSKademliaDHT database = DBMSKademliaDHT.getInstance(
				KademliaDriver.buildTables().toArray(new ObjectRepresentedInterface[0]));
		KademliaNode kademlia = KademliaNode.build(contact, server,
				routingTable, database, driver, 2);

		Scanner scanner = new Scanner(System.in);
		String string;
		while (true) {
			System.out.println("Insert text");
			string = scanner.nextLine();
			// Exact, case-sensitive match.
			if (string.equals("PING")) {
				System.out.println("Insert spaced contact");
				String in = scanner.nextLine();
				// Expects three space-separated fields in the same order as the program arguments;
				// fewer fields throw and end the loop.
				String[] array = in.split(" ");
				Contact targetContact = Contact.build(array[0], array[1],
						Integer.valueOf(array[2]));
				kademlia.pingContact(targetContact);
			} else {
				System.out.println("Insert query");
				String query = scanner.nextLine();
				// OperationCore.build returns null when the key or query line is empty, and that
				// null is what gets passed on.
				kademlia.performOperation(OperationCore.build(string, query,
						true, MESSAGE_TYPE.OPERATION_MESSAGE));
			}
		}
	}
}
