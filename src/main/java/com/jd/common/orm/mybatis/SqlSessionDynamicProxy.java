/*
 * JDK proxy handler that turns calls on an interface into MyBatis statements. Methods carrying
 * @Statement are resolved to a statement id and run through the SqlSessionDao set as the delegate.
 * Every other method is invoked reflectively on the target object.
 */
package com.jd.common.orm.mybatis;

import com.jd.common.annotation.Statement;
import com.jd.common.proxy.SelectableDynamicProxy;

import java.lang.reflect.Method;

/**
 * 基于SqlSessionDao的动态代理类
 * 带有@Statement注解的方法通过代理对象(SqlSessionDao)执行语句，其余方法调用原始对象
 */
public class SqlSessionDynamicProxy<T> extends SelectableDynamicProxy<T> {

    private static final long serialVersionUID = 1L;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Statement statement = method.getAnnotation(Statement.class);
        if (statement == null) {
            return invokeMethod(getTarget(), method, args);
        }
        // The delegate set through setProxy must be a SqlSessionDao, otherwise this cast throws
        // ClassCastException.
        SqlSessionDao sqlSessionDao = (SqlSessionDao) getProxy();
        String namespace = statement.namespace().length() > 0 ? statement.namespace() : getTargetInterface().getName();
        String sqlId = statement.sqlId().length() > 0 ? statement.sqlId() : method.getName();
        // An empty namespace or sqlId falls back to the interface name or method name, e.g. method
        // findById on interface com.x.UserMapper gives com.x.UserMapper.findById.
        String statementId = namespace + "." + sqlId;
        // Only one argument is passed on: with args ("a", "b") and argsIndex 1 the parameter is
        // "b", and a method with no arguments gets null.
        Object parameter = (args == null || args.length == 0) ? null : args[statement.argsIndex()];
        logger.debug("invoke: statement[{}],type[{}]", statementId, statement.type());
        switch (statement.type()) {
            case "selectOne":
                return sqlSessionDao.selectOne(statementId, parameter);
            case "selectList":
                return sqlSessionDao.selectList(statementId, parameter);
            case "selectCount":
                return sqlSessionDao.selectCount(statementId, parameter);
            case "insert":
                return sqlSessionDao.insert(statementId, parameter);
            case "update":
                return sqlSessionDao.update(statementId, parameter);
            case "delete":
                return sqlSessionDao.delete(statementId, parameter);
            default:
                throw new UnsupportedOperationException("Statement type[" + statement.type() + "] is not supported, statement[" + statementId + "]");
        }
    }

}
