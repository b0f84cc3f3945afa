/*
 * A single-constant enum describing the attributes_per_session table, with two columns, session_id
 * and attribute_id. Only the name and the columns hold data: both populate methods do nothing and
 * getImplementingClass returns null.
 */
package iit.cnr.it.kademliadriver.table;

import iit.cnr.it.kademlia.interfaces.ObjectRepresentedInterface;

import java.sql.ResultSet;

public enum AttributesPerSession implements ObjectRepresentedInterface {

    ATTRIBUTES_PER_SESSION;
    
    private String tableName;
    
    private String[] columns;
    
    
    private AttributesPerSession() {
        tableName = "attributes_per_session";
        columns = new String[] {"session_id", "attribute_id"};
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
        // Joins exactly the first two columns, giving "session_id,attribute_id". A third column
        // would not appear unless this line changes.
        return columns[0] + "," + columns[1];
    }

}
