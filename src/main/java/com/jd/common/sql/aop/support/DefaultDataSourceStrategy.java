/*
 * Sets the current data source to the key resolved by the base class for the duration of the
 * intercepted call, then puts back whatever was current before.
 */
package com.jd.common.sql.aop.support;

import com.jd.common.annotation.DataSource;
import com.jd.common.sql.context.DataSourceContext;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 默认数据源策略实现
 * <p>
 * 即直接使用注解中的数据源值
 *
 */
public class DefaultDataSourceStrategy extends AbstractDataSourceStrategy {

    private static final String STRATEGY_NAME = "";

    @Override
    public String getStrategyName() {
        return STRATEGY_NAME;
    }

    /**
     * 使用注解指定的DataSource处理
     *
     * @param pjp
     * @param dataSource
     * @return
     * @throws Throwable
     */
    @Override
    public Object processDataSource(ProceedingJoinPoint pjp, DataSource dataSource) throws Throwable {


        // Captured first so nested annotated calls unwind correctly: an outer call on A and an
        // inner call on B leave A current once the inner returns.
        String originalDataSource = DataSourceContext.getDataSource();

        try {

            // The debug timing covers only key resolution, not the proceeded call.
            long t0 = System.currentTimeMillis();

            String dataSourceKey = getDataSource(dataSource, pjp);

            DataSourceContext.setDataSource(dataSourceKey);

            if (logger.isDebugEnabled()) {
                long t1 = System.currentTimeMillis();
                logger.debug("processDataSource: dataSourceKey[" + dataSourceKey + "] in " + (t1 - t0) + " ms.");
            }

            return pjp.proceed();
        } finally {
            // Runs on exceptions too, so a failed call does not leave its data source set in the
            // context.
            DataSourceContext.setDataSource(originalDataSource);
        }
    }
}
