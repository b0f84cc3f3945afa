package iit.cnr.it.kademlia.driver;

import iit.cnr.it.kademlia.interfaces.DriverToKademliaInterface;
import iit.cnr.it.kademlia.interfaces.OperationInterface;

/**
 * Does nothing on any callback, so results and errors are dropped.
 */
public class DriverTest implements DriverToKademliaInterface 
{

	@Override
	public void resultOk(OperationInterface operation) 
	{
		
	}

	@Override
	public void resultError(OperationInterface operation) 
	{
		
	}

	@Override
	public void networkError()
	{
		
	}

}
