/*
 * Holds a query with its key, metadata, table name, reply flag and message type, and is what a
 * Message carries as its JSON content. The attribute-based build overloads all pass through the
 * six-argument one, which returns null when the key or query is null or empty. The single-string
 * build parses JSON produced by Gson instead, and merge folds several operations into one response
 * by joining their distinct queries.
 */
package iit.cnr.it.kademlia.message.external;

import com.google.gson.Gson;

import iit.cnr.it.kademlia.interfaces.MESSAGE_TYPE;
import iit.cnr.it.kademlia.interfaces.OperationInterface;
import iit.cnr.it.kademlia.utility.Utility;

import java.util.ArrayList;

/**
 * Core of the operation to be performed on a given node
 * 
 */
public class OperationCore implements OperationInterface {

	private String		query;
	private String		metadata;
	private String		key;
	private boolean		expectsReply;
	private	String		table;
	private MESSAGE_TYPE	messageType;

	/**
	 * The setters skip the checks done in build, so they can store a null or empty key or query.
	 */
	public void	setQuery     (String query)	{this.query=query;		}
	public void setMetadata  (String metadata) {this.metadata = metadata; }
	public void setKey       (String key)		{this.key = key;		}
	public void setExpectsReply(boolean bool)	{this.expectsReply = bool; }

	/**
	 * Build an operation from its JSON form
	 * 
	 * @param string
	 * @return
	 */
	public final static OperationCore build(String string) {
		// Null input gives null; malformed JSON makes Gson throw a JsonSyntaxException.
		if (string == null)
			return null;
		return new Gson().fromJson(string, OperationCore.class);
	}

	/**
	 * Metadata and table are left null.
	 */
	public final static OperationCore build(String key, String query, boolean reply, MESSAGE_TYPE type) { return build(key,query,reply,null, type,null); }
	/**
	 * The key is the SHA-1 of the query, so equal queries get equal keys.
	 */
	public final static OperationCore build(String query, boolean reply, MESSAGE_TYPE type) {return build(Utility.sha1(query),query,reply,null,type,null);}

	public final static OperationCore build(String key, String query,
			boolean reply, String metadata, MESSAGE_TYPE messageType) {
		return build(key,query,reply,metadata,messageType,null);
	}


	/**
	 * Constructor with attributes
	 * 
	 * @param key
	 * @param query
	 * @param reply
	 * @param metadata
	 * @param messageType
	 * @param table
	 * @return
	 */
	public final static OperationCore build(String key, String query,
			boolean reply, String metadata, MESSAGE_TYPE messageType,String table) {
		// Both key and query must be non-empty; on failure null is returned and no object is
		// created.
		if (key == null || key.length() == 0 || query == null
				|| query.length() == 0)
			return null;
		OperationCore operationMessage = new OperationCore();
		operationMessage.key = key;
		operationMessage.query = query;
		operationMessage.expectsReply = reply;
		operationMessage.metadata = metadata;
		operationMessage.messageType = messageType;
		// Table may be null; getTable reports that as an empty string.
		operationMessage.table=table;
		return operationMessage;
	}

	/**
	 * Merge the distinct queries of the given operations into one response
	 * 
	 * @param operationCores
	 * @return
	 */
	public final static OperationCore merge(
			ArrayList<OperationInterface> operationCores) {
		// A null or empty list gives null.
		if (operationCores == null || operationCores.size() == 0)
			return null;
		OperationCore operationCore = new OperationCore();
		// The key comes from the first operation only; keys of later operations are ignored.
		operationCore.key = operationCores.get(0).getKey();
		StringBuilder stringBuilder = new StringBuilder();
		ArrayList<String> merged = new ArrayList<String>();
		// Duplicates are dropped by exact string equality, keeping first-seen order, and queries
		// are joined without a separator, e.g. queries "a", "b", "a" give "ab".
		for (OperationInterface op : operationCores)
			if (!merged.contains(op.getQuery())) {
				merged.add(op.getQuery());
				stringBuilder.append(op.getQuery());
			}
		operationCore.query = stringBuilder.toString();
		// The merged result is a response: it never expects a reply, and metadata and table stay
		// null.
		operationCore.expectsReply = false;
		operationCore.messageType = MESSAGE_TYPE.OPERATION_RESPONSE;
		return operationCore;
	}

	@Override
	public String getQuery() { return query; }

	@Override
	public String getMetadata() { return metadata; }

	@Override
	public String getKey() { return key; }

	@Override
	public boolean expectsReply() { return expectsReply; }

	@Override
	public MESSAGE_TYPE getMessageType() { return messageType; }

	@Override
	public String getTable() { return table!=null?table:"";}
}
