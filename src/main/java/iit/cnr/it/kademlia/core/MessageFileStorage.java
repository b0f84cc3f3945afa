package iit.cnr.it.kademlia.core;

import iit.cnr.it.kademlia.interfaces.MessageInterface;
import iit.cnr.it.kademlia.interfaces.MessageStorageInterface;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * @BasicKademlia
 * 
 *               MessageFileStorage represent the first implementation of a
 *               class implementing the MessageStorageInterface; it keeps in a
 *               HashMap, for each message id, the ids of the nodes that sent
 *               it, so that repeated messages can be recognized.
 *
 */
public final class MessageFileStorage implements MessageStorageInterface {

	private final int LENGTH = 2000;
	private static final Logger LOGGER = Logger.getLogger(MessageFileStorage.class.getName());

	private HashMap<String, LinkedList<String>> messageIDs = new HashMap<String, LinkedList<String>>();

	/**
	 * Duplicates are tracked per sender. The same message ID from a new sender is stored again,
	 * and only a repeat from a sender already listed gives ALREADY_ENCOUNTERED.
	 */
	public ANSWERS storeMessage(MessageInterface message) {
		if (message == null || message.getMessageID() == null || message.getMessageID().length() == 0) {
			LOGGER.log(Level.WARNING, "Message invalid or messageId not valid "
					+ ((message == null) ? "null" : message.getMessageID()));
			return ANSWERS.FAIL;
		}

		// The sender's node ID is read here and below, so a valid message needs a sender.
		if (messageIDs.containsKey(message.getMessageID())
				&& messageIDs.get(message.getMessageID()).contains(message.getSender().getNodeID())) {
			return ANSWERS.ALREADY_ENCOUNTERED;
		}

		if (!messageIDs.containsKey(message.getMessageID())) {
			messageIDs.put(message.getMessageID(), new LinkedList<String>());
		}

		messageIDs.get(message.getMessageID()).add(message.getSender().getNodeID());
		return ANSWERS.STORED;
	}
}
