/*
 * A single-constant enum describing the pip_register table, with four fixed columns joined by
 * commas on request. The populate methods do nothing and getImplementingClass returns null.
 */
package iit.cnr.it.kademliadriver.table;

import iit.cnr.it.kademlia.interfaces.ObjectRepresentedInterface;

import java.sql.ResultSet;

public enum PIPRegisterTable implements ObjectRepresentedInterface {

    PIPREGISTER_TABLE;
    
    private final String tableName = "pip_register";
    /**
     * getColumns hands out this array directly, so changes made by callers are seen by every user
     * of the constant.
     */
    private final String[] columns = new String[] {"host_ip", "host_port", "attribute_id", "attribute_category"};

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
        // The loop stops one short of the end, so i ends at 3 and the last column is added without
        // a separator. The result is "host_ip,host_port,attribute_id,attribute_category".
        for (i = 0; i<columns.length - 1; i++) {
            columnsStringBuilder.append(columns[i]).append(",");
        }
        
        columnsStringBuilder.append(columns[i]);
        
        return columnsStringBuilder.toString();
    }


}
