/*
 * Maps a kademlia element to a node's settings through JAXB field access, reading each field from
 * the child element of the same name. The port and thread count are ints, so they stay 0 when
 * their element is absent. Each repeated contact element becomes one entry of contacts.
 */
package it.cnr.iit.usagecontrolframework.configuration.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Settings of a Kademlia node: its id, address, UDP port, threads and the
 * contacts it pings at start.
 */
@XmlRootElement(name = "kademlia")
@XmlAccessorType(XmlAccessType.FIELD)
public class XMLKademliaConfiguration {

	private String nodeId;
	private String address;
	private int port;
	private int threads;
	@XmlElement(name = "contact")
	private List<XMLKademliaContact> contacts = new ArrayList<XMLKademliaContact>();

	public String getNodeId() {
		return nodeId;
	}

	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	public int getThreads() {
		return threads;
	}

	public List<XMLKademliaContact> getContacts() {
		return contacts;
	}
}
