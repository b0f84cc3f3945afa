package iit.cnr.it.kademlia.core.network;

import iit.cnr.it.kademlia.configuration.DefaultConfiguration;
import iit.cnr.it.kademlia.exceptions.InvalidLengthException;
import iit.cnr.it.kademlia.interfaces.BucketInterface;
import iit.cnr.it.kademlia.interfaces.ContactInterface;
import iit.cnr.it.kademlia.interfaces.RoutingTableInterface;
import iit.cnr.it.kademlia.utility.MathOperation;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class RoutingTable  implements RoutingTableInterface
{

	/**
	 * One bucket per bit of a 160-bit node ID.
	 */
	private static final int KBUCKETS_NUMBER = DefaultConfiguration.BIT_SIZE;
	/**
	 * Target number of contacts returned by lookups and by the neighbour search.
	 */
	private static final int MAX_CONTACT_REQUESTED = 2;
	private BucketInterface[] kbuckets;
	private ContactInterface localContact;
	private MathOperation mathOperation;

	private RoutingTable()
	{    
		kbuckets = new BucketInterface[KBUCKETS_NUMBER];

		mathOperation=MathOperation.getInstance();
	}

	/**
	 * Fabric method that instantiates a new Routing Table
	 * 
	 * @return the instance of the Routing Table initialized 
	 * with the kbuckets (array of KBucket) initialized
	 */
	public final static RoutingTable buildRoutingTable()
	{
		// Every bucket slot is filled here; the private constructor leaves them null.
		RoutingTable rt = new RoutingTable();

		for(int i=0; i<KBUCKETS_NUMBER; i++)
		{
			rt.kbuckets[i] = new KBucket();
		}

		return rt;
	}

	@Override
	public boolean insert(ContactInterface contact)
	{	
		if(contact==null)
			return false;

		//step 1: find the correct bucket using the prefix-length distance
		int bucket = getBucketID(contact);
		//step 2: insert the desired contactInfo in the correspondent bucket

		if(bucket!=-1)
		{
			// The second insert returns true for a known ID, so this returns true whether the
			// contact was new or already present.
			kbuckets[bucket].insert(contact);
			return kbuckets[bucket].insert(contact);
		}
		//maybe it'll be useful to have also an exception to be thrown
		else
		{
			// TODO add some kind of log here
			System.err.println("Error in inserting the contact");
			return false;
		}
	}


	/**
	 * Return the position in the array of the bucket that will contain the
	 * desired contactInfo.
	 * 
	 * @param c
	 *            a Contact
	 * @return an Integer with the correct position in the array
	 */
	@Override
	public int getBucketID(ContactInterface c)
	{
		// A null contact, or a distance failure below, yields -1, which insert treats as a
		// rejection.
		if(c==null) 
			return -1;

		//step 1: get the distance between the desired node and
		//this Node (local contact)

		try
		{

			//step 2: map the distance to a bucket, capped at the last bucket
			int	position =mathOperation.bucketFromDistance(mathOperation.distance(c, localContact));

			// Caps an out-of-range position at the last bucket, e.g. 160 becomes 159.
			position=position<KBUCKETS_NUMBER?position:KBUCKETS_NUMBER-1;
			return position;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public BucketInterface[] getRoutingTable()
	{
		return kbuckets;
	}

	@Override
	public ContactInterface[] getNodesForKey(String key)
	{
		//all the nodes inside all the buckets should be order according
		//to their key-distance; so the closest nodes are maximum to k*s nodes... 
		//what a giant list...!!!!
		return null;
	}

	@Override
	public ArrayList<ContactInterface> getBucketFromIndex(int index, boolean exclude)
	{
		// 160 is accepted and treated as 159; anything above 160 or below 0 gives null.
		if(index<0 || index >KBUCKETS_NUMBER)return null;

		if(index==KBUCKETS_NUMBER)
		{
			index--;
		}

		ArrayList<ContactInterface> toReturn=new ArrayList<ContactInterface>();
		LinkedList<String> names=new LinkedList<String>();

		BucketInterface bucket=kbuckets[index];

		// Each round moves one bucket further on each side, e.g. from 5 it reads 4 and 6, then 3
		// and 7.
		int howManyNeighbors=1, increment=index, decrement=index;

		if(bucket.size()<MAX_CONTACT_REQUESTED)
		{
			toReturn.addAll(bucket.getContacts());
			// not enough contacts here: widen the search to the neighbouring buckets
			while(toReturn.size() < MAX_CONTACT_REQUESTED && (decrement>0 || increment<=KBUCKETS_NUMBER))
			{
				// Can go negative; the check below then skips the lower side.
				decrement-=howManyNeighbors;

				increment+=howManyNeighbors;

				if(decrement>=0)
				{
					Iterator<ContactInterface> iterator =kbuckets[decrement].getContacts().iterator();
					ContactInterface c;
					
					while(iterator.hasNext())
					{
						c=iterator.next();
						if(!names.contains(c.getNodeID()) && !(exclude && c.getNodeID().equals(localContact.getNodeID())))
						{
							names.add(c.getNodeID());
							toReturn.add(c);
						}
					}
				}
				// == 160 in that case I'm querying myself
				if(increment<KBUCKETS_NUMBER)
				{

					Iterator<ContactInterface> iterator =kbuckets[increment].getContacts().iterator();
					ContactInterface c;
					while(iterator.hasNext())
					{
						c=iterator.next();
						if(!names.contains(c.getNodeID()) && !(exclude && c.getNodeID().equals(localContact.getNodeID())))
						{
							names.add(c.getNodeID());
							toReturn.add(c);
						}
					}
				}
			}

		}
		else
		{
			toReturn.addAll(bucket.getContacts());
		}
		return toReturn;
	}


	@Override
	public ArrayList<ContactInterface> getContactsFromKey(String  key, boolean excludeToReturnSelf)
	{
		if(key==null||key.length()==0)return null;

		try 
		{
			// Uses the key's distance from the local node, so setLocalContact must have been
			// called before this.
			int index=mathOperation.bucketFromDistance(mathOperation.distance(key, localContact.getNodeID()));

			ArrayList<ContactInterface>	toReturn=getBucketFromIndex(index, excludeToReturnSelf);
			return filter(toReturn, key);
		} 
		catch (InvalidLengthException e)
		{
			e.printStackTrace();
			return new ArrayList<ContactInterface>();
		}
	}

	/**
	 * Filters the contacts for the ones who are closer to the key
	 */
	private ArrayList<ContactInterface> filter(ArrayList<ContactInterface> nodes, String key)
	{
		// Two or fewer candidates are returned unchanged, unsorted.
		if(nodes.size()<=MAX_CONTACT_REQUESTED)
			return nodes;

		ArrayList<BigInteger> distances=computeDistances(nodes, key);

		return selectContacts(nodes, distances, key);
	}

	private ArrayList<BigInteger> computeDistances(ArrayList<ContactInterface> nodes,
			String key) 
	{
		BigInteger bi;
		ArrayList<BigInteger> toReturn=new ArrayList<BigInteger>();
		for(ContactInterface node: nodes)
		{
			try
			{
				// distance() puts the most significant byte last: read it back to front, unsigned.
				byte[] distance=mathOperation.distance(key, node.getNodeID());
				byte[] bigEndian=new byte[distance.length];
				for(int i=0; i<distance.length; i++)
					bigEndian[i]=distance[distance.length-1-i];
				bi=new BigInteger(1, bigEndian);
				toReturn.add(bi);
			} 
			catch (InvalidLengthException e) 
			{
				// should never ever happen
				e.printStackTrace();
			}
		}

		return toReturn;
	}

	private ArrayList<ContactInterface> selectContacts(
			ArrayList<ContactInterface> nodes, ArrayList<BigInteger> distances,
			String key) 
	{
		ArrayList<ContactInterface> toReturn=new ArrayList<ContactInterface>();
		// Takes the smallest distance MAX_CONTACT_REQUESTED times, removing each pick from both
		// lists to keep their indexes aligned.
		for(int i=0; i< MAX_CONTACT_REQUESTED; i++)
		{
			int bestIndex=-1;
			BigInteger bestValue=BigInteger.ZERO;
			int j=0;
			for(BigInteger distance: distances)
			{
				if(bestIndex==-1)
				{
					bestValue=distance;
					bestIndex=0;
				}
				else
				{
					// A strict less-than keeps the earliest entry when distances are equal.
					if(distance.compareTo(bestValue)==-1)
					{
						bestValue=distance;
						bestIndex=j;
					}
				}
				j++;
			}
			if(bestIndex!=-1)
			{
				// Both lists are changed in place, so the caller's node list shrinks.
				toReturn.add(nodes.remove(bestIndex));
				distances.remove(bestIndex);
			}
		}

		return toReturn;
	}

	@Override
	public void setLocalContact(ContactInterface local) 
	{
		this.localContact=local;
	}

}
