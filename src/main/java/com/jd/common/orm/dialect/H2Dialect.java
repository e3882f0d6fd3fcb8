package com.jd.common.orm.dialect;

/**
 * H2分页: 与PostgreSQL相同的 limit ... offset ...
 */
public class H2Dialect extends PostgreSQLDialect {
}
