/*
 * Base for strategies that register themselves with their center on init and remove themselves on
 * destroy, both under the name from getStrategyName, which subclasses must override. It also
 * resolves the effective data source key: the center's chooser is asked with the annotation's
 * configKey, and the annotation key is the fallback. setDataSourceStrategyCenter must come before
 * init, or registration is skipped with a warning.
 */
package com.jd.common.sql.aop.support;

import com.jd.common.annotation.DataSource;
import com.jd.common.sql.aop.DataSourceChooser;
import com.jd.common.sql.aop.DataSourceStrategy;
import com.jd.common.sql.aop.DataSourceStrategyCenter;

import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 具体数据源策略实现基类
 *
 */
public abstract class AbstractDataSourceStrategy implements DataSourceStrategy {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private DataSourceStrategyCenter dataSourceStrategyCenter;

    /**
     * 初始化
     */
    @Override
    public void init() {
        registerStrategy();
    }

    /**
     * 策略名称必须唯一
     *
     * @return 策略名称
     */
    @Override
    public String getStrategyName() {
        // Without an override, registering or removing through this base throws here, so an
        // unnamed strategy does not enter the center's map.
        throw new UnsupportedOperationException(
                "DataSourceStrategy getStrategyName is not supported, Override this method please!");
    }

    @Override
    public void destroy() {
        removeStrategy();
    }

    /**
     * 获取实际的数据源值
     *
     * @param dataSource
     * @param pjp
     * @return
     */
    protected String getDataSource(DataSource dataSource, ProceedingJoinPoint pjp) {
        String dataSourceKey = null;
        try {

            DataSourceChooser chooser = getDataSourceChooser();

            if (chooser != null) {
                dataSourceKey = chooser.chooseDataSource(dataSource.configKey());
            }

            // Null or empty chooser results fall back to the annotation: if no chooser is set, or
            // it maps configKey to an empty string, dataSource.key() is used.
            if (dataSourceKey == null || dataSourceKey.length() < 1) {
                dataSourceKey = dataSource.key();
            }
        } catch (Exception e) {
            logger.error("getDataSource-error:", e);
        }

        return dataSourceKey;
    }

    /**
     * 注册一个策略到数据源控制中心
     */
    protected void registerStrategy() {

        if (dataSourceStrategyCenter == null) {
            logger.warn("registerStrategy: dataSourceStrategyCenter is null,registerStrategy failed!");
            return;
        }
        dataSourceStrategyCenter.registerStrategy(getStrategyName(), this);
    }

    /**
     * 删除一个策略
     */
    protected void removeStrategy() {

        if (dataSourceStrategyCenter == null) {
            logger.warn("removeStrategy: dataSourceStrategyCenter is null,removeStrategy failed!");
            return;
        }
        dataSourceStrategyCenter.removeStrategy(getStrategyName());
    }

    protected DataSourceChooser getDataSourceChooser() {
        return dataSourceStrategyCenter.getDataSourceChooser();
    }

    public DataSourceStrategyCenter getDataSourceStrategyCenter() {
        return dataSourceStrategyCenter;
    }

    @Override
    public void setDataSourceStrategyCenter(DataSourceStrategyCenter dataSourceStrategyCenter) {
        this.dataSourceStrategyCenter = dataSourceStrategyCenter;
    }
}
