/*
 * Base for data source choosers that keeps an optional Properties table and gives subclasses
 * null-safe lookups into it.
 */
package com.jd.common.sql.aop.support;

import com.jd.common.sql.aop.DataSourceChooser;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据源配置选择器基类
 *
 */
public abstract class AbstractDataSourceChooser implements DataSourceChooser {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private Properties properties;

    /**
     * 获取配置值
     *
     * @param key 配置键
     * @return 配置值, 不存在时为null
     */
    protected String getProperty(String key) {
        // Having no properties configured reads the same as a missing key: both return null.
        if (properties == null) {
            return null;
        }
        return properties.getProperty(key);
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }
}
