/*
 * Pages with nested rownum filters: the inner query stops at offset+limit rows and the outer keeps
 * rownum_ above offset, so offset 20 with limit 10 returns rows 21 to 30.
 */
package com.jd.common.orm.dialect;

/**
 * Oracle分页: 按rownum截取
 */
public class OracleDialect extends Dialect {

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
        return "select * from ( select row_.*, rownum rownum_ from ( " + sql + " ) row_ where rownum <= "
                + (offset + limit) + " ) where rownum_ > " + offset;
    }
}
