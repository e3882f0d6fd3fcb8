package com.jd.common.orm.dialect;

/**
 * HSQLDB分页: 与PostgreSQL相同的 limit ... offset ...
 */
public class HSQLDialect extends PostgreSQLDialect {
}
