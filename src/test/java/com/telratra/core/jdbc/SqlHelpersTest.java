/*
 * Checks the count SQL that Dialect builds, running it against an in-memory H2 table. It also
 * checks that a subclass's own count SQL takes precedence, that the base Dialect refuses paging,
 * and that Order renders its text and parses directions leniently.
 */
package com.telratra.core.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.telratra.core.jdbc.Order.Direction;
import com.telratra.core.jdbc.dialect.Dialect;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

public class SqlHelpersTest {

    /**
     * Binds positional parameters from 1, runs the query and returns the first column of the first
     * row; it assumes at least one row comes back, which a count query always returns.
     */
    private static int count(Connection connection, String sql, Object... params) throws Exception {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = statement.executeQuery()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    @Test
    public void countSqlCountsTheRowsOfTheQuery() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:paging")) {
            connection.createStatement().execute("create table loan (id int, status varchar(8))");
            try (PreparedStatement insert = connection.prepareStatement("insert into loan values (?, ?)")) {
                // Five rows: odd ids 1, 3 and 5 are OPEN and even ids are PAID, so OPEN counts 3.
                for (int id = 1; id <= 5; id++) {
                    insert.setInt(1, id);
                    insert.setString(2, id % 2 == 0 ? "PAID" : "OPEN");
                    insert.executeUpdate();
                }
            }
            String countSql = new Dialect().getDefaultCountSql("select id from loan where status = ? order by id desc");
            // The top-level ORDER BY is dropped before wrapping, the same form
            // SqlParser.getSmartCountSql produces.
            assertEquals("select count(1) from (select id from loan where status = ?) tmp_count", countSql);
            assertEquals(3, count(connection, countSql, "OPEN"));
            // The ORDER BY sits inside parentheses next to a LIMIT, so it is kept and the count is
            // 2, not 5.
            String nested = new Dialect().getDefaultCountSql("select * from (select id from loan order by id limit 2) t");
            assertEquals(2, count(connection, nested));
        }
    }

    @Test
    public void dialectPrefersItsOwnCountSqlAndRefusesPaging() {
        // With getCountSql overridden, getDefaultCountSql must return that text instead of
        // deriving one from the query.
        Dialect dialect = new Dialect() {
            @Override
            public String getCountSql(String sql) {
                return "select count(*) from loan";
            }
        };
        assertEquals("select count(*) from loan", dialect.getDefaultCountSql("select id from loan order by id"));
        try {
            // The base Dialect has no paging and must throw UnsupportedOperationException.
            new Dialect().getLimitString("select id from loan", 0, 10);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void orderRendersLowercaseAndParsesDirectionsLeniently() {
        assertEquals("name desc", new Order("name", Direction.DESC).toString());
        // Direction parsing ignores case, and unknown text or null falls back to ASC.
        assertEquals(Direction.DESC, Direction.fromString("Desc"));
        assertEquals(Direction.ASC, Direction.fromString("down"));
        assertEquals(Direction.ASC, Direction.fromString(null));
    }
}
