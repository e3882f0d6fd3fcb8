/*
 * Appends OFFSET and FETCH NEXT clauses to the query, so offset 20 with limit 10 yields "offset 20
 * rows fetch next 10 rows only".
 */
package com.jd.common.orm.dialect;

/**
 * Derby分页: offset ... rows fetch next ... rows only
 */
public class DerbyDialect extends Dialect {

    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public boolean supportsLimitOffset() {
        return true;
    }

    @Override
    public String getLimitSQL(String sql, int offset, int limit) {
        return sql + " offset " + offset + " rows fetch next " + limit + " rows only";
    }
}
