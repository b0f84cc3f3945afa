package iit.cnr.it.ucsinterface.contexthandler.pipregister;

import iit.cnr.it.apachecassandra.api.CassandraTable;
import iit.cnr.it.apachecassandra.api.structure.Field;
import iit.cnr.it.apachecassandra.api.structure.Table;

import it.cnr.iit.xacmlutilities.Category;

import java.util.ArrayList;
import java.util.UUID;

/**
 * One row of the Cassandra PIP register: the host and port of a PIP, and the
 * attribute (id and category) it provides. getInstance gives the description
 * of the table that holds these rows.
 */
public final class PIPQueryTable {

	/**
	 * One shared description; getInstance always returns this object.
	 */
	private static final Description DESCRIPTION = new Description();

	private final String host;
	private final String port;
	private final String attributeId;
	private final Category category;

	public PIPQueryTable(String host, String port, String attributeId, Category category) {
		this.host = host;
		this.port = port;
		this.attributeId = attributeId;
		this.category = category;
	}

	/**
	 * @return the description of the register's table
	 */
	public static Description getInstance() {
		return DESCRIPTION;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public String getAttributeId() {
		return attributeId;
	}

	public Category getCategory() {
		return category;
	}

	/**
	 * The register's table: every column is text and id is the primary key.
	 * Inserts are handed attributeId, category, host and port; each gets a new
	 * id.
	 */
	public static final class Description extends Table implements CassandraTable {

		/**
		 * FIELDS and COLUMNS are parallel: index i of one names the same column as index i of the
		 * other. Both correspondence methods and convertValues rely on this.
		 */
		private static final PIPQueryTableFields[] FIELDS = { PIPQueryTableFields.ID,
				PIPQueryTableFields.ATTRIBUTEID, PIPQueryTableFields.CATEGORY, PIPQueryTableFields.HOST,
				PIPQueryTableFields.PORT };
		private static final String[] COLUMNS = { "id", "attributeId", "category", "host", "port" };

		private Description() {
			super("pip_query_table", new ArrayList<Field>());
			// All columns are text, and only the first, id, is the primary key.
			for (int i = 0; i < COLUMNS.length; i++)
				getFields().add(new Field(COLUMNS[i], "text", i == 0));
		}

		@Override
		public String getTableName() {
			return getName();
		}

		@Override
		public ArrayList<String> convertValues(Object... objects) {
			ArrayList<String> values = new ArrayList<String>();
			// id is never passed in. A fresh random UUID fills it, so two inserts of the same
			// values give two rows.
			values.add(convertToCommand(UUID.randomUUID(), PIPQueryTableFields.ID));
			// objects fill the columns after id in order: attributeId, category, host, port. A
			// fifth object throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < objects.length; i++)
				values.add(convertToCommand(objects[i], FIELDS[i + 1]));
			return values;
		}

		/**
		 * @return the value as a CQL string literal, its quotes doubled
		 */
		@Override
		public <T> String convertToCommand(T object, Enum<?> field) {
			// String.valueOf writes an enum by its name and null as 'null'. For example, it's
			// becomes 'it''s' and Category.SUBJECT becomes 'SUBJECT'. The field argument is not
			// read.
			return "'" + String.valueOf(object).replace("'", "''") + "'";
		}

		@Override
		public String[] retrieveFields() {
			// Returns a copy, so callers cannot change the column names.
			return COLUMNS.clone();
		}

		@Override
		public String correspondence(Enum<?> key) {
			for (int i = 0; i < FIELDS.length; i++)
				if (FIELDS[i] == key)
					return COLUMNS[i];
			// Gives null for any key that is not one of the five fields.
			return null;
		}

		@Override
		public Enum<?> correspondence(String key) {
			for (int i = 0; i < COLUMNS.length; i++)
				if (COLUMNS[i].equals(key))
					return FIELDS[i];
			return null;
		}
	}
}
