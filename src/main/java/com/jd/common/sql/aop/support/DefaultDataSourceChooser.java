/*
 * Maps a config key to a data source name via getProperty, logging each lookup.
 */
package com.jd.common.sql.aop.support;

/**
 * 默认数据源配置选择器
 *
 */
public class DefaultDataSourceChooser extends AbstractDataSourceChooser {

    @Override
    public String chooseDataSource(String configKey) {
        String configValue = getProperty(configKey);
        logger.info("chooseDataSource: configKey[" + configKey + "],configValue[" + configValue + "]");
        return configValue;
    }
}
