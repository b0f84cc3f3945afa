package iit.cnr.it.apachecassandra.api.structure;

import java.util.List;

/**
 * Description of a Cassandra table, used by Cassandra.createTables.
 */
public class Table {

	private final String name;
	private final List<Field> fields;

	public Table(String name, List<Field> fields) {
		this.name = name;
		// The list is kept as given, not copied: PIPQueryTable.Description fills it through
		// getFields after construction.
		this.fields = fields;
	}

	public String getName() {
		return name;
	}

	public List<Field> getFields() {
		return fields;
	}
}
