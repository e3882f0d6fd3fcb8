/*
 * Per-thread slot for the name of the current data source, read and written through static
 * methods.
 */
package com.jd.common.sql.context;

/**
 * 当前线程的数据源
 *
 */
public class DataSourceContext {

    private static final ThreadLocal<String> dataSourceHolder = new ThreadLocal<String>();

    public static String getDataSource() {
        return dataSourceHolder.get();
    }

    /**
     * null清除当前线程的数据源
     *
     * @param dataSource
     */
    public static void setDataSource(String dataSource) {
        if (dataSource == null) {
            // Removing the entry rather than storing null clears it for this thread; getDataSource
            // then returns null.
            dataSourceHolder.remove();
        } else {
            dataSourceHolder.set(dataSource);
        }
    }
}
