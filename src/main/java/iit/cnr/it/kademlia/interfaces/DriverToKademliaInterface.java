package iit.cnr.it.kademlia.interfaces;

/**
 * Callback interface through which the node returns the outcome of each operation to the driver.
 */
public interface DriverToKademliaInterface 
{
	/**
	 * This is the method that the driver has to implement in order to get the ACK
	 * and the reply after an operation
	 * @param operation
	 * The operation to be performed
	 */
	public void resultOk(OperationInterface operation);
	
	/**
	 * This is the method called if an error occurred during some stage of the operation.
	 * @param operation
	 */
	public void resultError(OperationInterface operation);
	
	/**
	 * This is the method called if the network fails
	 */
	public void networkError();
}
