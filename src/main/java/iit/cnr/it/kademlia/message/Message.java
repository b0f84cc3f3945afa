/*
 * Wraps an operation or raw content together with sender and receiver contacts, a key, a type, a
 * reply flag and an ID, so it can travel between nodes as JSON inside datagrams. The
 * buildFromAttributes factories fill the fields directly; toByteArray serializes the whole message
 * with Gson, and buildFromDatagram rebuilds it from the received bytes. The message ID lets a
 * sender match an incoming packet to a request it sent, and setMessageID and the four-argument
 * factory let a caller supply an existing ID instead of a fresh one.
 */
package iit.cnr.it.kademlia.message;

import com.google.gson.Gson;

import iit.cnr.it.kademlia.core.Contact;
import iit.cnr.it.kademlia.interfaces.ContactInterface;
import iit.cnr.it.kademlia.interfaces.MESSAGE_TYPE;
import iit.cnr.it.kademlia.interfaces.MessageInterface;
import iit.cnr.it.kademlia.interfaces.OperationInterface;
import iit.cnr.it.kademlia.utility.Utility;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Class used for messages to be communicated among nodes
 * 
 */
public final class Message implements MessageInterface {

	/**
	 * Stored as the concrete Contact type, which is why setSender casts its argument.
	 */
	private Contact		sender;
	private Contact		receiver;
	/**
	 * For operation-based messages this holds the operation's own JSON; for the string-content
	 * factory it holds the raw content unchanged.
	 */
	private String		contentAsString;
	private String		key;
	private boolean		expectsReply;
	private MESSAGE_TYPE	messageType;
	/**
	 * Compared by Server against its waiting map to recognise a message with the same ID as one it
	 * sent.
	 */
	private String		messageID;

	/**
	 * Private empty constructor
	 */
	private Message() {
	}

	/**
	 * Build a message from a serialized input
	 * 
	 * @param bytes
	 * @param length
	 * @return
	 */
	public final static Message buildFromDatagram(byte[] bytes,
			int length) {
		// The receive buffer is larger than the packet, so only the first length bytes are copied
		// and decoded; decoding the whole array would append trailing zero bytes to the JSON text.
		byte[] dataEffective = new byte[length];
		System.arraycopy(bytes, 0, dataEffective, 0, length);
		// Decodes with the platform default charset, the same one getBytes() uses in toByteArray.
		String value = new String(dataEffective);
		return new Gson().fromJson(value, Message.class);
	}

	/**
	 * Generate a message from the basic attributes of a message
	 * 
	 * @param sender
	 * @param receiver
	 * @param operation
	 * @return
	 */
	public final static Message buildFromAttributes(Contact sender,
			Contact receiver, OperationInterface operation) {
		// Any missing argument yields null rather than an exception, so callers must check the
		// result.
		if (sender == null || receiver == null || operation == null) {
			return null;
		}
		Message message = new Message();
		message.sender = sender;
		message.receiver = receiver;
		message.key = operation.getKey();
		message.messageType = operation.getMessageType();
		message.expectsReply = operation.expectsReply();
		message.messageID = Message.generateMessageID();
		// The operation is embedded as a JSON string, so a receiver can parse it back with
		// OperationCore.build(String).
		message.contentAsString = new Gson().toJson(operation);
		return message;
	}

	/**
	 * Same as the three-argument factory, except the given messageID is kept as is instead of
	 * being generated; a null ID is stored unchanged.
	 */
	public final static Message buildFromAttributes(Contact sender,
			Contact receiver, OperationInterface operation, String messageID) {
		if (sender == null || receiver == null || operation == null) {
			return null;
		}
		Message message = new Message();
		message.sender = sender;
		message.receiver = receiver;
		message.key = operation.getKey();
		message.messageType = operation.getMessageType();
		message.expectsReply = operation.expectsReply();
		message.messageID = messageID;
		message.contentAsString = new Gson().toJson(operation);
		return message;
	}

	public final static String generateMessageID() {
		// The ID is the SHA-1 of the current milliseconds followed by a random int, e.g. time 1000
		// and random -5 hash the text "1000-5".
		return Utility.sha1(""+ System.currentTimeMillis()
				+ThreadLocalRandom.current().nextInt());
	}

	public final static Message buildFromAttributes(Contact sender,
			Contact receiver, String content, MESSAGE_TYPE messageType) {
		// Only content is checked here; a null messageType is accepted and stored.
		if (sender == null || receiver == null || content == null)
			return null;
		Message message = new Message();
		message.sender = sender;
		message.receiver = receiver;
		// The key is derived from the content, so two messages with identical content share a key.
		message.key = Utility.sha1(content);
		message.messageType = messageType;
		// Always false here, so Server never adds such a message to its waiting map.
		message.expectsReply = false;
		message.contentAsString = content;
		message.messageID = Message.generateMessageID();
		return message;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public MESSAGE_TYPE getType() { return messageType; }

	@Override
	public String getCore() { return contentAsString; }

	@Override
	public ContactInterface getSender() { return sender; }

	@Override
	public ContactInterface getReceiver() { return receiver; }

	@Override
	public byte[] toByteArray() {
		// Serializes every field, contacts included, into the JSON that buildFromDatagram expects.
		return new Gson().toJson(this).getBytes();
	}

	@Override
	public boolean expectsReply() { return expectsReply; }

	@Override
	public String getMessageID() { return messageID; }

	public void setMessageID(String messageID) { this.messageID = messageID; }

	@Override
	public void setSender(ContactInterface contact) {
		// A null contact is ignored and the previous sender is kept.
		if (contact ==null) return;
		// Any ContactInterface implementation other than Contact fails this cast with a
		// ClassCastException.
		this.sender=(Contact) contact;
	}
}
