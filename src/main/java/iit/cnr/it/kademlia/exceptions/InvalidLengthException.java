/*
 * Checked exception for node IDs of bad length; the two-int form puts both lengths, e.g. "40 vs
 * 38", in its message.
 */
package iit.cnr.it.kademlia.exceptions;

public class InvalidLengthException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidLengthException()
	{
		super("Invalid Length of passed string to be threated as NodeId");
	}

	public InvalidLengthException(int length1, int length2)
	{
		super("Not Comparable, "+length1+" vs "+length2); 
	}

}
