/*
 * Stores and looks up PIP register entries in a distributed table reached through a
 * KademliaDriver. build attaches the driver to a new shared instance, and it must run with a
 * non-null driver before the other methods are used. addPips turns each attribute of each PIP into
 * an insert query, and getPipQueryInformations issues a select. Both are sent as an OperationCore
 * keyed by the SHA-1 of the attribute id, so the write and the read for one attribute use the same
 * key. buildPIPQuery parses the text result back into a PIPQueryTable.
 */
package iit.cnr.it.ucsinterface.contexthandler.pipregister;

import iit.cnr.it.distributeddb.DistributedDBAPI;
import iit.cnr.it.kademlia.configuration.DefaultConfiguration;
import iit.cnr.it.kademlia.interfaces.MESSAGE_TYPE;
import iit.cnr.it.kademlia.interfaces.OperationInterface;
import iit.cnr.it.kademlia.message.external.OperationCore;
import iit.cnr.it.kademlia.utility.Utility;
import iit.cnr.it.kademliadriver.KademliaDriver;
import iit.cnr.it.kademliadriver.table.PIPRegisterTable;
import iit.cnr.it.ucsinterface.pip.PIPCHInterface;

import it.cnr.iit.xacmlutilities.Attribute;
import it.cnr.iit.xacmlutilities.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Implementation of the PIPRegister using custom Kademlia DHT instance
 * 
 *
 */
public class KademliaPIPRegister implements PIPRegisterInterface {

	private KademliaDriver kademliaDriver;
	/**
	 * Shared instance, replaced by every build call that passes a non-null driver.
	 */
	private static KademliaPIPRegister kademliaPIPRegister;

	public static final synchronized KademliaPIPRegister build(KademliaDriver kademliaDriver) {

		// A null driver leaves the current instance in place, which is null if build never got a
		// driver.
		if (kademliaDriver == null)
			return kademliaPIPRegister;

		kademliaPIPRegister = new KademliaPIPRegister();
		kademliaPIPRegister.kademliaDriver = kademliaDriver;

		return kademliaPIPRegister;
	}

	@Override
	public boolean addPips(List<PIPCHInterface> pipList, String host, String port) {

		// Null or empty inputs are rejected before any operation is sent; after that the method
		// returns true without inspecting the results of performOperation.
		if (pipList == null || pipList.size() == 0 || host == null || host.length() == 0
				|| port == null || port.length() == 0)
			return false;

		for (PIPCHInterface pipInterface : pipList) {
			for (Attribute attribute : pipInterface.getAttributes()) {

				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(quote(host) + ",");
				stringBuilder.append(quote(port) + ",");
				stringBuilder.append(quote(attribute.getAttributeId()) + ",");
				stringBuilder.append(quote(attribute.getCategory()));

				String query = String.format(DistributedDBAPI.INSERT_FORMAT,
						PIPRegisterTable.PIPREGISTER_TABLE.getTable(),
						PIPRegisterTable.PIPREGISTER_TABLE.columnsAsString(),
						stringBuilder.toString());

				// Same key derivation as the lookup, so both operations for one attribute id use
				// the same key.
				String key = Utility.sha1(attribute.getAttributeId());
				OperationCore operationCore = OperationCore.build(key, query, false, null,
						MESSAGE_TYPE.OPERATION_MESSAGE, PIPRegisterTable.PIPREGISTER_TABLE.getTable());
				kademliaDriver.performOperation(operationCore);
			}
		}

		return true;
	}

	@Override
	public PIPQueryTable getPipQueryInformations(String attributeId) {

		if (attributeId == null || attributeId.length() <= 0)
			return null;

		String query = String.format(DistributedDBAPI.SELECT_FORMAT,
				PIPRegisterTable.PIPREGISTER_TABLE.getTable(),
				PIPRegisterTable.PIPREGISTER_TABLE.getColumns()[2] + " = " + quote(attributeId));
		String key = Utility.sha1(attributeId);
		OperationCore operationCore = OperationCore.build(key, query, true, null,
				MESSAGE_TYPE.OPERATION_MESSAGE, PIPRegisterTable.PIPREGISTER_TABLE.getTable());
		OperationInterface result = kademliaDriver.performOperation(operationCore);

		return buildPIPQuery(result);
	}

	/**
	 * Wraps the value in double quotes, doubling any double quote it contains
	 */
	private static String quote(Object value) {
		// For example a"b becomes "a""b", and a null value becomes "null" through String.valueOf.
		return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
	}

	/**
	 * Parses the first entry of the operation result, whose fields are
	 * separated by "#-#" in the order ip, port, attributeId, category
	 */
	private PIPQueryTable buildPIPQuery(OperationInterface operation) {

		if (operation == null || operation.getQuery() == null || operation.getQuery().length() == 0)
			return null;

		String result = operation.getQuery();
		// Only the first row is used when several entries match.
		result = result.split(DefaultConfiguration.ROW_SEPARATOR)[0];
		// Expects at least four fields; fewer throws ArrayIndexOutOfBoundsException.
		String parts[] = result.split(DefaultConfiguration.COLUMN_SEPARATOR);

		// Removes any row separator left at the end of the last field before the category is
		// converted.
		String category = parts[3].replace(DefaultConfiguration.ROW_SEPARATOR, "");
		String attributeId = parts[2];
		String port = parts[1];
		String ip = parts[0];

		return new PIPQueryTable(ip, port, attributeId, Category.toCATEGORY(category));
	}

	@Override
	public ArrayList<PIPQueryTable> getAttributesForIP(String ip) {
		return null;
	}
}
