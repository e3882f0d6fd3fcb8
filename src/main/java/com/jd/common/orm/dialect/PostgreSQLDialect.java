/*
 * Appends limit then offset, the form H2Dialect and HSQLDialect inherit; offset 20 with limit 10
 * gives "limit 10 offset 20".
 */
package com.jd.common.orm.dialect;

/**
 * PostgreSQL分页: limit ... offset ...
 */
public class PostgreSQLDialect extends Dialect {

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
        return sql + " limit " + limit + " offset " + offset;
    }
}
