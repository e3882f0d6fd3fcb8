/*
 * Dialect for Sybase that reports no LIMIT or offset support, so any request for paged SQL fails
 * at once with an exception that names the query.
 */
package com.jd.common.orm.dialect;

/**
 * Sybase: 不支持分页
 */
public class SybaseDialect extends Dialect {

    @Override
    public boolean supportsLimit() {
        return false;
    }

    @Override
    public boolean supportsLimitOffset() {
        return false;
    }

    @Override
    public String getLimitSQL(String sql, int offset, int limit) {
        throw new UnsupportedOperationException("SybaseDialect does not support limit, sql[" + sql + "]");
    }
}
