/*
 * Lets a strategy receive the center it registers with and reads the chooser from.
 */
package com.jd.common.sql.aop;

/**
 * 数据源策略中心Aware
 *
 */
public interface DataSourceStrategyAware {

    void setDataSourceStrategyCenter(DataSourceStrategyCenter dataSourceStrategyCenter);
}
