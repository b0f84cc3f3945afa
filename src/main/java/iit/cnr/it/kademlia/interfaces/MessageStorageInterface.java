package iit.cnr.it.kademlia.interfaces;

/**
 * Interface that saves all the messages for every node in order not to create loops
 * in the overlay network and replicates an efficient sistem on gathering nodes and information.
 * Every message should have a msgID in order to be identified and stored in the correct storage 
 * and if a node has already encountered a certain message, it should send a negative ACK to 
 * the sender and discard the message.
 */
public interface MessageStorageInterface 
{
	/**
	 * The 3 possible answers after a DHT-message arrived:
	 * FAIL, if there was an exception using the this method
	 * ALREADY_ENCOUNTERED, the msg has already been analyzed and processed from this node, the proper ACK reqply is send
	 * STORED, the msg has never arrived to the NODE, so the received will store it on its store and will send the proper DHT-ACK message
	 * 
	 */
	public enum ANSWERS{FAIL,ALREADY_ENCOUNTERED,STORED};
	
	/**
	 * Stores the DHT-message inside its storage of messages;
	 * The Node can check using the id of the message if it has been already analyzed and processed,
	 * so it will send back a proper DHT-ACK message (positive or negative) to the sender.
	 * The ack will be found on the DHTMessage itself
	 * 
	 * @param msg
	 * an instance implementation of the DHTMessageInterface
	 * 
	 * @return
	 * FAIL if there was an exception using the this method,
	 * ALREADY_ENCOUNTERED the msg has already been analyzed and processed from this node, the proper ACK reqply is send
	 * STORED the msg has never arrived to the NODE, so the received will store it on its store and will send the proper DHT-ACK message
	 */
	public ANSWERS storeMessage(final MessageInterface msg);
}
