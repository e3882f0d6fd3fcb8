/*
 * Abstract base for database dialects that add row limits to a SQL string, with a static factory
 * that turns a fully qualified class name into a dialect. getInstance keeps one instance per name
 * in a static map shared by all callers. newInstance builds the listed dialects of this package
 * with their constructors and loads any other name by reflection. Subclasses implement getLimitSQL
 * and may override supportsLimit and supportsLimitOffset, which both report false here.
 */
package com.jd.common.orm.dialect;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Dialect {
    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    private static Map<String, Dialect> instances = new HashMap();

    public boolean supportsLimit() {
        return false;
    }

    public boolean supportsLimitOffset() {
        return false;
    }

    public abstract String getLimitSQL(String sql, int offset, int limit);

    public static Dialect getInstance(String clazzName) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // A stored null counts as a miss, so a name that resolves to null is resolved again on
        // every call.
        Dialect dialect = instances.get(clazzName);
        if(dialect == null) {
            dialect = newInstance(clazzName);
            instances.put(clazzName,dialect);
        }
        return dialect;
    }

    /**
     * A null or empty name returns null instead of throwing.
     */
    public static Dialect newInstance(String clazzName) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        if (clazzName == null || clazzName.length() < 1) {
            return null;
        }
        if(clazzName.equals("com.jd.common.orm.dialect.MySQLDialect")) {
            return new MySQLDialect();
        } else if(clazzName.equals("com.jd.common.orm.dialect.OracleDialect")) {
            return new OracleDialect();
        } else if(clazzName.equals("com.jd.common.orm.dialect.DB2Dialect")) {
            return new DB2Dialect();
        } else if(clazzName.equals("com.jd.common.orm.dialect.DerbyDialect")) {
            return new DerbyDialect();
        }else if(clazzName.equals("com.jd.common.orm.dialect.H2Dialect")) {
            return new H2Dialect();
        }else if(clazzName.equals("com.jd.common.orm.dialect.HSQLDialect")) {
            return new HSQLDialect();
        }else if(clazzName.equals("com.jd.common.orm.dialect.PostgreSQLDialect")) {
            return new PostgreSQLDialect();
        }else if(clazzName.equals("com.jd.common.orm.dialect.SQLServer2005Dialect")) {
            return new SQLServer2005Dialect();
        }else if(clazzName.equals("com.jd.common.orm.dialect.SQLServerDialect")) {
            return new SQLServerDialect();
        }else if(clazzName.equals("com.jd.common.orm.dialect.SybaseDialect")) {
            return new SybaseDialect();
        }

        // Any other name goes through Class.forName and its no-argument constructor; a class that
        // is not a Dialect fails the cast with ClassCastException.
        return (Dialect)Class.forName(clazzName).newInstance();
    }

}
