package iit.cnr.it.kademlia.interfaces;

import java.util.List;

/**
 * Holds the contacts of one bucket in the routing table.
 */
public interface BucketInterface
{
	/**
	 * Inserts the desired contact inside the contactsList;
	 *   
	 * @param c
	 * ContactInterface to be inserted
	 * @return
	 * true if the bucket is not full, in order to send back an ACK to the node who sent a STORE-message;
	 * false otherwise
	 */
	public boolean insert(ContactInterface c);


	/**
	 * Verifies if the desired contact is into the contacts list;
	 * if this is true, the correspondent LRU-value for the last node ping, 
	 * is updated with the current time;
	 * 
	 * @param c
	 * the ContactInterface to be searched inside the contacts
	 * @return
	 * true if the desired node is inside the contacts-list;
	 * false otherwise
	 */

	public boolean containsContact(ContactInterface c);


	/**
	 * Removes the contact whose node ID matches; returns true if one was found.
	 */
	public boolean removeContact(ContactInterface c);

	/**
	 * Gets the number of contacts of this ContactBucket. 
	 * 
	 * @return the number of contacts
	 */
	public int getNumContacts();


	/**
	 * Gets the depth from the implemented Codec for this
	 * node ID.
	 * 
	 * @return the depth in the tree
	 */
	public int getDepth();


	/**
	 * Gets a List of the contacts of this ContactBucket.
	 * 
	 * @return the List of contacts
	 */
	public List<ContactInterface> getContacts();

	/**
	 * Gets the number of Contacts in form of Integer;
	 * @return an Integer that represent the number of Contacts in a KBucket;
	 */
	public int size();
}
