/*
 * Checks the CQL strings that the static builders of Cassandra produce for the PIPQueryTable
 * description, and that they give null or false when an argument is missing. Against a server set
 * up from cassandra.xml it also checks createKeyspace, isKeyspacePresent and createTables. Finally
 * an insert, select and delete built by the same builders must round-trip one row.
 */
package iit.cnr.it.apachecassandra.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import iit.cnr.it.apachecassandra.api.structure.Table;
import iit.cnr.it.cassandradatabase.CassandraDatabase;
import iit.cnr.it.ucsinterface.contexthandler.pipregister.PIPQueryTable;
import iit.cnr.it.ucsinterface.contexthandler.pipregister.PIPQueryTableFields;

import it.cnr.iit.usagecontrolframework.configuration.xmlclasses.XMLCassandra;
import it.cnr.iit.xacmlutilities.Category;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXB;

import org.junit.Test;

import com.datastax.driver.core.Row;
import com.datastax.driver.core.Session;

/**
 * The CQL that Cassandra builds for PIPQueryTable, and its keyspace and table
 * helpers on a real server.
 */
public class CassandraTest {

	private static final PIPQueryTable.Description TABLE = PIPQueryTable.getInstance();
	/**
	 * One-column arrays that name the field an update sets or a select filters on.
	 */
	private static final PIPQueryTableFields[] HOST = { PIPQueryTableFields.HOST };
	private static final PIPQueryTableFields[] ATTRIBUTE_ID = { PIPQueryTableFields.ATTRIBUTEID };

	@Test
	public void buildersWriteCqlWithQuotedValues() {
		// The id is a fresh random UUID, so only its form is matched: 36 hex digits and dashes.
		// The quote in it's comes out doubled as it''s, and the category enum is written by its
		// name.
		assertTrue(Cassandra.insertValues(TABLE, "it's", Category.SUBJECT, "h", "80").matches(
				"insert into pip_query_table \\(id, attributeId, category, host, port\\) "
						+ "values \\('[0-9a-f-]{36}', 'it''s', 'SUBJECT', 'h', '80'\\);"));
		// The new values pair with the listed fields in order, and the key value is quoted like
		// any other value.
		assertEquals("update pip_query_table SET host = 'UNAVAILABLE' where id = '1';",
				Cassandra.updateValues(TABLE, PIPQueryTableFields.ID, "1", new Object[] { "UNAVAILABLE" }, HOST));
		assertEquals("delete from pip_query_table where id = '1';",
				Cassandra.deleteEntry(TABLE, PIPQueryTableFields.ID, "1"));
		// Two filters are joined with and, and the statement ends with allow filtering.
		assertEquals("select * from pip_query_table where host = 'h' and port = '80' allow filtering;",
				Cassandra.selectEntries(TABLE, new PIPQueryTableFields[] { PIPQueryTableFields.HOST,
						PIPQueryTableFields.PORT }, new Object[] { "h", "80" }));
	}

	@Test
	public void buildersRefuseMissingArguments() {
		// A null table, key value, key field or value array gives null instead of a statement.
		assertNull(Cassandra.insertValues(null, "a"));
		assertNull(Cassandra.updateValues(TABLE, PIPQueryTableFields.ID, null, new Object[] { "x" }, HOST));
		assertNull(Cassandra.deleteEntry(TABLE, null, "1"));
		assertNull(Cassandra.selectEntries(TABLE, HOST, null));
		// With a null session, both keyspace and table creation report false.
		assertFalse(Cassandra.createKeyspace("cql_test", 0, null));
		assertFalse(Cassandra.createTables(null, new ArrayList<Table>()));
	}

	@Test
	public void keyspaceTableAndStatementsWorkOnTheServer() throws Exception {
		CassandraDatabase database = CassandraDatabase.getInstance();
		database.initialize(JAXB.unmarshal(getClass().getResource("/cassandra.xml"), XMLCassandra.class));
		// A session on the existing ucs keyspace is used to create the test keyspace.
		Session ucs = database.getSession("ucs");

		assertTrue(Cassandra.createKeyspace("cql_test", 1, ucs));
		assertTrue(Cassandra.isKeyspacePresent("cql_test", ucs.getCluster()));
		// Presence is by exact name: cql, a prefix of cql_test, is not found.
		assertFalse(Cassandra.isKeyspacePresent("cql", ucs.getCluster()));
		Session session = database.getSession("cql_test");
		// each keyspace has its own session
		assertEquals("ucs", ucs.getLoggedKeyspace());
		// Dropping the table first makes the first createTables really create it. The second call,
		// on a table that now exists, must also return true.
		session.execute("drop table if exists pip_query_table");
		ArrayList<Table> tables = new ArrayList<Table>(List.of(TABLE));
		assertTrue(Cassandra.createTables(session, tables));
		assertTrue(Cassandra.createTables(session, tables));

		session.execute(Cassandra.insertValues(TABLE, "it's", Category.SUBJECT, "h", "80"));
		// The select filters on the same it's that was inserted, so its quoting must match the
		// insert's for the row to be found.
		String select = Cassandra.selectEntries(TABLE, ATTRIBUTE_ID, new Object[] { "it's" });
		Row row = session.execute(select).one();
		assertEquals("SUBJECT", row.getString("category"));

		// The delete uses the random id read back from the row; the test cannot know that id in
		// advance.
		session.execute(Cassandra.deleteEntry(TABLE, PIPQueryTableFields.ID, row.getString("id")));
		assertTrue(session.execute(select).all().isEmpty());
	}
}
