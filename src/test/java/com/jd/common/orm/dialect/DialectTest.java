/*
 * Checks each Dialect's getLimitSQL by running the rewritten SQL on an in-memory H2 database set
 * to the matching compatibility mode. rows builds a table with ids 10 down to 1, so only the
 * query's order by decides which rows come back, and it reads one column of the result. Other
 * tests cover distinct selects on the SQL Server dialects, dialects that refuse an offset, loading
 * a dialect by class name, and a blank name.
 */
package com.jd.common.orm.dialect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DialectTest {

    /**
     * A subclass loaded by its class name, showing that getInstance accepts a Dialect subclass
     * from outside its package.
     */
    public static class ReverseDialect extends Dialect {
        public String getLimitSQL(String sql, int offset, int limit) {
            return sql + " desc";
        }
    }

    private static final String PLAIN = "select id, name from t order by id";

    /**
     * Each call names its in-memory database after the dialect. H2 drops such a database when its
     * last connection closes, so a repeated name starts again with no table.
     */
    private static List<Integer> rows(String dialect, String mode, String sql, String column, int offset, int limit) throws Exception {
        sql = Dialect.getInstance("com.jd.common.orm.dialect." + dialect).getLimitSQL(sql, offset, limit);
        List<Integer> ids = new ArrayList<Integer>();
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:" + dialect + ";MODE=" + mode)) {
            connection.createStatement().execute("create table t (id int, name varchar(10))");
            PreparedStatement insert = connection.prepareStatement("insert into t values (?, ?)");
            // Rows go in with descending ids, so an ascending result can only come from the order
            // by.
            for (int i = 10; i >= 1; i--) {
                insert.setInt(1, i);
                insert.setString(2, "n" + i);
                insert.execute();
            }
            ResultSet resultSet = connection.createStatement().executeQuery(sql);
            while (resultSet.next()) {
                ids.add(resultSet.getInt(column));
            }
        }
        return ids;
    }

    @Test
    public void eachDialectReturnsTheRowsAfterOffset() throws Exception {
        String[][] dialects = {{"MySQLDialect", "MySQL"}, {"OracleDialect", "Oracle"}, {"DB2Dialect", "DB2"},
                {"DerbyDialect", "Derby"}, {"H2Dialect", "Regular"}, {"HSQLDialect", "HSQLDB"},
                {"PostgreSQLDialect", "PostgreSQL"}, {"SQLServer2005Dialect", "MSSQLServer"}};
        for (String[] dialect : dialects) {
            // Offset 3 and limit 4 skip ids 1 to 3 and return ids 4 to 7.
            assertEquals(dialect[0], Arrays.asList(4, 5, 6, 7), rows(dialect[0], dialect[1], PLAIN, "id", 3, 4));
        }
        // SQLServerDialect is run only with offset 0, so it returns the first three ids.
        assertEquals(Arrays.asList(1, 2, 3), rows("SQLServerDialect", "MSSQLServer", PLAIN, "id", 0, 3));
    }

    @Test
    public void sqlServerDialectsPageADistinctSelect() throws Exception {
        // Integer division maps ids 1 to 10 onto parts 0,0,1,1,1,2,2,2,3,3. Distinct leaves
        // 0,1,2,3, and offset 1 with limit 2 yields 1 and 2.
        String distinct = "select distinct id / 3 as part from t order by part";
        assertEquals(Arrays.asList(1, 2), rows("SQLServer2005Dialect", "MSSQLServer", distinct, "part", 1, 2));
        // H2 takes top only before distinct, SQL Server only after it, so this SQL is not run on H2
        assertEquals("select distinct top 2 id / 3 as part from t order by part",
                Dialect.getInstance("com.jd.common.orm.dialect.SQLServerDialect").getLimitSQL(distinct, 0, 2));
    }

    @Test
    public void unsupportedOffsetsCustomClassesAndBlankNames() throws Exception {
        Dialect sqlServer = Dialect.getInstance("com.jd.common.orm.dialect.SQLServerDialect");
        assertFalse(sqlServer.supportsLimitOffset());
        for (Dialect dialect : new Dialect[] {sqlServer, Dialect.getInstance("com.jd.common.orm.dialect.SybaseDialect")}) {
            try {
                // Offset 1 is refused with UnsupportedOperationException by both the SQL Server
                // and the Sybase dialect.
                dialect.getLimitSQL("select id from t", 1, 3);
                fail();
            } catch (UnsupportedOperationException e) {
                // no offset
            }
        }
        Dialect custom = Dialect.getInstance(ReverseDialect.class.getName());
        assertEquals("select id from t desc", custom.getLimitSQL("select id from t", 0, 1));
        // A second lookup by the same class name returns the same instance.
        assertSame(custom, Dialect.getInstance(ReverseDialect.class.getName()));
        // A blank name gives null, not an exception.
        assertNull(Dialect.getInstance(""));
    }
}
