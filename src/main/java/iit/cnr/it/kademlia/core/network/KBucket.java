package iit.cnr.it.kademlia.core.network;

import iit.cnr.it.kademlia.interfaces.BucketInterface;
import iit.cnr.it.kademlia.interfaces.ContactInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

/**
 * 
 * Every routing table contains kbuckets (an array of KBucket). 
 */
public class KBucket  implements BucketInterface
{

	/**
	 * Ordered by the contacts' own natural ordering, that of Contact.
	 */
	private TreeSet<ContactInterface> set;

	/**
	 * Node IDs already inserted; insert uses this list, not the set, to detect duplicates, so it
	 * must be kept in step with the set.
	 */
	private LinkedList<String> nodeIds;

	public KBucket()
	{
		set = new TreeSet<ContactInterface>();

		nodeIds = new LinkedList<String>();
	}

	/**
	 * Inserts a ContactInterface inside the contacts-set
	 * 
	 * @param contact
	 *            a ContactInterface to be inserted
	 * @return true if every step of insertion is done or the contact is already known, false otherwise
	 */
	@Override
	public boolean insert(ContactInterface contact)
	{

		// A known node ID is accepted without touching the set or refreshing its last contact
		// time.
		if(!nodeIds.contains(contact.getNodeID()))
		{
			contact.updateLastContactTime();

			nodeIds.add(contact.getNodeID());

			// Returns false if the set's ordering already holds an element equal to this one, even
			// though its ID was recorded above.
			return set.add(contact);

		}
		else
		{
			return true;
		}

	}

	@Override
	public boolean containsContact(ContactInterface contact) 
	{
		Iterator<ContactInterface> iterator=set.iterator();

		while(iterator.hasNext())
		{
			ContactInterface element= iterator.next();

			// Matches by node ID, not by the set's ordering, so a stale entry with the same ID is
			// still found.
			if(element.getNodeID().equals(contact.getNodeID()))
			{
				//remove the older contact and substitute it with the new one;
				iterator.remove();
				// The timestamp is refreshed before re-adding, so the set can place the contact by
				// its new value.
				contact.updateLastContactTime();
				set.add(contact);
				return true;
			}

		}
		return false;

	}

	@Override
	public boolean removeContact(ContactInterface contact)
	{
		Iterator<ContactInterface> iterator=set.iterator();

		while(iterator.hasNext())
		{
			ContactInterface element= iterator.next();

			if(element.getNodeID().equals(contact.getNodeID()))
			{
				//remove the matching contact
				iterator.remove();
				// Keeps the ID list in step with the set so the same node can be inserted again
				// later.
				nodeIds.remove(contact.getNodeID());
				return true;
			}

		}
		return false;
	}

	@Override
	public int getNumContacts() 
	{
		return set.size();
	}

	@Override
	public int getDepth()
	{
		// Depth is not tracked; always -1.
		return -1;
	}

	@Override
	public List<ContactInterface> getContacts()
	{
		Iterator<ContactInterface> iterator=set.iterator();
		// A fresh copy, so callers can modify it without changing the bucket.
		ArrayList<ContactInterface> array=new ArrayList<ContactInterface>();
		while(iterator.hasNext())
		{
			array.add(iterator.next());
		}
		return array;
	}

	@Override
	public int size()
	{
		return set.size();
	}

}
