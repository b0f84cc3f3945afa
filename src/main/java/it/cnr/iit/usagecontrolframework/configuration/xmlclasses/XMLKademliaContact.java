package it.cnr.iit.usagecontrolframework.configuration.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A known Kademlia node of the settings: its id, address and UDP port.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XMLKademliaContact {

	private String nodeId;
	private String address;
	/**
	 * Filled from <udpPort>; stays 0 if that element is missing.
	 */
	private int udpPort;

	public String getNodeId() {
		return nodeId;
	}

	public String getAddress() {
		return address;
	}

	public int getUdpPort() {
		return udpPort;
	}
}
