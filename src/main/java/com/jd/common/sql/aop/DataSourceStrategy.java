package com.jd.common.sql.aop;

import com.jd.common.annotation.DataSource;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 数据源策略
 * <p>
 * 用于实现分发策略
 *
 */
public interface DataSourceStrategy extends DataSourceStrategyAware {

    /**
     * 初始化
     */
    void init();

    /**
     * 获取策略名称
     *
     * @return 策略名称
     */
    String getStrategyName();

    /**
     * 数据源处理
     *
     * @param pjp
     * @param dataSource
     * @return
     * @throws Throwable
     */
    Object processDataSource(ProceedingJoinPoint pjp, DataSource dataSource) throws Throwable;

    /**
     * 销毁
     */
    void destroy();
}
