package com.jd.common.sql.aop;

/**
 * 数据源配置选择器
 *
 */
public interface DataSourceChooser {

    /**
     * 根据数据源配置值
     *
     * @param key 配置键
     * @return 配置值
     */
    String chooseDataSource(String key);
}
