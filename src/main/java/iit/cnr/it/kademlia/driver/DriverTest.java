/*
 * Prints each callback from the node to standard output: a success shows only the query, while an
 * error adds the key before it.
 */
package iit.cnr.it.kademlia.driver;

import iit.cnr.it.kademlia.interfaces.DriverToKademliaInterface;
import iit.cnr.it.kademlia.interfaces.OperationInterface;

/**
 * Driver of the console node: prints what each callback receives.
 */
public class DriverTest implements DriverToKademliaInterface 
{

	@Override
	public void resultOk(OperationInterface operation) 
	{
		System.out.println("Result: " + operation.getQuery());
	}

	@Override
	public void resultError(OperationInterface operation) 
	{
		System.out.println("Error: " + operation.getKey() + " " + operation.getQuery());
	}

	@Override
	public void networkError()
	{
		// No operation is passed here, so nothing about the failed request can be shown.
		System.out.println("Network error");
	}

}
