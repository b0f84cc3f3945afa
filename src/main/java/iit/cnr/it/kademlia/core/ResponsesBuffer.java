package iit.cnr.it.kademlia.core;

import iit.cnr.it.kademlia.configuration.DefaultConfiguration;
import iit.cnr.it.kademlia.interfaces.OperationInterface;
import iit.cnr.it.kademlia.message.external.OperationCore;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 
 *               ResponsesBuffer is the basic class for storing data from
 *               expected responses, grouped by key, and merging them once
 *               enough of them have arrived.
 *
 */
class ResponsesBuffer {

	private ConcurrentHashMap<String, ArrayList<OperationInterface>> responses = new ConcurrentHashMap<String, ArrayList<OperationInterface>>();

	/**
	 * Empty constructor for this class.
	 */
	protected ResponsesBuffer() {
	}

	/**
	 * add appends single response to the stored response set, and if they count
	 * DefaultConfiguration.PARALLELISM they are fused together in a unique response
	 * and returned to the calling node class. Responses with an empty query are
	 * not stored.
	 * 
	 * @param newResponse
	 *            response
	 * @return a unique response if the response set count
	 *         DefaultConfiguration.PARALLELISM, null otherwise.
	 */
	public OperationInterface add(OperationInterface newResponse) {

		// The key's list is created before the query check, so a response with an empty query
		// still registers its key without adding to the count.
		if (newResponse == null || newResponse.getKey() == null)
			return null;

		if (!responses.containsKey(newResponse.getKey()))
			responses.put(newResponse.getKey(), new ArrayList<OperationInterface>());
		if (newResponse.getQuery() == null || newResponse.getQuery().length() == 0) {
			System.out.println("EMPTY QUERY");
		} else {
			responses.get(newResponse.getKey()).add(newResponse);
		}

		// The merge happens only at exactly PARALLELISM (2) stored responses. Removing the key
		// starts a new group for any later response with that key.
		if (responses.get(newResponse.getKey()).size() == DefaultConfiguration.PARALLELISM)
			return OperationCore.merge(responses.remove(newResponse.getKey()));
		else
			return null;
	}

}
