/*
 * Gives String.format templates for insert, select, delete and update statements, plus one method
 * that takes an operation and returns one.
 */
package iit.cnr.it.distributeddb;

import iit.cnr.it.kademlia.interfaces.OperationInterface;

public interface DistributedDBAPI {

	// query formats
	public final static String INSERT_FORMAT = "insert into %s (%s) values (%s);";
	public final static String SELECT_FORMAT = "select * from %s where %s;";
	public final static String DELETE_FORMAT = "delete from %s where %s;";
	public final static String UPDATE_FORMAT = "update %s SET %s WHERE %s;";

	public OperationInterface performOperation(OperationInterface operation);

}
