package iit.cnr.it.kademlia.interfaces;

/**
 * Sends messages to other nodes and hands incoming ones back to the node.
 */
public interface ServerInterface 
{
	/**
	 * Sends the message to the IP and port correspondent to the node represented by
	 * the receiver inside the message;
	 * return immediately without waiting for a reply
	 * 
	 * @param m
	 * The details of the message to be sent
	 * @param originalPort
	 * The port where I should go back with an eventual reply
	 * @return
	 * true if everything is ok, false otherwise
	 */
	public boolean sendMessage(MessageInterface m, final int originalPort);
	
	/**
	 * This method is used to provide the callback interface from the node.
	 * @param knode
	 * The node implementing KademliaNodeInterface
	 */
	public void setKademliaNodeToServerInterface(KademliaNodeToServerInterface knode);
}
