/*
 * Thin DAO that forwards each MyBatis call, made with a statement id and one parameter object, to
 * a SqlSession injected through setSqlSession. Every operation reads the session through
 * getSqlSession, so a subclass can override that one method to supply the session another way.
 */
package com.jd.common.orm.mybatis;

import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * 基于SqlSession的通用dao
 */
public class SqlSessionDao {

    protected SqlSession sqlSession;

    protected SqlSession getSqlSession() {
        return sqlSession;
    }

    public void setSqlSession(SqlSession sqlSession) {
        this.sqlSession = sqlSession;
    }

    public <T> T selectOne(String statement, Object parameter) {
        return getSqlSession().selectOne(statement, parameter);
    }

    public <E> List<E> selectList(String statement, Object parameter) {
        return getSqlSession().selectList(statement, parameter);
    }

    /**
     * 执行count语句，结果为null时返回0
     */
    public int selectCount(String statement, Object parameter) {
        // Typed as Number so a count mapped as Integer, Long or BigDecimal all work; a null result
        // from selectOne, as when no row comes back, becomes 0.
        Number count = getSqlSession().selectOne(statement, parameter);
        return count == null ? 0 : count.intValue();
    }

    public int insert(String statement, Object parameter) {
        return getSqlSession().insert(statement, parameter);
    }

    public int update(String statement, Object parameter) {
        return getSqlSession().update(statement, parameter);
    }

    public int delete(String statement, Object parameter) {
        return getSqlSession().delete(statement, parameter);
    }
}
