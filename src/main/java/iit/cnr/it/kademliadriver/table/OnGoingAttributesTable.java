/*
 * A single-constant enum describing the on_going_attributes table. It holds five fixed columns and
 * joins them with commas. The populate methods do nothing and getImplementingClass returns null.
 */
package iit.cnr.it.kademliadriver.table;

import iit.cnr.it.kademlia.interfaces.ObjectRepresentedInterface;

import java.sql.ResultSet;

public enum OnGoingAttributesTable implements ObjectRepresentedInterface {
    
    ON_GOING_ATTRIBUTES_TABLE;
    
    private final String tableName = "on_going_attributes";
    /**
     * getColumns returns this array itself, so a caller writing into it changes the shared
     * constant.
     */
    private final String[] columns = new String[] {"attribute_id", "subject_name", "resource_name", "action_name", "session_id"};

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
        
        StringBuilder columnsStringBuilder = new StringBuilder();
        
        int i;
        // Appends every column but the last with a trailing comma. After the loop, i equals
        // columns.length - 1, the index of the last column, which the next line appends without a
        // comma. This gives "attribute_id,subject_name,resource_name,action_name,session_id".
        for (i = 0; i<columns.length - 1; i++) {
            columnsStringBuilder.append(columns[i]).append(",");
        }
        
        columnsStringBuilder.append(columns[i]);
        
        return columnsStringBuilder.toString();
    }



}
