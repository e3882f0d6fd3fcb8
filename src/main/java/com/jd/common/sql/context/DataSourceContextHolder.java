/*
 * Runs process with the constructor's arguments while a given data source is set in
 * DataSourceContext, and restores the previous value afterwards even if process throws. Subclasses
 * supply process; the same captured arguments are passed on every useDataSource call.
 */
package com.jd.common.sql.context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据源上下文
 *
 */
public abstract class DataSourceContextHolder<T> {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private Object[] args;


    public DataSourceContextHolder(Object... args) {
        this.args = args;

    }

    /**
     * 指定数据源使用,使用完成后自动恢复原数据源
     *
     * @param dataSource
     * @param <T>
     * @return
     */
    public <T> T useDataSource(String dataSource) {
        String originalDataSource = DataSourceContext.getDataSource();

        try {
            DataSourceContext.setDataSource(dataSource);
            if (logger.isDebugEnabled()) {
                logger.debug("useDataSource: dataSource[" + dataSource + "]");
            }
            return process(args);
        } finally {
            DataSourceContext.setDataSource(originalDataSource);
        }
    }

    /**
     * 子类实现其业务
     *
     * @return
     */
    public abstract <T> T process(Object... args);
}
