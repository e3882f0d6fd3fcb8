/*
 * Rewrites a query for row_number() paging by moving its trailing order by into the over() clause
 * and keeping row numbers in (offset, offset+limit]; offset 20 with limit 10 keeps numbers 21 to
 * 30.
 */
package com.jd.common.orm.dialect;

/**
 * SQL Server 2005分页: 按row_number()截取
 */
public class SQLServer2005Dialect extends Dialect {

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
        String body = sql.trim();
        // Used when the query has no order by, since over() here always receives an order by
        // clause.
        String orderBy = "order by current_timestamp";
        int orderIndex = body.toLowerCase().lastIndexOf("order by");
        // lastIndexOf takes the final order by in the text, and the clause is cut from the body so
        // it appears only inside over().
        if (orderIndex > 0) {
            orderBy = body.substring(orderIndex);
            body = body.substring(0, orderIndex);
        }
        // row_number()插入到原select列表之前, 排序沿用原语句的order by; distinct查询作为派生表在外层编号
        String select = body.substring(6);
        if (body.matches(SQLServerDialect.DISTINCT_SELECT)) {
            select = " inner_.* from (" + body + ") inner_";
        }
        return "select * from ( select row_number() over(" + orderBy + ") rownumber_," + select
                + ") as temp_ where rownumber_ > " + offset + " and rownumber_ <= " + (offset + limit) + " order by rownumber_";
    }
}
