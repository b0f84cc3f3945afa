package iit.cnr.it.kademlia.utility;

import iit.cnr.it.kademlia.exceptions.InvalidLengthException;
import iit.cnr.it.kademlia.interfaces.ContactInterface;
import iit.cnr.it.kademlia.interfaces.MathInterface;

import java.util.BitSet;

/**
 * This class implements the MathInterface, it provides all the mathematical function needed
 * by the kademlia protocol
 */

public final class MathOperation implements MathInterface
    {
    /**
     * private constructor, instances are obtained through getInstance
     * 
     */
    private MathOperation()
	{
	}

    /**
     * get the instance of the class
     * 
     */
    public static MathOperation getInstance()
	{
	    // Each call builds a new object; instances share no state, so callers cannot rely on
	    // identity between two calls.
	    return new MathOperation();
	}


    /**
     * Get the distance between two nodes using their node id
     * 
     * @param node1
     *            first node
     * 
     * @param node2
     *            second node
     * 
     * @return the distance between the two nodes, it can be 0 if the nodes are the same
     */
    public byte[] distance( ContactInterface node1, ContactInterface node2 )
		throws InvalidLengthException
	{

	    // input check
	    if( node1 == null || node2 == null )
		return null;
	    
	    // nodes distance
	    return distance( node1.getNodeID(), node2.getNodeID() );
	}


    /**
     * Generate the key for the node id starting from a string
     * 
     * @param string
     *            object from which get the node id
     * 
     * @return currently always null
     */
    public String generateKey( String string )
	{
	    return null;
	}

    /**
     * generate the random key to be attached to the string to have a seed
     * 
     * 
     * @return currently always null
     */
    public String generateRandomKey()
	{
	    return null;
	}


    /**
     * Compare the two nodes using the k-bucket position of the other node to calculate the
     * closest
     * 
     * @param distance1
     *            the distance relative to the first node
     * @param distance2
     *            the distance relative to the second node
     * @return -1 if the distance1 is shorter than distance2, 0 if the distance are the
     *         same and +1 if distance1 is longer than distance2
     */
    public int distanceComparing( byte[] distance1, byte[] distance2 )
	{
	    // using bucket position
	    return Integer.compare( bucketFromDistance( distance1 ), bucketFromDistance( distance2 ) );
	}

    
    /**
     * get the bucket from the distance
     * 
    
     * @param distance
     *            distance between two nodes within the kademlia network
     * 
     * @return the position of the k-bucket, a negative value if not able to find a correct
     *         k-bucket
     */
    public int bucketFromDistance( byte[] distance )
	{
	    // input checks
	    if( distance == null || distance.length != 20 )
                {
		// Only 20-byte distances get a bucket; any other length, or null, yields -1, which then
		// sorts before every valid bucket in distanceComparing.
		return -1;
                }
            // BitSet.valueOf reads the bytes little-endian, so the last byte of the array holds
            // the highest bits; this matches the reversed order produced by distance(String,
            // String). length() is one plus the index of the highest set bit, so a zero distance
            // gives bucket 0 and a top-bit difference gives 160.
            BitSet bitset = BitSet.valueOf(distance);
            return bitset.length();
	}


    /**
     * Get the distance between two nodes
     * 
     * @param key1
     *            key of the first node
     * 
     * @param key2
     *            key of the second node
     * 
     * @return the distance between the two keys , it can be 0 if the nodes are the same
     */
    public byte[] distance( String key1, String key2 ) throws InvalidLengthException
	{

	    // input check
	    if( key1 == null || key2 == null )
		return null;

	    /*
	     * To build the distance the xor between the node id has to be performed byte
	     * per byte, so that it is independent of the length of the node id. The
	     * result is stored in reversed byte order.
	     */
	    byte[] node_1 = Utility.nodeIdToHexBytes( key1 );
	    // Both keys must convert to the same number of bytes, otherwise the check below throws
	    // InvalidLengthException.
	    byte[] node_2 = Utility.nodeIdToHexBytes( key2 );

	    // input check
	    if( node_1.length != node_2.length )
		throw new InvalidLengthException( node_1.length, node_2.length );

	    // performing distance
	    byte[] distance = new byte[node_1.length];
	    // The result keeps the keys' length, so only 20-byte ids give a distance that
	    // bucketFromDistance accepts.
	    for( int i = 0; i < node_1.length; i++ )
		{
		    // Byte i of the keys is written at the mirrored index, e.g. with 20-byte ids byte 0
		    // lands at index 19, so the most significant byte ends up last.
		    distance[ node_1.length - i - 1 ] = (byte) (node_1[ i ] ^ node_2[ i ]);
		}
	    return distance;
	}

    }
