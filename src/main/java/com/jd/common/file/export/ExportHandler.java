/*
 * Strategy that fills an export's output for one export form.
 */
package com.jd.common.file.export;

/**
 * <p>
 * 文件批量导出处理接口
 */
public interface ExportHandler extends ExportFactoryAware {

    void handle(ExportRequest request, ExportResponse response);

}
