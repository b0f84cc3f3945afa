package iit.cnr.it.kademlia.interfaces;

/**
 * Entry point that runs one operation after querying other nodes.
 */
public interface DistributedHashTableInterface
{
	/**
	 * Performs a get, an update , a storing of new information (and other operations), 
	 * after a query to other nodes
	 * @param message
	 * the message-operation that will be performed
	 * @return a String value (can be void)
	 */
	public String performOperation(OperationInterface message);


}
