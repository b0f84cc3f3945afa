/*
 * Sends and receives messages as UDP datagrams through three thread pools linked by blocking
 * queues. A listener thread reads packets from the bound socket into receivingQueue, a receiver
 * thread decodes each one and hands it to the node interface, and a sender thread drains
 * sendingQueue, opening a fresh socket for each packet. Messages that expect a reply are kept in
 * waiting under their ID until a packet with the same ID arrives. The node interface must be set
 * before packets arrive, otherwise each delivery throws inside the receiver loop and that message
 * is lost.
 */
package iit.cnr.it.kademlia.server;

import iit.cnr.it.kademlia.interfaces.ContactInterface;
import iit.cnr.it.kademlia.interfaces.KademliaNodeToServerInterface;
import iit.cnr.it.kademlia.interfaces.MessageInterface;
import iit.cnr.it.kademlia.interfaces.ServerInterface;
import iit.cnr.it.kademlia.message.Message;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Instance of the server side of the component
 * 
 */
public class Server implements ServerInterface {

	private ExecutorService						senders;
	private ExecutorService						receivers;
	private ExecutorService						listener;
	/**
	 * Unbounded, so put in sendMessage never waits for space.
	 */
	private LinkedBlockingQueue<MessageInterface>	sendingQueue		= new LinkedBlockingQueue<MessageInterface>();
	private LinkedBlockingQueue<DatagramPacket>	receivingQueue	= new LinkedBlockingQueue<DatagramPacket>();
	/**
	 * Messages sent with expectsReply set, keyed by message ID, removed when a packet with that ID
	 * is received.
	 */
	private ConcurrentHashMap<String, MessageInterface> waiting = new ConcurrentHashMap<String, MessageInterface>();
	/**
	 * All three loops run while this is false.
	 */
	private boolean								stop				= false;

	/**
	 * Working interface of the server
	 */
	private KademliaNodeToServerInterface			nodeInterface;

	/**
	 * Subclass used for listening thread
	 * 
	 */
	private class ListenerClass implements Runnable {

		private DatagramSocket	socket;
		/**
		 * Large enough for any UDP payload.
		 */
		private final static int	length	= 65536;
		private byte[]			buffer;

		ListenerClass(DatagramSocket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			while (!stop)
				try {
					// A new buffer per packet is needed because the packet, still backed by its
					// buffer, is queued for another thread; reusing one buffer would overwrite
					// packets not yet decoded.
					buffer = new byte[length];
					DatagramPacket p = new DatagramPacket(buffer, buffer.length);
					socket.receive(p);
					receivingQueue.put(p);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

	}

	/**
	 * Subclass used for the receiving thread
	 * 
	 */
	private class ReceiverClass implements Runnable {
		@Override
		public void run() {
			while (!stop)
				try {
					DatagramPacket p = receivingQueue.take();
					// Passing getLength makes only the received bytes get decoded.
					Message messageBundle = Message.buildFromDatagram(
							p.getData(), p.getLength());
					// The tracking entry is cleared on a matching ID, but the message is passed to
					// the node whether it matched or not.
					if (waiting.containsKey(messageBundle.getMessageID()))
						waiting.remove(messageBundle.getMessageID());
					nodeInterface.messageArrived(messageBundle);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

	}

	/**
	 * Subclass used for the sending thread
	 * 
	 */
	private class SenderClass implements Runnable {
		@Override
		public void run() {
			while (!stop) {
				MessageInterface messageObject = null;
				try {
					messageObject = sendingQueue.take();
					byte[] message = messageObject.toByteArray();
					// The entry is stored before sending, so a reply that arrives quickly still
					// finds it.
					if (messageObject.expectsReply())
						waiting.put(messageObject.getMessageID(), messageObject);
					// The receiver's address is resolved by name and its port string parsed; a bad
					// port throws, is printed below, and that message is dropped.
					DatagramPacket packet = new DatagramPacket(message,
							message.length, InetAddress.getByName(messageObject
									.getReceiver().getAddress()),
							Integer.parseInt(messageObject.getReceiver()
									.getPort()));
					// An unbound socket is used, so packets leave from a system-chosen port rather
					// than the listening port.
					DatagramSocket socket = new DatagramSocket();
					try {
						socket.send(packet);
					} finally {
						socket.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Internal constructor
	 */
	private Server() {
		senders = Executors.newFixedThreadPool(2);
		receivers = Executors.newFixedThreadPool(4);
		listener = Executors.newFixedThreadPool(1);
	}

	/**
	 * Method used to create the server object
	 * 
	 * @param localContact
	 * @return
	 */
	public final static Server createServer(ContactInterface localContact) {
		try {
			// Binds the listening socket to the local contact's port; if that fails the error is
			// printed and null is returned.
			DatagramSocket socket = new DatagramSocket(
					Integer.parseInt(localContact.getPort()));
			Server server = new Server();
			// One loop task is submitted to each pool, and the listener gets the bound socket.
			server.senders.submit(server.new SenderClass());
			server.receivers.submit(server.new ReceiverClass());
			server.listener.submit(server.new ListenerClass(socket));
			return server;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean sendMessage(MessageInterface message, int timeout) {
		// Only enqueues the message; true means it was queued, not that it was sent.
		if (message == null) return false;
		try {
			sendingQueue.put(message);
			return true;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void setKademliaNodeToServerInterface(
			KademliaNodeToServerInterface node) {
		this.nodeInterface = node;
	}

}
