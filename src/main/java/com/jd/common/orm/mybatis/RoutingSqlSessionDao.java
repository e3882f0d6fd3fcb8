/*
 * Routes SqlSessionDao operations among several SqlSessions. getSqlSession chooses the target
 * again on every call, from the key DataSourceContext.getDataSource returns. Named sessions sit in
 * targetSqlSessions, and the default session serves when the key is null or routing is disabled.
 * setSqlSession is redirected to set that default, so the inherited setter configures the
 * fallback.
 */
package com.jd.common.orm.mybatis;

import com.jd.common.sql.context.DataSourceContext;

import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 多数据源路由-动态路由实现类
 */
public class RoutingSqlSessionDao extends SqlSessionDao {

    private static final Logger logger = LoggerFactory.getLogger(RoutingSqlSessionDao.class);

    /**
     * 目标数据源map
     */
    private Map<String, SqlSession> targetSqlSessions;

    /**
     * 默认数据源
     */
    private SqlSession defaultTargetSqlSession;

    /**
     * 是否关闭路由，关闭时使用默认数据源
     */
    private boolean disable = false;

    @Override
    protected SqlSession getSqlSession() {
        return this.determineTargetSqlSession();
    }

    @Override
    public void setSqlSession(SqlSession sqlSession) {
        this.defaultTargetSqlSession = sqlSession;
    }

    /**
     * 获取路由键值
     * @return String
     */
    protected String determineCurrentLookupKey() {
        // Disabling forces a null key, which later selects the default session.
        if(isDisable()) {
            logger.info("determineCurrentLookupKey: disable is true,return null!");
            return null;
        }
        String key = DataSourceContext.getDataSource();
        if(logger.isDebugEnabled()) {
            logger.debug("determineCurrentLookupKey: key[" + key + "]");
        }
        return key;
    }

    /**
     * 根据路由，给出目标sqlSession
     * @return SqlSession
     */
    protected SqlSession determineTargetSqlSession() {
        //当前路由key
        String lookupKey = this.determineCurrentLookupKey();

        SqlSession sqlSession = null;
        // The containsKey check lets a key that is mapped to null fall through to the exception,
        // the same as an absent key.
        if(lookupKey != null && targetSqlSessions != null
                && targetSqlSessions.containsKey(lookupKey)) {
            sqlSession = targetSqlSessions.get(lookupKey);
        }

        // The default is used only for a null key; a non-null key missing from the map does not
        // fall back to the default.
        if (sqlSession == null && lookupKey == null) {
            sqlSession = this.defaultTargetSqlSession;
        }

        if (sqlSession != null) {
            return sqlSession;
        }

        // Reached for an unknown key, for example "slave" when the map holds only "master", or for
        // a null key when no default was set.
        throw new IllegalStateException("Cannot determine target SqlSession for lookup key [" + lookupKey + "]");
    }

    public Map<String, SqlSession> getTargetSqlSessions() {
        return targetSqlSessions;
    }

    public void setTargetSqlSessions(Map<String, SqlSession> targetSqlSessions) {
        this.targetSqlSessions = targetSqlSessions;
    }


    public SqlSession getDefaultTargetSqlSession() {
        return defaultTargetSqlSession;
    }

    public void setDefaultTargetSqlSession(SqlSession defaultTargetSqlSession) {
        this.defaultTargetSqlSession = defaultTargetSqlSession;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }
}
