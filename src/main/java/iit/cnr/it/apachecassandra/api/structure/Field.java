package iit.cnr.it.apachecassandra.api.structure;

/**
 * A column of a Cassandra table: its name, its CQL type and whether it is the
 * primary key.
 */
public class Field {

	private final String name;
	private final String type;
	private final boolean key;

	/**
	 * type is a CQL type name such as "text"; key true marks the primary key column.
	 */
	public Field(String name, String type, boolean key) {
		this.name = name;
		this.type = type;
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public boolean isKey() {
		return key;
	}
}
