/*
 * Connects callers to one Kademlia node, built from XML configuration. getInstance creates a
 * single shared driver, and initialize wires a contact, a server, a routing table and a DHT loaded
 * with the five fixed tables into the node. The driver passes itself to the node as well.
 * performOperation hands an operation to the node and, when a reply is expected, waits on a queue
 * kept per operation key, which resultOk and resultError fill. A scheduled task pings the
 * configured contacts every hour, and addTable relies on the static DHT that initialize sets.
 */
package iit.cnr.it.kademliadriver;

import iit.cnr.it.distributeddb.DistributedDBAPI;
import iit.cnr.it.kademlia.basic.dht.DBMSKademliaDHT;
import iit.cnr.it.kademlia.core.Contact;
import iit.cnr.it.kademlia.core.KademliaNode;
import iit.cnr.it.kademlia.core.network.RoutingTable;
import iit.cnr.it.kademlia.interfaces.DriverToKademliaInterface;
import iit.cnr.it.kademlia.interfaces.KademliaNodeToDriverInterface;
import iit.cnr.it.kademlia.interfaces.ObjectRepresentedInterface;
import iit.cnr.it.kademlia.interfaces.OperationInterface;
import iit.cnr.it.kademlia.server.Server;
import iit.cnr.it.kademliadriver.table.AttributesPerSession;
import iit.cnr.it.kademliadriver.table.OnGoingAttributesTable;
import iit.cnr.it.kademliadriver.table.PIPRegisterTable;
import iit.cnr.it.kademliadriver.table.ReevaluationTable;
import iit.cnr.it.kademliadriver.table.SessionsTable;

