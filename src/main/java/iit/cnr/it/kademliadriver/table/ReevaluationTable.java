/*
 * A single-constant enum describing the reevaluation table and its four columns, set in the
 * constructor. The populate methods do nothing, and getImplementingClass and columnsAsString
 * return null.
 */
package iit.cnr.it.kademliadriver.table;

import iit.cnr.it.kademlia.interfaces.ObjectRepresentedInterface;

import java.sql.ResultSet;

public enum ReevaluationTable implements ObjectRepresentedInterface {

    REEVALUATION_TABLE;
    
    
    private String tableName;
    
    private String[] columns;
    
    /**
     * Runs once, when the enum constant is created, so every user shares these values.
     */
    private ReevaluationTable() {
        tableName = "reevaluation";
        columns = new String[] {"session_id", "start_time", "end_time", "attribute_id"};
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
        // Returns null rather than a joined column list, so callers must cope with null here.
        return null;
    }

}
