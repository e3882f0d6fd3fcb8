package com.jd.common.file.export;

/**
 * <p>
 * 文件批量导出记录接口
 */
public interface ExportRecorder extends ExportFactoryAware {

    /**
     * 查询导出的文件是否存在
     *
     * @param key
     * @return
     */
    ExportResponse queryResponseByKey(String key);

    /**
     * 记录导出进度
     *
     * @param request  批量导出请求
     * @param response 批量导出响应
     */
    void record(ExportRequest request, ExportResponse response);

    /**
     * 完成通知(失败,成功均会执行)
     * @param request
     * @param response
     */
    void completeNotify(ExportRequest request, ExportResponse response);

}
