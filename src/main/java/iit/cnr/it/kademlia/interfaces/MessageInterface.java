package iit.cnr.it.kademlia.interfaces;

/**
 * Describes the methods to be impemented from
 * every message retrieving and sended inside the network
 * in a DHT.
 */
public interface MessageInterface
{
	
	/**
	 * Gets the Key of the message
	 * 
	 * @return
	 */
	public String getKey();


	/**
	 * Type of message used
	 * @return
	 */
	public MESSAGE_TYPE getType();


	/**
	 * Checks if the message expects a reply
	 * @return
	 * will return true if the messageType makes the message expects reply
	 */
	public boolean expectsReply();

	/**
	 * Gets the ContactInterface who sends the message.
	 * 
	 * @return the ContactInterface who sends it
	 */
	public ContactInterface getSender();

	/**
	 * Gets the ContactInterface who has received the message.
	 * 
	 * @return the ContactInterface that received the message
	 */
	public ContactInterface getReceiver();


	/**
	 * Returns the content of the message after the operation message type;
	 * this is particular useful for the Driver implementation in order to
	 * let him get the information from the core of a message
	 * @return the core of the message
	 * in case of FIND_NODE, FIND_VALUE or STORE is their operation (the Actual method executed)
	 */
	public String getCore();

	/**
	 * Converts a Message class in string
	 */
	public String toString();

	/**
	 * Returns the bytes of this message.
	 * 
	 * NOTE: this is best used for sending it on a socket
	 * 
	 * @return the serialized bytes of this message
	 */
	public byte[] toByteArray();
	
	/**
	 * Returns the message ID for this message
	 * @return the message ID for this message
	 */
	public String getMessageID();
	
	/**
	 * Sets the sender contact inside of the MEssage
	 * @param s
	 * It's THIS Node Local contact
	 */
	public void setSender(ContactInterface s);


}
