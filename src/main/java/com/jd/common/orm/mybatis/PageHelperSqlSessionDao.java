/*
 * Replaces selectCount with PageHelper.count, which runs the statement through
 * sqlSession.selectList to get the row count, then narrows the long result to int.
 */
package com.jd.common.orm.mybatis;

import com.github.pagehelper.ISelect;
import com.github.pagehelper.PageHelper;

/**
 * 带分页功能的sqlSessionDao
 */
public class PageHelperSqlSessionDao extends SqlSessionDao {

    @Override
    public int selectCount(final String statement, final Object parameter) {
        long count = PageHelper.count(new ISelect() {
            @Override
            public void doSelect() {
               sqlSession.selectList(statement, parameter);
            }
        });
        return (int)count;
    }
}
