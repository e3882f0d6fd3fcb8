/*
 * Supports only a first-N limit by inserting top into the select; any positive offset throws,
 * consistent with supportsLimitOffset returning false.
 */
package com.jd.common.orm.dialect;

/**
 * SQL Server 2000分页: 只支持top，不支持offset
 */
public class SQLServerDialect extends Dialect {

    /**
     * select distinct ...
     */
    static final String DISTINCT_SELECT = "(?is)select\\s+distinct\\s.*";

    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public boolean supportsLimitOffset() {
        return false;
    }

    @Override
    public String getLimitSQL(String sql, int offset, int limit) {
        if (offset > 0) {
            throw new UnsupportedOperationException("SQLServerDialect does not support offset, offset[" + offset + "]");
        }
        String body = sql.trim();
        // top写在distinct之后: select distinct top n ...
        int index = body.matches(DISTINCT_SELECT) ? body.toLowerCase().indexOf("distinct") + 8 : 6;
        return body.substring(0, index) + " top " + limit + body.substring(index);
    }
}
