package iit.cnr.it.kademlia.interfaces;

/**
 * Interface implemented by the Kademlia Node in order to communicate with the Driver
 */
public interface KademliaNodeToDriverInterface 
{
	/**
	 * This method is called by the driver to perform a certain operation on kadelima. 
	 * @param operation
	 * The request to be performed
	 */
	public void performOperation(OperationInterface operation);
	
	/**
	 * This method is called by the driver to perform a ping a cetain node
	 * @param contact
	 * The node to be pinged
	 */
	public void pingContact(ContactInterface contact);
	
	
}
