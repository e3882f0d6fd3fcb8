package com.jd.common.file.export;

/**
 * <p>
 * 文件批量导出接口
 */
public interface Exporter extends ExportFactoryAware {

    /**
     * 查询导出响应
     * @param request
     * @return
     */
    ExportResponse queryResponse(ExportRequest request);

    /**
     * 导出文件
     *
     * @param request
     * @param response
     */
    void export(ExportRequest request, ExportResponse response);

}
