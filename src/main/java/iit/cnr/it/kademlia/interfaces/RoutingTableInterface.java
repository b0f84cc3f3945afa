package iit.cnr.it.kademlia.interfaces;

import java.util.ArrayList;

/**
 *Describes the methods to be implemented in the routing table
 */
public interface RoutingTableInterface
{

	/**
	 * Inserts a new contact into the Routing Table if it's not found;
	 * if the contact is already present it will remove it and reinsert the
	 * same one in order to update the lastContactTime value for this contact inserted
	 * 
	 * @param c
	 * the contact provided to be inserted inside the Routing Table
	 * @return
	 * true if the bucket is not full and has added the node 
	 * (in any case adds the contact if not present),
	 *  false otherwise
	 */
	public boolean insert(final ContactInterface c);

	
	/**
	 * Return the position in the array of the bucket that will contain the
	 * desired contactInfo.
	 * 
	 * @param c
	 *            a ContactInterface
	 * @return the bucket number in which this contact would fall inside the Routing Table
	 */
	public int getBucketID(final ContactInterface c);
	
	
	/**
	 * Returns the routing table associated with this routing table
	 * @return
	 *  the array of KBuckets kbuckets associated with this node
	 */
	public BucketInterface[] getRoutingTable();


	/**
	 * Gets the list of nodes available in local tables that are closest to the given key.
	 * @param key
	 * The key here to find the closest nodes to
	 * @return
	 * returns an array of ContactInterfaces closest to the given key; size of the array is
	 * k*s, where k are the number of buckets analized and s is the maximum number of nodes that
	 * each k can hold
	 */
	public ContactInterface[] getNodesForKey(final String key);

	
	/**
	 * Returns a bucket, represented as an ArrayList, given an index.
	 * If the index is less than 0 or larger than 160 returns null.
	 * In case it's equal to 160 return the bucket number 159
	 * 
	 * @param i
	 * 		index of the bucket to be returned 
	 * @return
	 * 		a bucket ({@link ArrayList}) containing a list of contacts
	 */
	public ArrayList<ContactInterface> getBucketFromIndex(int i, boolean avoidSender);
	
	/**
	 * 
	 * Retrieves the (at most) K closest contacts to the given key
	 * 
	 * @param key 
	 * 		the key for which we want to retrieve the list of closer contacts
	 * @return
	 * 		an {@link ArrayList} containing {@link ContactInterface} objects representing 
	 * 		the closer contacts falling in the key's bucket, or closer buckets, 
	 * 		if there are not enough contacts in the key's
	 * 		bucket (the maximum returned being 2K)  
	 */
	public ArrayList<ContactInterface> getContactsFromKey(String key, boolean avoidSender);


	/**
	 * Sets the contact of the local node to which the routing
	 * table is referring to
	 * @param local
	 * 		the contact of the node associated with this routing table
	 */
	public void setLocalContact(final ContactInterface local);
}
