package com.jd.common.sql.aop;

/**
 * 数据源策略中心
 *
 */
public interface DataSourceStrategyCenter {

    /**
     * 注册一个策略
     *
     * @param name     策略名称
     * @param strategy 策略
     */
    void registerStrategy(String name, DataSourceStrategy strategy);

    /**
     * 删除一个策略
     *
     * @param name
     */
    void removeStrategy(String name);

    /**
     * 获取当前的数据源选择器
     *
     * @return DataSourceChooser 数据源选择器
     */
    DataSourceChooser getDataSourceChooser();
}
