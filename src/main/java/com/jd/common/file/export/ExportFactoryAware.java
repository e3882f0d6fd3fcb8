/*
 * Callback through which ExportFactory injects itself into export components.
 */
package com.jd.common.file.export;

/**
 * 注入批量导出工厂
 */
public interface ExportFactoryAware {

    public void setExportFactory(ExportFactory factory);

}
