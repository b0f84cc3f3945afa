package iit.cnr.it.kademlia.interfaces;

/**
 * Callback the server uses to pass incoming messages to the node.
 */
public interface KademliaNodeToServerInterface
{
	/**
	 * Method used by Server to signal that a message is arrived ready for processing by 
	 * the KademliaNode.
	 * @param message
	 * The message arrived at the node
	 */
	public void messageArrived(MessageInterface message);
}
