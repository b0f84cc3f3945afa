package iit.cnr.it.kademlia.interfaces;

import iit.cnr.it.kademlia.exceptions.InvalidLengthException;

/**
 * Distance and key operations on node IDs.
 */
public interface MathInterface 
{
	/**
	 * 
	 * Returns the distance, expressed as a byte array, between two contacts.
	 * 
	 * @param a
	 * 			first ContactInterface implementation
	 * @param b
	 * 			second ContactInterface implementation
	 * 
	 * @return a byte[] object representing the distance between the two given contacts
	 */
	public byte[] distance(ContactInterface a, ContactInterface b) throws InvalidLengthException;

	
	/**
	 * 
	 * Returns the distance between two contacts given their node's ids
	 * 
	 * @param a nodeId of the first contact
	 * @param b nodeId of the second contact
	 * 
	 * @return a byte[] object representing the distance between the 2 given ids
	 */
	public byte[] distance(String a, String b) throws InvalidLengthException;
	

	/**
	 * 
	 * Returns the bucket number that should contain a contact 
	 * whose distance from the current node's id is expressed by the given byte array
	 * 
	 * @param a
	 * 			the distance between two contacts expressed in a byte array
	 * 
	 * @return the bucket number where this distance falls
	 */
	public int bucketFromDistance(byte[] a);
	
 
	/**
	 * 
	 * Generates a random key using the given seed
	 * 
	 * @param seed
	 * 
	 */
	public String generateKey(String seed);
   
	/**
	 * Generates a key without a seed.
	 */
	public String generateRandomKey();
	/**
	 * Return an integer which means: <br/>
	 * 0 -> they are equal <br/> 
	 * -1 -> first is higher <br/>
	 * 1 -> second is higher
	 */
	public int distanceComparing(byte[] f, byte[] s);
}
