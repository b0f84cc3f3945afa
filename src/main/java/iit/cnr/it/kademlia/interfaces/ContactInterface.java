package iit.cnr.it.kademlia.interfaces;

import java.util.Comparator;

/**
 * Interface that describe a contact inside the Kademlia system; a contact is 
 * a row of the routing table and it's identified by a couple(nodeID, ip_address);
 * This interface assumes that the ID of the node will be generated randomly, since
 * it is supposed to implement the SHA1-message digest. To compute the IP-address, the
 * node should send severals PING-msg to another node and take the most frequent IP;
 * This couple is save in several buckets, one for eache i-th prefixLen;
 * A LastContactTime is updated always after a interaction between two nodes and this field could be 
 * useful to choose which contact has to be ping before; 
 * 
 *
 */
public interface ContactInterface extends Comparator<ContactInterface>
{
	/**
	 * Gets the ID of this ContactInterface.
	 * 
	 * @return the ID
	 */
	public String getNodeID();


	/**
	 * Gets the address of this ContactInterface.
	 * 
	 * @return the address
	 */
	public String getAddress();

	/**
	 * Gets the port of this ContactInterface.
	 * 
	 * @return the port
	 */
	public String getPort();


	/**
	 * Gets last contact time of this ContactInterface.
	 * 
	 * @return the last contact time
	 */
	public String getLastContactTime();


	/**
	 * Updates last contact time of this ContactInterface.
	 */
	public void updateLastContactTime();


}
