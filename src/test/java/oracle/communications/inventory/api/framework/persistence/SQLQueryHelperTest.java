/*
 * Exercises SQLQueryHelper's native SQL builders on the test server's database: sorting and
 * row-range paging, turning string criteria operators into conditions with bound values, splitting
 * long IN lists, and mapping entity fields to columns. A NUMBERS table with four rows is created
 * once before the tests. run executes a built query with positional parameters and returns the
 * first column of each row as a string.
 */
package oracle.communications.inventory.api.framework.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.communications.inventory.api.TestServer;
import oracle.communications.inventory.api.entity.Gadget;
import oracle.communications.inventory.api.entity.PartSpecification;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.platform.persistence.CriteriaOperator;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Native SQL helpers, run on the start's database.
 */
public class SQLQueryHelperTest {

    @BeforeClass
    public static void start() throws Exception {
        TestServer.start();
        try (Connection connection = Utils.getConnection(true, false)) {
            // There is no drop, so CREATE TABLE fails if the table already exists in this
            // database.
            connection.createStatement().execute("CREATE TABLE NUMBERS (N NUMBER(5), WORD VARCHAR2(10))");
            // The rows are inserted out of numeric order, so the sort test shows the ordering at
            // work.
            connection.createStatement().execute("INSERT INTO NUMBERS VALUES (3, 'three'), (1, 'one'), (4, 'four'), (2, 'two')");
        }
    }

    /**
     * Binds params 1-based in the given order with setObject and reads only column 1 of each row.
     */
    static List<String> run(String sql, Object... params) throws Exception {
        List<String> rows = new ArrayList<String>();
        try (Connection connection = Utils.getConnection(true, false)) {
            java.sql.PreparedStatement statement = connection.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            ResultSet results = statement.executeQuery();
            while (results.next()) {
                rows.add(results.getString(1));
            }
        }
        return rows;
    }

    @Test
    public void sortsAndPagesANativeQuery() throws Exception {
        // The column list puts WORD first, so run returns words, ordered here by N descending.
        String sorted = SQLQueryHelper.buildSortQuery(Arrays.asList("WORD", "N"), Arrays.asList("N DESC"), "SELECT * FROM NUMBERS");
        assertEquals("[four, three, two, one]", run(sorted).toString());
        // With range {1, 2} the second and third sorted rows come back; a null range leaves all
        // four.
        String page = SQLQueryHelper.buildRangeAndPagingQueryFilter("", new long[] { 1, 2 }, sorted);
        assertEquals("[three, two]", run(page).toString());
        assertEquals(4, run(SQLQueryHelper.buildRangeAndPagingQueryFilter("", null, sorted)).size());
    }

    @Test
    public void translatesStringMatchesWithTheirParameterValues() throws Exception {
        List<Integer> params = new ArrayList<Integer>();
        List<Object> values = new ArrayList<Object>();
        // Each entry is the condition, "|", then the value bound for it. LIKE patterns escape the
        // underscore with a backslash and add % on the open side or sides. CONTAINS_IGNORE_CASE
        // upper-cases the value, while EQUALS and NOT_EQUALS_IGNORE_CASE keep it as given.
        String[] expected = { " N_W = ? |t_o", " UPPER(N_W) LIKE UPPER(?)  escape '\\' |%T\\_O%", " N_W LIKE ?  escape '\\' |t\\_o%",
                " N_W LIKE ?  escape '\\' |%t\\_o", " UPPER(N_W) != UPPER(?) |t_o", " N_W NOT LIKE ?  escape '\\' |t\\_o" };
        CriteriaOperator[] operators = { CriteriaOperator.EQUALS, CriteriaOperator.CONTAINS_IGNORE_CASE, CriteriaOperator.BEGINS_WITH,
                CriteriaOperator.ENDS_WITH, CriteriaOperator.NOT_EQUALS_IGNORE_CASE, CriteriaOperator.NOT_LIKE };
        for (int i = 0; i < operators.length; i++) {
            // Each call appends one value, so values.get(i) belongs to this call; the passed 7 is
            // what ends up in params.
            String condition = SQLQueryHelper.translateSQLStringMatch("N_W", operators[i], "t_o", 7, params, values);
            assertEquals(expected[i], condition + "|" + values.get(i));
        }
        assertEquals(Integer.valueOf(7), params.get(0));
        // End to end, the ENDS_WITH_IGNORE_CASE condition for "wO", bound to its last-added value,
        // matches only "two".
        assertEquals("[two]", run("SELECT WORD FROM NUMBERS WHERE" + SQLQueryHelper.translateSQLStringMatch("WORD",
                CriteriaOperator.ENDS_WITH_IGNORE_CASE, "wO", 1, params, values), values.get(values.size() - 1)).toString());
        try {
            // A null operator is rejected with IllegalArgumentException.
            SQLQueryHelper.translateSQLStringMatch("N_W", null, "x", 1, params, values);
            fail("no operator");
        } catch (IllegalArgumentException expectedException) {
        }
    }

    @Test
    public void splitsInListsOfMoreThanAThousandIds() {
        List<Long> ids = new ArrayList<Long>();
        // 1001 ids are one more than an Oracle IN list may hold.
        for (long id = 1; id <= 1001; id++) {
            ids.add(id);
        }
        String clause = SQLQueryHelper.buildSQLInClause("ID IN ", ids, null);
        assertTrue(clause, clause.startsWith("ID IN (1,2,"));
        // The first 1000 ids form one list, and id 1001 goes into a second clause joined by OR
        // that repeats the prefix.
        assertTrue(clause, clause.endsWith(",1000) OR ID IN  (1001) "));
        // A single id gives one list with a trailing space.
        assertEquals("ID IN (5) ", SQLQueryHelper.buildSQLInClause("ID IN ", Arrays.asList(5L), null));
    }

    @Test
    public void mapsEntityFieldsToColumns() {
        assertEquals("PARTITION", SQLQueryHelper.getColumnNameForEntityField(Gadget.class, "partition"));
        assertEquals("ENTITYID", SQLQueryHelper.getEntityFieldTableColumnMap(Gadget.class).get("entityId"));
        // Null is expected for these fields, so they have no column of their own in the mapping.
        assertEquals(null, SQLQueryHelper.getColumnNameForEntityField(Gadget.class, "colour"));
        assertEquals(null, SQLQueryHelper.getColumnNameForEntityField(Gadget.class, "specification"));
        assertEquals("NAME", SQLQueryHelper.getEntityFieldTableColumnMap(PartSpecification.class).get("name"));
        assertEquals(null, SQLQueryHelper.getColumnNameForEntityField(PartSpecification.class, "gadgets"));
    }
}
