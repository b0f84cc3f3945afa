package iit.cnr.it.kademlia.core;

import com.google.gson.Gson;

import iit.cnr.it.kademlia.interfaces.ContactInterface;

/**
 * 
 * @BasicKademlia
 * 
 *               Contact implements ContactInterface objects, representing the
 *               contact structure of a single node.
 *
 */
public class Contact implements ContactInterface, Comparable<Contact> {

	private String nodeID;
	private String address;
	private String udpPort;
	private String lastContactTime;

	private Contact() {
		// no_code needed
	}

	/**
	 * 
	 * @param nodeID
	 *            is the 40 characters long node identifier
	 * @param address
	 *            is the address of Contact node
	 * @param udpPort
	 *            is the port of Contact node, between 1024 and 65535
	 * @return a new Contact object, bounded to input fields, or null if a
	 *         field is not valid
	 */
	public final static Contact build(String nodeID, String address, int udpPort) {

		// Returns null when nodeID is not exactly 40 characters, address is null or empty, or the
		// port is outside 1024-65535.
		if (nodeID == null || nodeID.length() != 40 || address == null || address.length() == 0 || udpPort < 1024
				|| udpPort > 65535)
			return null;

		Contact contact = new Contact();
		contact.nodeID = nodeID;
		contact.address = address;
		// Port and time are kept as strings. The time is epoch milliseconds, which compare and
		// compareTo read back with Long.parseLong.
		contact.udpPort = udpPort + "";
		contact.lastContactTime = System.currentTimeMillis() + "";

		return contact;
	}

	public String getNodeID() {
		return nodeID;
	}

	public String getAddress() {
		return address;
	}

	public String getPort() {
		return udpPort;
	}

	public String getLastContactTime() {
		return lastContactTime;
	}

	public void updateLastContactTime() {
		this.lastContactTime = System.currentTimeMillis() + "";
	}

	@Override
	public int compare(ContactInterface o1, ContactInterface o2) {
		long value1 = Long.parseLong(o1.getLastContactTime());
		long value2 = Long.parseLong(o2.getLastContactTime());

		if (value1 < value2) {
			return -1;
		}
		return 1;
	}

	/**
	 * Orders by last contact time, most recent first.
	 */
	@Override
	public int compareTo(Contact other) {
		long value1 = Long.parseLong(other.getLastContactTime());
		long value2 = Long.parseLong(this.lastContactTime);

		if (value1 < value2) {
			return -1;
		}
		return 1;

	}

	public String toString() {
		return new Gson().toJson(this);
	}

}
