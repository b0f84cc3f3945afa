/*
 * A single-constant enum describing the sessions table and its six columns, set in the
 * constructor. The populate methods do nothing, and getImplementingClass and columnsAsString
 * return null.
 */
package iit.cnr.it.kademliadriver.table;

import iit.cnr.it.kademlia.interfaces.ObjectRepresentedInterface;

import java.sql.ResultSet;

public enum SessionsTable implements ObjectRepresentedInterface {

    SESSIONS_TABLE;
    
    private String tableName;
    
    private String[] columns;
    
    private SessionsTable() {
        tableName = "sessions";
        // getColumns returns this array itself rather than a copy, so callers share and can change
        // it.
        columns = new String[] {"id", "policy_set", "original_request", "status", "pep_uri", "myip"};
    }
    
    
    @Override
    public String getTable() {
        return tableName;
    }

    @Override
    public String[] getColumns() {
        return columns;
    }

    @Override
    public void populateFromResultSet(ResultSet resultSet) {
        
    }

    @Override
    public void populateFromString(String value) {
        
    }

    @Override
    public String getImplementingClass() {
        return null;
    }

    @Override
    public String columnsAsString() {
        // Gives null instead of a comma-joined list, so callers must handle null.
        return null;
    }

}