import it.cnr.iit.usagecontrolframework.configuration.xmlclasses.XMLKademliaConfiguration;
import it.cnr.iit.usagecontrolframework.configuration.xmlclasses.XMLKademliaContact;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class KademliaDriver implements DriverToKademliaInterface, DistributedDBAPI {

    /**
     * Shared single instance; getInstance is synchronized, so only one first call runs initialize.
     */
    private static KademliaDriver kademliaDriver;
    private KademliaNodeToDriverInterface kademliaNode;
    private ScheduledExecutorService scheduler;

  
    private KademliaDriver() {
    }
    
    /**
     * Once the instance exists, the argument is ignored. A null configuration, or an exception
     * from initialize (printed), returns null and leaves the field unset, so a later call can try
     * again.
     */
    public static final synchronized KademliaDriver getInstance(XMLKademliaConfiguration xmlKademlia) {
        if (kademliaDriver != null) {
            return kademliaDriver;
        }
        
        if (xmlKademlia == null) {
            return null;
        }
        
        try {
            kademliaDriver = initialize(xmlKademlia);
            if (kademliaDriver == null) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
        return kademliaDriver;
    }
    
    /**
     * The node is built before the NetworkHandler and the scheduler, because the handler's run
     * method uses kademliaNode.
     */
    private static final KademliaDriver initialize(XMLKademliaConfiguration xml) {
        KademliaDriver kademliaDriver = new KademliaDriver();
        
        Contact contact = Contact.build(xml.getNodeId(), xml.getAddress(), xml.getPort());
        Server server = Server.createServer(contact);
        ArrayList<ObjectRepresentedInterface> tables = buildTables();
        // Stored in the static field so addTable can reach the same DHT later; the table order
        // matches buildTables.
        dbmsKademliaDHT = DBMSKademliaDHT.getInstance(tables.toArray(new ObjectRepresentedInterface[tables.size()]));
        RoutingTable routingTable = RoutingTable.buildRoutingTable();
        
        kademliaDriver.kademliaNode = KademliaNode.build(contact, server, routingTable, dbmsKademliaDHT, kademliaDriver, xml.getThreads());
        
        // Contacts are copied into a new list and converted to Contact objects once, when the
        // handler is created.
        NetworkHandler networkHandler = kademliaDriver.new NetworkHandler(new ArrayList<XMLKademliaContact>(xml.getContacts()));
        kademliaDriver.scheduler = Executors.newScheduledThreadPool(1);
        // With an initial delay of 0 the first ping round starts at once, then repeats every hour
        // on the single scheduler thread. Fixed-rate runs of one task never overlap.
        kademliaDriver.scheduler.scheduleAtFixedRate(networkHandler, 0, 1, TimeUnit.HOURS);
        
        return kademliaDriver;
    }
    
    /**
     * Builds a new list on each call, in this order: sessions, on-going attributes, PIP register,
     * reevaluation, attributes per session.
     */
    public static final ArrayList<ObjectRepresentedInterface> buildTables() {
        ArrayList<ObjectRepresentedInterface> tables = new ArrayList<>();
        
        tables.add(SessionsTable.SESSIONS_TABLE);
        tables.add(OnGoingAttributesTable.ON_GOING_ATTRIBUTES_TABLE);
        tables.add(PIPRegisterTable.PIPREGISTER_TABLE);
        tables.add(ReevaluationTable.REEVALUATION_TABLE);
        tables.add(AttributesPerSession.ATTRIBUTES_PER_SESSION);
        
        return tables;
    }

    private ConcurrentHashMap<String, String> messages = new ConcurrentHashMap<>();

    /**
     * Maps an operation key to the queue of completed operations for that key. Caller threads and
     * result callbacks touch it concurrently.
     */
    private ConcurrentHashMap<String, LinkedBlockingQueue<OperationInterface>> operationReceived = new ConcurrentHashMap<>();

    private static DBMSKademliaDHT dbmsKademliaDHT;

    @Override
    public void resultOk(OperationInterface operation) {

        try {
            // Relies on performOperation having created the queue for this key. The queue is
            // unbounded, so put does not wait for space.
            operationReceived.get(operation.getKey()).put(operation);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void resultError(OperationInterface operation) {
        try {
            // Errors go into the same queue as successes, so the waiting caller gets the operation
            // back either way.
            operationReceived.get(operation.getKey()).put(operation);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void networkError() {

    }

    /**
     * Returns null for operations that expect no reply, after 60 seconds without a result, or on
     * interrupt. Callers using the same key share one queue, and each poll takes one result, so a
     * reply can reach either caller.
     */
    @Override
    public OperationInterface performOperation(OperationInterface operation) {
        try {

            if (operation.expectsReply()) {

                // The queue must exist before the node is asked to act, so a fast reply finds
                // its queue; callers waiting on the same key share it.
                operationReceived.putIfAbsent(operation.getKey(), new LinkedBlockingQueue<>());
            }

            kademliaNode.performOperation(operation);

            if (!operation.expectsReply()) {
                return null;
            }

            // poll returns null when the 60-second wait ends empty.
            return operationReceived.get(operation.getKey()).poll(60, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs five rounds. Each round waits a random whole number of seconds from 0 to 9, then pings
     * every contact. For example, nextInt returning 7 gives a 7000 ms wait, and five rounds wait
     * at most 45 seconds in total.
     */
    private class NetworkHandler implements Runnable {

        private ArrayList<Contact> contacts = new ArrayList<>();

        NetworkHandler(ArrayList<XMLKademliaContact> contacts) {

            for (XMLKademliaContact contact : contacts) {
                // The UDP port from the XML contact is used as the contact port.
                this.contacts.add(Contact.build(contact.getNodeId(), contact.getAddress(), contact.getUdpPort()));
            }

        }

        @Override
        public void run() {

            try {
                for (int i = 0; i < 5; i++) {

                    Thread.sleep(new Random().nextInt(10) * 1000);
                    for (Contact contact : contacts) {
                        kademliaNode.pingContact(contact);
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt skips the remaining rounds, but run returns normally, so the task
                // still runs again next hour.
                e.printStackTrace();
            }

        }
    }

    /**
     * Null is ignored. Any other table is registered on the DHT created in initialize, so this
     * needs getInstance to have succeeded first.
     */
    public void addTable(ObjectRepresentedInterface objectRepresentedInterface) {
        if (objectRepresentedInterface == null) {
            return;
        }
        dbmsKademliaDHT.addTable(objectRepresentedInterface);
    }
}
