package iit.cnr.it.kademlia.interfaces;

/**
 * Describes the methods to be impemented from
 * every operation retrieving from the DriverApplication.
 */
public interface OperationInterface
{
	/**
	 * Returns the key
	 * @return
	 */
	public String getKey();


	/**
	 * Properly instantiates a query to be decoded/parsed from the receiving nodes
	 * @return
	 * the query
	 * 
	 */
	public String getQuery();


	/**
	 * @return
	 * the table the operation refers to, if any
	 */
	public String getTable();


	/**
	 * Maybe useful to add some notes inside a request (debugging e stuff like this)
	 * @return
	 * possible notes that a node can store
	 * 
	 */
	public String getMetadata();

	/**
	 * Checks if the message expects a reply
	 * @return
	 * will return true if the message type makes the message expects reply
	 */
	public boolean expectsReply();

	/**
	 * @return
	 * a correct MESSAGE_TYPE for a particular operation
	 */
	public MESSAGE_TYPE getMessageType();
	
	
}
