/*
 * Describes a table built at run time from an XMLTable: its name, plus one column per XML field,
 * in the order the fields are listed. Unlike the fixed enums, each build call makes a new
 * instance. The populate methods do nothing, and getImplementingClass and columnsAsString return
 * null.
 */
package iit.cnr.it.kademliadriver.table;

import iit.cnr.it.kademlia.interfaces.ObjectRepresentedInterface;

import it.cnr.iit.usagecontrolframework.configuration.xmlclasses.XMLField;
import it.cnr.iit.usagecontrolframework.configuration.xmlclasses.XMLTable;

import java.sql.ResultSet;

public class Table implements ObjectRepresentedInterface {

    private String name;
    
    private String[] columns;
    
    
    
    
    /**
     * Sizes the array from getFields().size(), then fills it by iterating getFields() again, so
     * both calls must see the same list. For example, fields named a and b give the columns {"a",
     * "b"}.
     */
    public static final Table build(XMLTable xmlTable) {
        Table table = new Table();
        
        table.name = xmlTable.getName();
        table.columns = new String[xmlTable.getFields().size()];
        
        int i = 0;
        for (XMLField field : xmlTable.getFields()) {
            table.columns[i++] = field.getName();
        }
        
        return table;
    }
    
    
    @Override
    public String getTable() {
        return name;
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
        // Returns null instead of joining the columns, so callers must handle null.
        return null;
    }

}
