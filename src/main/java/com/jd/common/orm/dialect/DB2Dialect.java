/*
 * Pages a query by numbering its rows with row_number() in an outer wrapper and keeping numbers in
 * (offset, offset+limit]; offset 20 with limit 10 keeps rows 21 to 30.
 */
package com.jd.common.orm.dialect;

/**
 * DB2分页: 按row_number()截取
 */
public class DB2Dialect extends Dialect {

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
        return "select * from ( select row_.*, row_number() over() rownumber_ from ( " + sql + " ) as row_ ) as temp_"
                + " where rownumber_ > " + offset + " and rownumber_ <= " + (offset + limit) + " order by rownumber_";
    }
}
