package iit.cnr.it.kademlia.interfaces;

/**
 * Defines the type of messages for the DHT.
 */
public enum MESSAGE_TYPE
{

	/**
	 * The constant name and its wire string can differ, e.g. OPERATION_MESSAGE is sent as
	 * "OPERATION", so use toString rather than name().
	 */
	OPERATION_MESSAGE("OPERATION"),
	OPERATION_RESPONSE("OPERATION_RESPONSE"),
	FIND_VALUE_MESSAGE("FIND_VALUE_MESSAGE"), 
	FIND_VALUE_RESPONSE("FIND_VALUE_RESPONSE"), 
	FIND_NODE_MESSAGE("FIND_NODE"),
	FIND_NODE_RESPONSE("FIND_NODE_RESPONSE"),
	STORE_MESSAGE("STORE"),
	STORE_RESPONSE("STORE_RESPONSE"),
	PING("PING"),
	PONG("PONG");


	private String type;

	/**
	 * value constructor.
	 * 
	 * @param type
	 * the string containing the type
	 */
	private MESSAGE_TYPE(final String type)
	{
		this.type = type;
	}


	@Override
	public String toString()
	{
		return type;
	}


	/**
	 * Converting from String to MessageType.
	 * 
	 * @param str
	 * the string defining the message
	 * 
	 * @return always null, the conversion is not implemented
	 */
	public final static MESSAGE_TYPE fromString(final String str)
	{
		// Always null, so callers must handle null for every input.
		return null;
	}
}
