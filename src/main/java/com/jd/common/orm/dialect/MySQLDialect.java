/*
 * Appends MySQL's limit with the offset first, so offset 20 with limit 10 gives "limit 20,10".
 */
package com.jd.common.orm.dialect;

/**
 * MySQL分页: limit offset,limit
 */
public class MySQLDialect extends Dialect {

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
        return sql + " limit " + offset + "," + limit;
    }
}
