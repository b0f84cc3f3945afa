package iit.cnr.it.ucsinterface.contexthandler.pipregister;

import iit.cnr.it.ucsinterface.pip.PIPCHInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Implementations report failure by returning false or null instead of throwing. A null lookup
 * result can mean invalid input, an uninitialized register or no match.
 */
public interface PIPRegisterInterface {

	/**
	 * Shared by every implementation, so register messages all go to this one logger.
	 */
	public final static Logger LOGGER = Logger.getLogger(PIPRegisterInterface.class.getName());

	/**
	 * Add set of provided PIP to the registry by linking them to the supplied
	 * host and port
	 * 
	 * @param pipList
	 * @param host
	 * @param port
	 * @return true if the PIPs were registered
	 */
	public boolean addPips(List<PIPCHInterface> pipList, String host, String port);

	/**
	 * Return PIP (host/port) that MIGHT retrieve given attributeId from the
	 * category
	 * 
	 * @param attributeId
	 * @return the matching entry, or null
	 */
	public PIPQueryTable getPipQueryInformations(String attributeId);

	/**
	 * Return the list of attributes that the PIP which is identified with that IP
	 * is providing
	 * 
	 * @param ip
	 * @return the entries registered for that IP, or null
	 */
	public ArrayList<PIPQueryTable> getAttributesForIP(String ip);
}
