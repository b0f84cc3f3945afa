package iit.cnr.it.ucsinterface.pip;

import it.cnr.iit.xacmlutilities.Attribute;

import java.util.List;

/**
 * What the context handler asks of a PIP; PIPs are handed in by the
 * register's caller.
 */
public interface PIPCHInterface {

	/**
	 * @return the attributes this PIP provides
	 */
	public List<Attribute> getAttributes();
}
